/*
 * Sends GET and POST requests through a pooled Apache HttpClient whose pool size, timeouts and
 * retry rules come from an OSGi configuration. activate must run before execute: it builds the
 * pool, client and request config and publishes them through atomic references that execute reads
 * on each call. execute encodes query parameters, adds headers and, for POST, a Gson-serialized
 * asset. It then buffers the whole response before releasing the connection. The two trailing
 * helpers do not use the pooled client.
 */
package com.welvetro.core.services.impl;

import com.syrabex.core.pojo.WinzoneAssetPojo;
import com.welvetro.core.services.RestClient;
import com.welvetro.core.services.RestClientConfiguration;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.sling.api.SlingHttpServletRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(service = RestClient.class, immediate = true)
@Designate(ocd = RestClientConfiguration.class)
public class RestClientImpl implements RestClient {

	public static final String APPLICATION_JSON = "application/json";
	public static final String UTF8 = "UTF-8";

	private Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * Atomic references let a reconfiguration swap the client and request config while other
	 * threads are calling execute.
	 */
	private final AtomicReference<PoolingHttpClientConnectionManager> connectionManager = new AtomicReference<PoolingHttpClientConnectionManager>();
	private final AtomicReference<CloseableHttpClient> httpClient = new AtomicReference<CloseableHttpClient>();
	private final AtomicReference<RequestConfig> requestConfig = new AtomicReference<RequestConfig>();
	private final AtomicReference<HttpClientContext> clientContext = new AtomicReference<>();
	private String baseUri;

	/**
	 * Runs on activation and again on every configuration change, each time building a new pool,
	 * client and request config from the current values.
	 */
	@Activate
	@Modified
	public void activate(final RestClientConfiguration config) {

		baseUri = config.getEndpoint();

		final int retryInterval = config.getRetryInterval();
		final int[] listOfHandledErrorsArray = config.getListOfHandledErrors();
		final List<Integer> listOfHandledErrors = new ArrayList<Integer>();
		for (int i : listOfHandledErrorsArray) {
			listOfHandledErrors.add(i);
		}

		final int numberOfRetries = config.getNumberOfRetries();
		final int connPoolSize = config.getPoolSize();
		final int connectionTimeout = config.getConnectTimeout();
		final int readTimeout = config.getReadTimeout();

		final PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
		connectionManager.set(cm);
		// Caps total open connections across all hosts; the per-route limit stays at the library
		// default.
		cm.setMaxTotal(connPoolSize);

		final CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(cm)
				.setServiceUnavailableRetryStrategy(
						new ServiceUnavailableRetryStrategy() {

							@Override
							public boolean retryRequest(
									final HttpResponse response,
									final int executionCount,
									final HttpContext context) {
								final int statusCode = response
										.getStatusLine()
										.getStatusCode();
								if (executionCount > 1) {
									LOG.info("Retrying request: attempt number {}",
											executionCount);
									LOG.info("Code: {}", statusCode);
								}
								// numberOfRetries bounds total attempts, not extra ones. With 3
								// and a listed 503, attempts 1 and 2 retry and attempt 3 returns
								// its response. A value of 0 or 1 disables retries, and unlisted
								// codes are never retried.
								return listOfHandledErrors.contains(statusCode)
										&& executionCount < numberOfRetries;
							}

							@Override
							public long getRetryInterval() {
								return retryInterval;
							}
						}).build();

		// The read timeout becomes the socket timeout. Cookies are ignored, so no session state
		// carries over between calls that share the client.
		requestConfig.set(RequestConfig.custom()
				.setSocketTimeout(readTimeout)
				.setConnectTimeout(connectionTimeout)
				.setCookieSpec(CookieSpecs.IGNORE_COOKIES).build());

		httpClient.set(client);
	}

	/**
	 * Send the Http Request
	 */
	@Override
	public InputStream execute(String uri,
			Map<String, String> parameters,
			Map<String, String> headers,
			String requestType,
			WinzoneAssetPojo assetObj) throws IOException, URISyntaxException {
		// Stays null and no request is sent when uri is blank, or when requestType is not exactly
		// "get" or "post". The match is case-sensitive, so "GET" yields null.
		InputStream result = null;

		final URI uriObj = getUri(uri, parameters);

		if (StringUtils.equals("get", requestType) && uriObj != null) {
			final HttpGet httpGet = new HttpGet(uriObj);

			// Set timeouts and accept
			httpGet.setConfig(requestConfig.get());
			httpGet.addHeader(HttpHeaders.ACCEPT, APPLICATION_JSON);

			// Add any additional headers if specified.
			if (Objects.nonNull(headers)) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					// setHeader replaces any header of the same name, so a caller-supplied Accept
					// overrides the default added above.
					httpGet.setHeader(entry.getKey(), entry.getValue());
				}
			}

			LOG.info("Request: " + httpGet.getURI());

			try {
				final CloseableHttpResponse response = httpClient.get().execute(httpGet, clientContext.get());
				
				int httpResponseCode = response.getStatusLine().getStatusCode();

				// A non-200 status is only logged. The body is still read and returned, so callers
				// must tell error payloads from results themselves.
				if (httpResponseCode != HttpStatus.SC_OK) {
					LOG.error("Error when performing query. Http response code " + httpResponseCode);
				}

				final HttpEntity entity = response.getEntity();
				// Copying the body into memory lets the finally block free the connection while
				// the caller still reads the returned stream.
				result = new ByteArrayInputStream(EntityUtils.toByteArray(entity));

				
			} finally {
				// Let Apache Http Client know you are done with this request and it can release/reuse the connection
				httpGet.releaseConnection();
			}
		}

		if (StringUtils.equals("post", requestType) && uriObj != null) {
			final HttpPost httpPost = new HttpPost(uriObj);

			// Set timeouts and accept
			httpPost.setConfig(requestConfig.get());
			httpPost.addHeader(HttpHeaders.ACCEPT, APPLICATION_JSON);

			if (Objects.nonNull(headers)) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httpPost.setHeader(entry.getKey(), entry.getValue());
				}
			}
			// Without an asset the POST goes out with no body; with one, the asset's field names
			// become the JSON keys.
			if (Objects.nonNull(assetObj)) {
				Gson gson = new Gson();
				String inputJson = gson.toJson(assetObj);

				StringEntity stringEntity;
				try {
					stringEntity = new StringEntity(inputJson, APPLICATION_JSON, UTF8);
					httpPost.setEntity(stringEntity);
				} catch (UnsupportedEncodingException e) {
					LOG.error(" UnsupportedEncodingException in pushCodeToWinzone", e.getCause());
				}
			}
			LOG.info("Request: " + httpPost.getURI());
			
			try {
				final CloseableHttpResponse response = httpClient.get().execute(httpPost, clientContext.get());

				int httpResponseCode = response.getStatusLine().getStatusCode();

				// Both 200 and 201 count as success here, while the GET branch accepts only 200.
				if(httpResponseCode != HttpStatus.SC_OK && httpResponseCode != HttpStatus.SC_CREATED)  {
					LOG.error("Error when performing query. Http response code " + httpResponseCode);
				}
				
				final HttpEntity entity = response.getEntity();
				result = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
			} finally {
				httpPost.releaseConnection();
			}
		}
		return result;
	}

	/**
	 * Appends parameters in the map's iteration order and encodes each key and value with
	 * URLEncoder, which turns spaces into +. For example, /search with {q="a b", n="1"} gives
	 * /search?q=a+b&n=1. The base must not already contain a query string, because the first
	 * parameter always gets "?". A blank base returns null.
	 */
	private URI getUri(final String baseUri,
			final Map<String, String> parameters) throws URISyntaxException, UnsupportedEncodingException {
		// Build the URI with the given query parameters appended
		if (StringUtils.isNotBlank(baseUri)) {
			if (parameters != null && !parameters.isEmpty()) {
				final StringBuilder baseUriSb = new StringBuilder(baseUri);
				int count = 0;
				for (Map.Entry<String, String> entry : parameters.entrySet()) {
					if (count == 0) {
						baseUriSb.append("?").append(URLEncoder.encode(entry.getKey(), UTF8)).append("=")
								.append(URLEncoder.encode(entry.getValue(), UTF8));
					} else {
						baseUriSb.append("&").append(URLEncoder.encode(entry.getKey(), UTF8)).append("=")
								.append(URLEncoder.encode(entry.getValue(), UTF8));
					}
					count++;
				}
				return new URI(baseUriSb.toString());
			} else {
				return new URI(baseUri);
			}
		}
		return null;
	}

	/**
	 * Uses the client passed in, so the configured timeouts and retries do not apply. headers must
	 * not be null. On IOException it logs and returns null; otherwise the caller owns the response
	 * and must close it.
	 */
	public HttpResponse processRestPostRequest(final CloseableHttpClient client, final String api,
			final Map<String, String> headers, final JSONObject json) {
		CloseableHttpResponse response = null;
		HttpPost post;
		try {
			post = new HttpPost(api);
			for (final Map.Entry<String, String> entry : headers.entrySet()) {
				post.setHeader(entry.getKey(), entry.getValue());
			}
			if (Objects.nonNull(json)) {
				final StringEntity reqEntity = new StringEntity(json.toString(), APPLICATION_JSON, UTF8);
				post.setEntity(reqEntity);
			}

			response = client.execute(post);
		} catch (final IOException e) {
			LOG.error("Rest call failed : ", api + e.getMessage());
		}
		return response;
	}
	
	/**
	 * Joins the body's lines without separators and decodes them with the platform default
	 * charset. An empty body, an IO failure and invalid JSON all yield an empty JSONObject.
	 */
	public JSONObject getBodyJson(final SlingHttpServletRequest request) {
		JSONObject bodyJson = new JSONObject();
		try {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(request.getInputStream()));
			String inputLine;
			StringBuilder requestBody = new StringBuilder();

			while ((inputLine = br.readLine()) != null)
				requestBody.append(inputLine);

			br.close();

			bodyJson = new JSONObject(requestBody.toString());

		} catch (IOException ie) {
			LOG.error("Exception in input stream ", ie.getMessage());

		} catch (JSONException je) {
			LOG.error("Failed to create JSON", je);
		}
		return bodyJson;
	}	

}
