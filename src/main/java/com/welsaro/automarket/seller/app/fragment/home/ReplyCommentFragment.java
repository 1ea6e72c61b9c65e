/*
 * Lets the seller write a reply to one comment and post it. The values passed in are kept in
 * fields and also in the fragment arguments and target fragment, and initView reads them back when
 * the fields are empty. Tapping the bar's right text checks the input, hides the keyboard and
 * posts the token, comment id and text to the reply endpoint. On success the comment details
 * screen refreshes its lists and this screen goes back.
 */
package com.welsaro.automarket.seller.app.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.http.BaseCallBack;
import com.welsaro.automarket.seller.app.http.api.BaseApi;
import com.welsaro.automarket.seller.app.http.api.Config;
import com.welsaro.automarket.seller.app.http.api.model.BaseModel;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.KeyBoard;

/**
 *回复评论
 */

public class ReplyCommentFragment extends BaseFragment {

	private EditText reply_content;
	private String nickname;
	private TextView tv_who;
	/**
	 * Screen that opened this one; its lists are refreshed after a successful reply.
	 */
	private CommentDetailsFragment laseFragment;
	private String commentId;

	public ReplyCommentFragment() {
	}

	public ReplyCommentFragment(String nickname,String commentId,CommentDetailsFragment laseFragment) {
		this.nickname = nickname;
		this.commentId=commentId;
		this.laseFragment=laseFragment;
		// Copies go into the arguments and the target fragment, so an instance recreated through
		// the empty constructor can restore them in initView.
		Bundle bundle = new Bundle();
		bundle.putString("nickname", nickname);
		bundle.putString("commentId", commentId);
		setArguments(bundle);
		setTargetFragment(laseFragment, 0);
	}


    @Override

	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.homefragment_reply, container,
				false);
		context=getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		initCommonBar("评价回复");
		// A null commentId means the argument constructor did not set the fields, so they are read
		// back from the arguments and the target fragment.
		if (commentId == null) {
			nickname = getArguments().getString("nickname");
			commentId = getArguments().getString("commentId");
			laseFragment = (CommentDetailsFragment) getTargetFragment();
		}
		// The bar's right text serves as the publish button and routes clicks to processClick.
		TextView tv = (TextView) root.findViewById(R.id.bar_right_text);
		tv.setVisibility(View.VISIBLE);
		tv.setText("发布");
		tv.setOnClickListener(this);
		reply_content = (EditText) root.findViewById(R.id.reply_content);
		tv_who = (TextView) root.findViewById(R.id.who);
		tv_who.setText("回复" + nickname + ":");
	}

    /**
     * Called only after processClick has rejected empty text; the progress dialog shown here is
     * closed in onsuccess and again in doInAnySituation.
     */
    public void publish() {
        showProgressDialog();
        String commentContent = reply_content.getText().toString();
        RequestParams params = new RequestParams();
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        params.addBodyParameter("commentId", commentId);
        params.addBodyParameter("commentContent", commentContent+"");

        BaseApi.send(HttpRequest.HttpMethod.POST, Config.replyComment, params, new BaseCallBack<BaseModel>() {
            @Override
            public void onsuccess(Object obj) {
                dismissProgressDialog();
                // Refreshes the previous screen before returning to it, so the new reply shows
                // there.
                laseFragment.refreshListeners();
                ToastUtil.showToast(context,"发布成功");
                backLastFragment();

            }

            @Override
            public void doInAnySituation() {
                super.doInAnySituation();
                dismissProgressDialog();
            }

            @Override
            public void onfailure(BaseModel model) {
                super.onfailure(model);
                if(ValidateUtil.isValidate(model.message)){
                    showToast(model.message);
                }
            }
        });

    }

	@Override
	protected void processClick(View v) {
	 switch (v.getId()){
         case R.id.bar_right_text:
             // Empty input is refused with a toast; otherwise the keyboard is hidden before the
             // reply is sent.
             if (TextUtils.isEmpty(reply_content.getText().toString())) {
                 ToastUtil.showToast(context, "回复内容不能为空");
             } else {
                 KeyBoard.dismiss(context,reply_content);
                 publish();
             }
             break;
     }
	}

}
