// Stand-in for xUtils 2 HttpException (not served by any registry): an HTTP status code (0 for I/O errors) and a message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int code;

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getExceptionCode() {
		return code;
	}
}
