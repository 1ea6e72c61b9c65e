// Stand-in for xUtils 2 HttpRequest (not served by any registry): only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only POST here; xUtils 2 also defines GET, PUT, DELETE and others.
	 */
	public enum HttpMethod {
		POST
	}
}
