/*
 * Shows the share screen and, when its button is tapped, passes the current text of the
 * share_content view to the Umeng share panel, which opens over this activity.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;

/**
 * 分享好友
 */
public class ShareFragment extends BaseFragment {

	private TextView tv_content;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		root = inflater.inflate(R.layout.minefragment_share, container, false);
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		initCommonBar("分享好友");
		tv_content = (TextView) root.findViewById(R.id.share_content);
		// The fragment itself is the click listener, so taps reach processClick, which picks the
		// action by view id.
		root.findViewById(R.id.share_btn).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
			// The text is read at tap time, so the panel gets whatever share_content shows at that
			// moment.
			controller.setShareContent(tv_content.getText().toString());
			controller.openShare(getActivity(), false);
			break;
		}
	}

}
