// Stand-in for xUtils 2 RequestParams (not served by any registry): form fields and files, sent url-encoded UTF-8 or multipart when a file is present.
package com.lidroid.xutils.http;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private final List<NameValuePair> texts = new ArrayList<NameValuePair>();
	private final Map<String, FileBody> files = new LinkedHashMap<String, FileBody>();

	// A null value is sent as the bare name (url-encoded) or left out (multipart).
	public void addBodyParameter(String name, String value) {
		texts.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		files.put(name, new FileBody(file, ContentType.create(mimeType), file.getName()));
	}

	public HttpEntity getEntity() {
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(texts, StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (NameValuePair pair : texts) {
			if (pair.getValue() != null) {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
		}
		for (Map.Entry<String, FileBody> file : files.entrySet()) {
			builder.addPart(file.getKey(), file.getValue());
		}
		return builder.build();
	}
}
