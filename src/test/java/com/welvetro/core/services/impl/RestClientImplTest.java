/*
 * Exercises RestClientImpl against a JDK HttpServer on the loopback address. The server records
 * each request's raw query, headers and body in seen, and answers from a scripted list of status
 * codes. Each test activates the component through OsgiContext, optionally with configuration
 * properties. It then calls execute or a helper method and checks both the returned body and what
 * the server received. Because seen is written on the server's handler thread and read by the
 * test, it is a CopyOnWriteArrayList, and the server is stopped after every test.
 */
package com.welvetro.core.services.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrabex.core.pojo.WinzoneAssetPojo;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.welvetro.core.services.RestClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.sling.servlethelpers.MockSlingHttpServletRequest;
import org.apache.sling.testing.mock.osgi.junit5.OsgiContext;
import org.apache.sling.testing.mock.osgi.junit5.OsgiContextExtension;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OsgiContextExtension.class)
class RestClientImplTest {

	private record Seen(String query, Headers headers, String body) {
	}

	private final OsgiContext context = new OsgiContext();
	/**
	 * Its size doubles as the request counter that picks the next scripted status, so it spans
	 * every execute call within one test.
	 */
	private final List<Seen> seen = new CopyOnWriteArrayList<>();
	private HttpServer server;

	/** Starts a peer on 127.0.0.1 that answers the given codes in turn, each with body {"status":code}. */
	private String serve(int... statuses) throws IOException {
		// Port 0 lets the system pick a free port, which is read back when the URI is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The status is chosen before the request is recorded; for 503, 503, 200, 500, 503 the
			// fifth and all later requests get the last code, 503.
			final int status = statuses[Math.min(seen.size(), statuses.length - 1)];
			seen.add(new Seen(exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
					new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
			// Echoing the status in the body lets assertions tell which reply the client returned.
			final byte[] body = ("{\"status\":" + status + "}").getBytes(UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The context is registered on "/", so the "/q" path is only there to give the URI a path.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/q";
	}

	@AfterEach
	void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Properties are alternating key/value pairs; with none, the annotation defaults apply.
	 */
	private RestClient activate(Object... properties) {
		context.registerInjectActivateService(new RestClientImpl(), properties);
		return context.getService(RestClient.class);
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), UTF_8);
	}

	@Test
	void getSendsParametersAndHeadersAndReturnsBody() throws Exception {
		final String uri = serve(200);
		final Map<String, String> parameters = new LinkedHashMap<>();
		parameters.put("a", "1");
		parameters.put("b", "2");
		// Space, &, = and # check form encoding: "a b&c=d#e" must arrive as a+b%26c%3Dd%23e, and
		// LinkedHashMap keeps the query order fixed.
		parameters.put("q r", "a b&c=d#e");

		final InputStream result = activate().execute(uri, parameters, Map.of("X-Token", "t1"), "get", null);

		assertEquals("{\"status\":200}", read(result));
		final Seen request = seen.get(0);
		assertEquals("a=1&b=2&q+r=a+b%26c%3Dd%23e", request.query());
		// The client adds Accept: application/json even though the caller did not pass it.
		assertEquals("application/json", request.headers().getFirst("Accept"));
		assertEquals("t1", request.headers().getFirst("X-Token"));
	}

	@Test
	void postSendsAssetAsJsonAndReturnsCreatedBody() throws Exception {
		final String uri = serve(201);
		// Non-ASCII characters in the name check that the JSON body is sent as UTF-8.
		final WinzoneAssetPojo asset = new WinzoneAssetPojo("ART-1", "link", "bu", "outcome", "horizontal",
				"publisher", "region", "Asset ₹ Ω", "unique", "format", "description", "owner", "type", "url",
				"confidential", "2026-12-10", "status", "WF-7", "area", "practice", "offering", "service",
				"subtype");

		final InputStream result = activate().execute(uri, null, Map.of("Content-Type", "application/json"),
				"post", asset);

		assertEquals("{\"status\":201}", read(result));
		final JSONObject sent = new JSONObject(seen.get(0).body());
		assertEquals("ART-1", sent.getString("Artifact_Number__c"));
		assertEquals("Asset ₹ Ω", sent.getString("Name"));
		assertEquals("WF-7", sent.getString("Codexid__c"));
	}

	@Test
	void retriesOnlyTheConfiguredErrors() throws Exception {
		// First call: 503, 503, 200 gives three requests. Second: 500 is not handled, so one
		// request. Third: request five gets 503, then the index clamps to 503 for six and seven,
		// and the last 503 body is returned.
		final String uri = serve(503, 503, 200, 500, 503);
		final RestClient client = activate("getListOfHandledErrors", new int[] { 503 }, "getNumberOfRetries", 3,
				"getRetryInterval", 10);

		assertEquals("{\"status\":200}", read(client.execute(uri, null, null, "get", null)));
		assertEquals(3, seen.size());

		assertEquals("{\"status\":500}", read(client.execute(uri, null, null, "get", null)));
		assertEquals(4, seen.size());

		assertEquals("{\"status\":503}", read(client.execute(uri, null, null, "get", null)));
		assertEquals(7, seen.size());
	}

	@Test
	void processRestPostRequestPostsJsonAndHeaders() throws Exception {
		final String uri = serve(200);
		// Activated with defaults and used as the implementation type so its helper methods can be
		// called directly.
		final RestClientImpl impl = context.registerInjectActivateService(new RestClientImpl());

		try (CloseableHttpClient client = HttpClients.createDefault()) {
			final HttpResponse response = impl.processRestPostRequest(client, uri, Map.of("X-Token", "t2"),
					new JSONObject().put("id", 7).put("name", "Ω"));

			assertEquals(200, response.getStatusLine().getStatusCode());
			assertEquals("{\"status\":200}", EntityUtils.toString(response.getEntity()));
			final JSONObject sent = new JSONObject(seen.get(0).body());
			assertEquals(7, sent.getInt("id"));
			assertEquals("Ω", sent.getString("name"));
			assertEquals("t2", seen.get(0).headers().getFirst("X-Token"));

			final int closedPort;
			// Binding to port 0 and closing the socket leaves a port with no listener, so the
			// connect fails and the method returns null.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				closedPort = socket.getLocalPort();
			}
			assertNull(impl.processRestPostRequest(client, "http://127.0.0.1:" + closedPort + "/q", Map.of(), null));
		}
	}

	@Test
	void getBodyJsonParsesTheRequestBodyOrGivesAnEmptyObject() {
		final RestClientImpl impl = context.registerInjectActivateService(new RestClientImpl());
		final MockSlingHttpServletRequest request = new MockSlingHttpServletRequest(null);

		request.setContent("{\"name\":\"asset\"}".getBytes(UTF_8));
		assertEquals("asset", impl.getBodyJson(request).getString("name"));

		// A body that is not JSON yields an empty object instead of an exception.
		request.setContent("not json".getBytes(UTF_8));
		assertTrue(impl.getBodyJson(request).isEmpty());
	}

	@Test
	void executeErrorPaths() throws Exception {
		final String uri = serve(404);
		final RestClient client = activate();

		// An unrecognised method and a blank URI both give null, while a 404, which is not a
		// handled error, returns its body unchanged.
		assertNull(client.execute(uri, null, null, "put", null));
		assertNull(client.execute(" ", null, null, "get", null));
		assertEquals("{\"status\":404}", read(client.execute(uri, null, null, "get", null)));
	}
}
