// Stand-in for Umeng push PushAgent (vendor push service, no server here): keeps the enabled flag, registration id
// and alias in SharedPreferences "umeng_stub" and answers the (un)register callbacks on the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Context app;
	private final SharedPreferences prefs;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context context) {
		app = context.getApplicationContext();
		prefs = app.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new PushAgent(context);
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setPushCheck(boolean check) {
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	/**
	 * The handler is ignored in this stub, unlike Umeng push, which passes incoming messages to
	 * it.
	 */
	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public void onAppStart() {
	}

	public boolean isEnabled() {
		return prefs.getBoolean("push_enabled", false);
	}

	/**
	 * In this stub the id is a random UUID kept in preferences, unlike Umeng push, which gets its
	 * device token from its push server.
	 */
	private String registrationId() {
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public void enable() {
		prefs.edit().putBoolean("push_enabled", true).commit();
	}

	public void enable(final IUmengRegisterCallback callback) {
		enable();
		final String id = registrationId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onRegistered(id);
			}
		});
	}

	public void disable(final IUmengUnregisterCallback callback) {
		prefs.edit().putBoolean("push_enabled", false).commit();
		final String id = registrationId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onUnregistered(id);
			}
		});
	}

	public boolean addAlias(String alias, String type) {
		return prefs.edit().putString("alias_" + type, alias).commit();
	}
}
