// Stand-in for Umeng update UmengUpdateListener: 1 no update, 2 only-wifi and no wifi, 3 no network.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse response);
}
