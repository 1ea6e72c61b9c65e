// Stand-in for Umeng feedback Conversation (no feedback server): sync "sends" the pending user replies by keeping them
// in SharedPreferences "umeng_stub" and reports them as sent on the main looper.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final SharedPreferences prefs;
	private final List<Reply> pending = new ArrayList<Reply>();

	public Conversation(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
	}

	public void addUserReply(String content) {
		pending.add(new Reply(content));
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>(pending);
		pending.clear();
		JSONArray stored;
		try {
			stored = new JSONArray(prefs.getString("fb_replies", "[]"));
		} catch (JSONException e) {
			stored = new JSONArray();
		}
		for (Reply r : sent)
			stored.put(r.content);
		prefs.edit().putString("fb_replies", stored.toString()).commit();
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onReceiveDevReply(new ArrayList<Reply>());
					listener.onSendUserReply(sent);
				}
			});
	}
}
