/*
 * Lets the user turn push notifications on or off with a toggle. initView restores the toggle from
 * the RECEIVE_MESSAGE preference (default true) and gets the PushAgent. Each change saves the new
 * value and then calls switchPush, which enables or disables the agent and locks the toggle until
 * the agent's callback fires.
 */
package com.welsaro.automarket.seller.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.fragment.base.BaseFragment;
import com.welsaro.automarket.seller.app.utils.PreferenceUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 设置通知
 */
public class SetInfomationFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key for the saved on/off state of push messages.
     */
    public static final String RECEIVE_MESSAGE = "RECEIVE_MESSAGE";
    private  PushAgent mPushAgent;
    public ToggleButton tb_msgset;


    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.minefragment_set_information, container, false);
        return root;
    }
    @Override
    protected void initView() {
        initCommonBar("设置通知");
        tb_msgset = (ToggleButton)root.findViewById(R.id.tb_msgset);
        // The saved state is applied before the listener is attached, so restoring it does not
        // save the value again or switch push.
        tb_msgset.setChecked(PreferenceUtils.getBoolean(RECEIVE_MESSAGE,true));
        tb_msgset.setOnCheckedChangeListener(this);
        mPushAgent = PushAgent.getInstance(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void processClick(View v) {
    }

    private void  switchPush(){
        if (mPushAgent != null) {
            // The toggle is locked until the agent reports back, so the user cannot flip it again
            // while a change is in progress.
            tb_msgset.setClickable(false);
            // isChecked already holds the new state here, so an unchecked toggle disables push and
            // a checked one enables it.
            if (!tb_msgset.isChecked()) {
                mPushAgent.disable(new IUmengUnregisterCallback() {

                    @Override
                    public void onUnregistered(String registrationId) {
                        tb_msgset.setClickable(true);
                        // The toast shows the registration id that the agent returns.
                        showToast("onUnregistered=" + registrationId);
                    }
                });
            } else {
                mPushAgent.enable(new IUmengRegisterCallback() {

                    @Override
                    public void onRegistered(String registrationId) {
                        tb_msgset.setClickable(true);
                        showToast("onRegistered=" + registrationId);
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes from tb_msgset are saved and acted on.
        if (buttonView == tb_msgset) {
            PreferenceUtils.set(RECEIVE_MESSAGE, isChecked);
            switchPush();
        }
    }
}
