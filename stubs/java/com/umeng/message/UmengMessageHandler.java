// Stand-in for Umeng push UmengMessageHandler: the default handler of received messages (no push server, nothing arrives).
package com.umeng.message;

public class UmengMessageHandler {
}
