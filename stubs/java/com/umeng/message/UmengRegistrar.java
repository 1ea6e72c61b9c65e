// Stand-in for Umeng push UmengRegistrar: the app imports it; the push state is kept by PushAgent.
package com.umeng.message;

public class UmengRegistrar {
}
