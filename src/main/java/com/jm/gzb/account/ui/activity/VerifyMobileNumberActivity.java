/*
 * Hosts VerifyAuthCodeFragment, giving it the default server node id from the intent and a request
 * code, and reacts to its listener callbacks. A "user not found" result opens RegisterUserActivity
 * with the same mobile and auth code. The loading callbacks toggle disable and enable. The
 * activity listens for connection events from onCreate until onDestroy and closes on any
 * LOGIN_SUCCESS. The toolbar back button and the back key both clear the pending join-chat-room
 * IPC command before leaving.
 */
package com.jm.gzb.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.jm.gzb.R;
import com.jm.gzb.account.ui.fragment.VerifyAuthCodeFragment;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.IPCUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyMobileNumberActivity extends GzbBaseActivity
    {
    private static final String SERVER_NODE_ID = "SERVER_NODE_ID";

    private GzbToolbar mGzbToolBar;

    private String mDefServerNodeId;

    /**
     * The same code is given to the fragment and used when RegisterUserActivity is started for a
     * result.
     */
    private static final int REGISTER_USER_REQUEST_CODE = 1;

    private VerifyAuthCodeFragment.IVerifyAuthCodeListener mVerifyListener = new VerifyAuthCodeFragment.IVerifyAuthCodeListener()
        {
        @Override
        public void onUserNotFound(String mobile, String authCode)
            {
            // Forwards the mobile and auth code exactly as the fragment reports them, so
            // registration can reuse the verified code.
            RegisterUserActivity.show(VerifyMobileNumberActivity.this, mobile, authCode, REGISTER_USER_REQUEST_CODE);
            }

        @Override
        public void onLoading()
            {
            disable();
            }

        @Override
        public void onLoadFinish()
            {
            enable();
            }
        };

    public static void show(Context context, String defaultServerNodeId)
        {
        Intent intent = new Intent(context, VerifyMobileNumberActivity.class);
		intent.putExtra(SERVER_NODE_ID, defaultServerNodeId);
        ContextUtils.startActivity(context, intent);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_number);
		if (getIntent() != null)
			{
			mDefServerNodeId = getIntent().getStringExtra(SERVER_NODE_ID);
			}
        initViews();
        initToolbar();
        setupListener();
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        JMToolkit.instance().unregisterListener(this);
        }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		// The IPC command is cleared before default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			{
			IPCUtils.clearJoinChatRoomIpcCommand();
			}
		return super.onKeyDown(keyCode, event);
		}

	private void initViews()
        {
        mGzbToolBar = (GzbToolbar)findViewById(R.id.toolbar);
        // Reads mDefServerNodeId, so it must run after the intent extra is read in onCreate.
        VerifyAuthCodeFragment fragment = VerifyAuthCodeFragment.newInstance(REGISTER_USER_REQUEST_CODE, mDefServerNodeId, mVerifyListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment, "verify_auth_code");
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved; the fragment is then not restored from that saved state.
        transaction.commitAllowingStateLoss();
        }

    private void initToolbar()
        {
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
            {
			IPCUtils.clearJoinChatRoomIpcCommand();
			finish();
            }
        });
        }

    private void setupListener()
        {
        // 订阅连接事件，登录成功后关闭页面
        JMToolkit.instance().registerListener(this);
        }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event)
        {
        Log.i(TAG, "receive connection event:" + event.getCode());
        // This also fires for a login started by RegisterUserActivity, because this activity stays
        // registered while that screen is on top.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS)
            {
            finish();
            }
        }

    }
