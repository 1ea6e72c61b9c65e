/*
 * Sends the user's feedback text through Umeng's FeedbackAgent. initView creates the agent, takes
 * its default conversation, syncs it, turns on audio feedback and feedback push, and enables
 * PushAgent. When the send button is tapped, non-empty text is added to the conversation as a user
 * reply and sync uploads it. onSendUserReply then clears the input, closes the progress dialog and
 * shows a success toast.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;
import com.ixmelix.app.lib.utils.ToastUtil;

import java.util.List;

public class FeedbackFragment extends BaseFragment {

    private EditText et_content;
    FeedbackAgent fb;
    private Conversation mComversation;

    @Override
    protected void initView() {
        initCommonBar("意见反馈");

        fb = new FeedbackAgent(context);
        // processClick adds replies to this conversation, so it has to be set here before the
        // button can be used.
        mComversation = fb.getDefaultConversation();
        fb.sync();
        fb.openAudioFeedback();
        fb.openFeedbackPush();
        // 接收push通知
        PushAgent.getInstance(context).setDebugMode(true);
        PushAgent.getInstance(context).enable();

        et_content = (EditText) root.findViewById(R.id.feedback_et);
        root.findViewById(R.id.mine_feekback_btn).setOnClickListener(this);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.minefragment_feedback, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.mine_feekback_btn:
                String content = et_content.getText().toString();
                // Empty input is ignored without any message, and nothing is sent.
                if(!TextUtils.isEmpty(content)) {
                    mComversation.addUserReply(content);
                    sync();
                }
                break;
        }
    }

    private void sync() {
        // In this method the dialog is closed only in onSendUserReply.
        showProgressDialog();
        if(mComversation != null) {
            mComversation.sync(new SyncListener() {
                @Override
                public void onSendUserReply(List<Reply> replyList) {
                    // Clears the input after a successful send so the same text is not submitted
                    // twice.
                    if(et_content != null) {
                        et_content.setText("");
                    }
                    dismissProgressDialog();
                    ToastUtil.showToast(context, "发送成功");
                }

                @Override
                public void onReceiveDevReply(List<Reply> replyList) {
                }
            });
        }
    }

}
