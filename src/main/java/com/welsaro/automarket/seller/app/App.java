/*
 * Application subclass that, at startup, stores itself and its context in statics, picks a cache
 * directory and sets up the push agent. When a notification is tapped, the push agent launches
 * MainActivity and copies the message's extra fields into the intent. The static accessors return
 * values set in onCreate, so before onCreate runs they return null, and assets() throws.
 */
package com.welsaro.automarket.seller.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class App extends Application {
	
	public boolean inLogin = false;
	private static App mInstance = null;
	private static Context _context = null;
	public static int height = 0, width = 0;
	public static float density;
	private static String cacheDir;
	private PushAgent mPushAgent;

	public void onCreate() {
		
		super.onCreate();
		// The static context must be set before initCacheDirPath, because that method reads it
		// through context().
		_context = this;
		mInstance = this;
		initCacheDirPath();
		initUmengMessagePush();
	}

	public void initUmengMessagePush(){
		mPushAgent = PushAgent.getInstance(this);
		//友盟push的调试模式
		mPushAgent.setDebugMode(true);
		mPushAgent.setPushCheck(true);
		mPushAgent.setMergeNotificaiton(false);
		//设置用户自定义的消息处理句柄
		mPushAgent.setMessageHandler(new UmengMessageHandler());
		//设置用户自定义的消息的点击事件
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){		
			@Override
			public void openUrl(Context arg0, UMessage arg1) {
				super.openUrl(arg0, arg1);
			}
			@Override
			public void openActivity(Context arg0, UMessage arg1) {
				super.openActivity(arg0, arg1);
			}			
			@Override
			public void launchApp(Context arg0, UMessage arg1) {
				// A notification tap may arrive with no activity running, so NEW_TASK is needed to
				// start from a non-activity context. CLEAR_TOP reuses an existing MainActivity by
				// removing the activities above it.
				Intent intent = new Intent(App.context(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Map<String,String> ex = arg1.extra;
				// Each extra key/value pair becomes a string extra on the intent. A message with
				// no extras opens MainActivity with none.
				if(ex != null) {
					Iterator<Map.Entry<String, String>> it = ex.entrySet().iterator();
					while(it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						intent.putExtra(pairs.getKey(), pairs.getValue());
					}
				}
				startActivity(intent);
			}
		});
	}
	public static App getInstance() {
		return mInstance;
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public static Context context() {
		return _context;
	}

	public static AssetManager assets() {
		return _context.getAssets();
	}
	
	private void initCacheDirPath() {

		File cachePath;
		// The external cache is tried only when storage is mounted. getExternalCacheDir can still
		// return null, in which case the internal cache directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cachePath = context().getExternalCacheDir();
			if (cachePath == null) {
				cachePath = context().getCacheDir();
			} else if (!cachePath.exists()) {
				cachePath.mkdir();
			}
		} else {
			cachePath = context().getCacheDir();
		}
		cacheDir = cachePath.getAbsolutePath();
		Log.e("TAG", "缓存目录=" + cacheDir);
	}

	public static String getCacheDirPath() {
		return cacheDir;
	}

}
