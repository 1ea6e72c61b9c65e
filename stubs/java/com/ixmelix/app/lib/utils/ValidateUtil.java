// Stand-in for the ixmelix base library's ValidateUtil (not served by any registry): null and empty values are not valid, a Boolean is its value.
package com.ixmelix.app.lib.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ValidateUtil {
	public static boolean isValidate(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() > 0;
		}
		if (value instanceof Collection) {
			return !((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return !((Map<?, ?>) value).isEmpty();
		}
		if (value != null && value.getClass().isArray()) {
			return Array.getLength(value) > 0;
		}
		return value != null;
	}
}
