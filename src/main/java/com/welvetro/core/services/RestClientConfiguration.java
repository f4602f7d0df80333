/*
 * Declares the OSGi metatype configuration for the REST client: the endpoint, the retry behaviour,
 * the connection pool size and the timeouts. Each value has a default that applies when nothing is
 * configured. Component properties are keyed by the method names, as the tests show with keys such
 * as "getNumberOfRetries".
 */
package com.welvetro.core.services;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(name = "Welvetro Rest Client Configuration", description = "Settings of the HTTP client used by RestClient")
public @interface RestClientConfiguration {

	@AttributeDefinition(name = "Endpoint", description = "Base endpoint of the remote service")
	String getEndpoint() default "";

	@AttributeDefinition(name = "Retry interval", description = "Milliseconds to wait before a retry")
	int getRetryInterval() default 1000;

	/**
	 * A status outside this list comes back without a retry; the tests configure { 503 } and get a
	 * 500 reply after a single request.
	 */
	@AttributeDefinition(name = "Handled errors", description = "HTTP status codes that are retried")
	int[] getListOfHandledErrors() default { 500, 502, 503, 504 };

	/**
	 * Counts total attempts, not retries after the first: with 3, a 503 that never clears makes
	 * three requests in all.
	 */
	@AttributeDefinition(name = "Number of retries", description = "Maximum number of attempts for a handled error")
	int getNumberOfRetries() default 3;

	@AttributeDefinition(name = "Pool size", description = "Maximum number of pooled connections")
	int getPoolSize() default 20;

	@AttributeDefinition(name = "Connect timeout", description = "Connect timeout in milliseconds")
	int getConnectTimeout() default 5000;

	@AttributeDefinition(name = "Read timeout", description = "Socket read timeout in milliseconds")
	int getReadTimeout() default 10000;
}
