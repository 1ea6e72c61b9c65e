// Stand-in for Umeng feedback FeedbackAgent (vendor feedback service): hands out the device's one conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Conversation conversation;

	public FeedbackAgent(Context context) {
		conversation = new Conversation(context);
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void sync() {
		conversation.sync(null);
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}
}
