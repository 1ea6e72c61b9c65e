/*
 * Shows the notification settings screen: the layout is inflated and the title bar is set, and no
 * clicks or data are handled.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;

/**
 * 消息设置
 */
public class PushMsgManagerFragment extends BaseFragment {

    @Override
    protected void initView() {
        initCommonBar("设置通知");
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.minefragment_push_msg_manager, container, false);
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
    }
}
