/*
 * Parses and writes JSON with one shared Gson instance, which is thread-safe to reuse.
 */
package com.welsaro.automarket.seller.app.utils;

import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T parse(String json, Class<T> c) {
		return gson.fromJson(json, c);
	}

	public static String toString(Object o) {
		return gson.toJson(o);
	}
}
