/*
 * Message tab that lists four categories and opens a MsgListFragment for the tapped one through
 * the main activity.
 */
package com.welsaro.automarket.seller.app.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.fragment.msg.MsgListFragment;

public class MsgFragment extends BaseFragment
{

	/**
	 * The root is inflated once and reused, and the context is refreshed on each call.
	 */
	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.mainfragment_msg, container,
					false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initView()
	{
		initTextBar("消息");
		root.findViewById(R.id.msg_gonggao).setOnClickListener(this);
		root.findViewById(R.id.msg_diaocha).setOnClickListener(this);
		root.findViewById(R.id.msg_tongzhi).setOnClickListener(this);
		root.findViewById(R.id.msg_new_gongneng).setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{

	}

	/**
	 * Each entry passes a fixed type number to the list page: msg_gonggao 0, msg_diaocha 1,
	 * msg_tongzhi 2 and msg_new_gongneng 3. Ids not in the switch are ignored.
	 */
	@Override
	protected void processClick(View view)
	{
		switch (view.getId())
		{
		case R.id.msg_gonggao:// 公告
			mainActivity.switchOtherFragment(new MsgListFragment(0));
			break;

		case R.id.msg_diaocha:// 调研
			mainActivity.switchOtherFragment(new MsgListFragment(1));
			break;

		case R.id.msg_tongzhi:// 通知
			mainActivity.switchOtherFragment(new MsgListFragment(2));
			break;

		case R.id.msg_new_gongneng:// 新功能
			mainActivity.switchOtherFragment(new MsgListFragment(3));
			break;

		}
	}
}
