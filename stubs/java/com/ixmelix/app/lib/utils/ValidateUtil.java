// Stand-in for the ixmelix base library's ValidateUtil (not served by any registry): null, empty strings and empty collections are not valid, a Boolean is its value.
package com.ixmelix.app.lib.utils;

import java.util.Collection;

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
		return value != null;
	}
}
