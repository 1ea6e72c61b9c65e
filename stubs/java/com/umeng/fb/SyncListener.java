// Stand-in for Umeng feedback SyncListener: told which replies a Conversation.sync received and sent.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
	void onReceiveDevReply(List<Reply> replyList);

	void onSendUserReply(List<Reply> replyList);
}
