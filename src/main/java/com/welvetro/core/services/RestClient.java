/*
 * Declares one HTTP call that returns the response body as a stream and can send an asset record
 * as the request body.
 */
package com.welvetro.core.services;

import com.syrabex.core.pojo.WinzoneAssetPojo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Map;

public interface RestClient {

	InputStream execute(String uri, Map<String, String> parameters, Map<String, String> headers, String requestType,
			WinzoneAssetPojo assetObj) throws IOException,URISyntaxException;
	

}
