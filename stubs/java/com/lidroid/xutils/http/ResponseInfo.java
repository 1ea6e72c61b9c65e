// Stand-in for xUtils 2 ResponseInfo (not served by any registry): carries the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Holds only the body; xUtils 2's ResponseInfo also has the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
