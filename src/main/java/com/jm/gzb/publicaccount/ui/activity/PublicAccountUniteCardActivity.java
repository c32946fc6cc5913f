/*
 * Shows a public account's profile card: a card fragment and a settings fragment on top, with a
 * bottom bar for entering the chat, calling or subscribing, or an add/cancel-add button instead
 * when opened for a name-card pick. The account arrives either as a serialized extra or as a jid
 * that is fetched asynchronously. initViews runs only once the account is in hand, and later
 * handlers rely on mPublicAccount, mPresenter, toolbar and the bottom views being set by it.
 * Subscribe and unsubscribe requests go through ManagerPublicAccountPresenter, built with this
 * activity as its view, and the subscribeSuccess, unSubscribeSuccess and errorToast callbacks here
 * flip the toolbar's unfollow action, the settings fragment's message-disturb row and the bottom
 * buttons. For name-card types 1 and 2 the account is handed back to the caller as JSON in the
 * result intent.
 */
package com.jm.gzb.publicaccount.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.publicaccount.presenter.ManagerPublicAccountPresenter;
import com.jm.gzb.publicaccount.ui.IManagerPublicAccountView;
import com.jm.gzb.publicaccount.ui.fragment.PublicAccountCardFragment;
import com.jm.gzb.publicaccount.ui.fragment.PublicAccountSettingFragment;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.voiptoolkit.entity.CallNumber;

/**
 * mIsInteractive is passed to both fragments and also gates the toolbar's unfollow action and
 * whether the bottom bar is shown at all.
 */
public class PublicAccountUniteCardActivity extends GzbBaseActivity implements PublicAccountSettingFragment.IOnFragmentInteractionListener, View.OnClickListener, IManagerPublicAccountView {
    public static final String PUBLIC_ACCOUNT_ID = "public_account_id";
    /**
     * Read in onCreate with a default of 0. In initViews, 0 keeps the normal bottom bar, 1 and 2
     * swap it for an enabled add or cancel-add button, and 3 and 4 show the same two texts greyed
     * out and unclickable.
     */
    public static final String EXTRA_REQUEST_NAME_CARD_ENUM_TYPE = "extra_request_name_card_enum_type";
    public static final String EXTRA_REQUEST_PUBLICACCOUNT = "extra_request_publicaccount";
    private TextView mTvEnter;
    private TextView mTvSubscribe;
    private TextView mTvCall;
    private TextView mTvAdd;
    private boolean mIsInteractive = true;
    private PublicAccount mPublicAccount;
    private View mBottomView;
    private int mNameCardEnumType;
    private GzbToolbar toolbar;
    private ManagerPublicAccountPresenter mPresenter;

    /**
     * Throws on a null account, so this entry point never opens an empty card; because the account
     * travels as a Serializable extra, onCreate can bind views at once without a network fetch.
     */
    public static void startActivity(Context from, PublicAccount publicAccount) {
        if (publicAccount == null) {
            throw new RuntimeException("public account can't be null");
        }
        Intent requestIntent = new Intent(from,PublicAccountUniteCardActivity.class);
        requestIntent.putExtra(EXTRA_REQUEST_PUBLICACCOUNT, publicAccount);
        from.startActivity(requestIntent);
    }

    /**
     * Used for a name-card pick: the caller gets RESULT_OK with the account JSON from
     * sendContactToUpperActivity once the user taps an enabled add or cancel-add button.
     */
    public static void startActivityForResult(Activity from, int namecardEnum, String jid, int requestCode) {
        Intent requestIntent = new Intent(from, PublicAccountUniteCardActivity.class);
        requestIntent.putExtra(PUBLIC_ACCOUNT_ID, jid);
        requestIntent.putExtra(EXTRA_REQUEST_NAME_CARD_ENUM_TYPE, namecardEnum);
        from.startActivityForResult(requestIntent, requestCode);
    }

    /**
     * Only the jid is passed, so onCreate finds no account extra and must fetch the account before
     * any view is bound.
     */
    public static void startActivity(Context context, String jid) {
        Intent intent = new Intent(context, PublicAccountUniteCardActivity.class);
        intent.putExtra(PUBLIC_ACCOUNT_ID, jid);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_account_card);
        // This is null when the activity was started by jid alone, which selects the fetch path
        // below.
        mPublicAccount = (PublicAccount) getIntent().getSerializableExtra(EXTRA_REQUEST_PUBLICACCOUNT);
        mNameCardEnumType = getIntent().getIntExtra(EXTRA_REQUEST_NAME_CARD_ENUM_TYPE, 0);

        // If the jid is also missing or empty, loadPublicAccount returns at once and the screen
        // keeps its bare layout with no listeners attached.
        if (mPublicAccount == null) {
            String jid = getIntent().getStringExtra(PUBLIC_ACCOUNT_ID);
            loadPublicAccount(jid);
        } else {
            initViews();
        }
    }

    private void loadPublicAccount(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }

        // The callback's thread is not assumed to be the main one, so both outcomes are handed to
        // runOnWeakMainThread before the field is assigned or views are touched.
        JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(jid, new IJMCallback<PublicAccount, JMResult>() {
            @Override
            public void onSuccess(final PublicAccount result) {
                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mPublicAccount = result;
                        initViews();
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                // On failure the error is logged and the screen is closed, since its views were
                // never bound.
                Log.e(TAG, "getPublicAccountInfo error." + error);
                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Runs last in initViews, after mPresenter exists, because the unfollow dialog's confirm
     * button calls into the presenter.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setBackgroundColor(mBackgroundColor);
        toolbar.getTextLeftAction().setText(R.string.session_set_profile);

        // The subscribe flag is a string compared with "true", so null or any other text counts as
        // disabled. For example, enabled "true", subscribed, and my jid not among the admins shows
        // the unfollow action; the same account viewed by an admin shows nothing on the right.
        if (mIsInteractive && String.valueOf(true).equals(mPublicAccount.getSubscribeEnabled()) && mPublicAccount.isSubscribed() && !isAdmin()) {
            toolbar.getTextRightAction().setVisibility(View.VISIBLE);
            toolbar.getTextRightAction().setText(R.string.qx_unfollow);
            toolbar.getTextRightAction().setCompoundDrawables(null, null, null, null);
            toolbar.getTextRightAction().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GzbDialogUtils.createCommonDialog(PublicAccountUniteCardActivity.this, getString(R.string.tip),
                            getString(R.string.qx_subscriptions_unfollow), false,
                            getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runs only on dialog confirmation; the outcome arrives
                                    // through unSubscribeSuccess or errorToast.
                                    mPresenter.unSubscribe(mPublicAccount.getJid());
                                }
                            }, null).show();
                }
            });
        }
    }

    /**
     * Null-safe on both the account and its admin list, and compares the list against the
     * signed-in user's jid from the system manager.
     */
    private boolean isAdmin() {
        return mPublicAccount != null && mPublicAccount.getAdmins() != null &&
                mPublicAccount.getAdmins().contains(JMToolkit.instance().getSystemManager().getMyJid());
    }

    /**
     * Requires mPublicAccount to be non-null. The presenter is created here, so subscribe clicks
     * and the unfollow action only work after this has run.
     */
    private void initViews() {
        mPresenter = new ManagerPublicAccountPresenter(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PublicAccountCardFragment accountCardFragment = PublicAccountCardFragment.newInstance(mPublicAccount, mIsInteractive);
        transaction.replace(R.id.namecard_fragment, accountCardFragment, "PublicAccountCardFragment");
        findViewById(R.id.divider).setVisibility(View.GONE);

        // The settings fragment is reused if one is already attached under this tag, which keeps a
        // single instance, while the card fragment is replaced every time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PublicAccountSettingFragment");
        if (fragment == null) {
            PublicAccountSettingFragment settingFragment = PublicAccountSettingFragment.newInstance(mPublicAccount, mIsInteractive);
            transaction.replace(R.id.setting_fragment, settingFragment, "PublicAccountSettingFragment");
        }

        // initViews can run from the async fetch callback, possibly after the activity's state has
        // been saved; a plain commit would throw in that case.
        transaction.commitAllowingStateLoss();

        mTvEnter = findViewById(R.id.tv_enter);
        mTvEnter.setOnClickListener(this);

        mBottomView = findViewById(R.id.btn_group);
        mTvCall = findViewById(R.id.tv_call);
        mTvCall.setOnClickListener(this);
        // The call button and the vertical divider are shown or hidden together, and only a
        // non-empty call number shows them.
        String callNum = mPublicAccount.getCallNum();
        if (!TextUtils.isEmpty(callNum)) {
            mTvCall.setVisibility(View.VISIBLE);
            findViewById(R.id.dividerVertical).setVisibility(View.VISIBLE);
        } else {
            mTvCall.setVisibility(View.GONE);
            findViewById(R.id.dividerVertical).setVisibility(View.GONE);
        }

        mTvSubscribe = findViewById(R.id.tv_subscribe);
        mTvSubscribe.setOnClickListener(this);

        // With subscribing enabled and no subscription yet, only the subscribe button shows.
        // Otherwise the subscribe button is hidden and the enter button shows only when the
        // account's interactive flag is the string "true".
        if (String.valueOf(true).equals(mPublicAccount.getSubscribeEnabled()) && !mPublicAccount.isSubscribed()) {
            mTvEnter.setVisibility(View.GONE);
            mTvSubscribe.setVisibility(View.VISIBLE);
        } else {
            if (String.valueOf(true).equals(mPublicAccount.getIsInteractive())) {
                mTvEnter.setVisibility(View.VISIBLE);
            } else {
                mTvEnter.setVisibility(View.GONE);
            }
            mTvSubscribe.setVisibility(View.GONE);
        }

        // Hides the whole bottom bar and its divider, overriding the button choices made above.
        if (!mIsInteractive) {
            mBottomView.setVisibility(View.GONE);
            findViewById(R.id.divide_horizontal).setVisibility(View.GONE);
        }

        mTvAdd = findViewById(R.id.tv_add);
        // Type 0 and any value outside 0 to 4 leave the add button's visibility and text as the
        // layout defines them.
        switch (mNameCardEnumType) {
            case 0:
                mTvAdd.setClickable(true);
                break;
            case 1:
                mBottomView.setVisibility(View.GONE);
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAdd.setText(getString(R.string.namecard_add));
                mTvAdd.setTextColor(getResources().getColor(R.color.black_111111));
                mTvAdd.setClickable(true);
                break;
            case 2:
                mBottomView.setVisibility(View.GONE);
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAdd.setText(getString(R.string.namecard_cancel_add));
                mTvAdd.setTextColor(getResources().getColor(R.color.black_111111));
                mTvAdd.setClickable(true);
                break;
            case 3:
                mBottomView.setVisibility(View.GONE);
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAdd.setText(getString(R.string.namecard_add));
                mTvAdd.setTextColor(getResources().getColor(R.color.black_7e000000));
                mTvAdd.setClickable(false);
                break;
            case 4:
                mBottomView.setVisibility(View.GONE);
                mTvAdd.setVisibility(View.VISIBLE);
                mTvAdd.setText(getString(R.string.namecard_cancel_add));
                mTvAdd.setTextColor(getResources().getColor(R.color.black_7e000000));
                mTvAdd.setClickable(false);
                break;
        }

        // Only types 1 and 2 return a result. Types 3 and 4 were made unclickable above, and type
        // 0 does nothing on a click.
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mNameCardEnumType) {
                    case 1:
                        sendContactToUpperActivity();
                        break;
                    case 2:
                        sendContactToUpperActivity();
                        break;
                }
            }
        });
        initToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The settings fragment is found only after initViews has added it, so mPublicAccount is
        // set whenever it is read here.
        PublicAccountSettingFragment fragment = (PublicAccountSettingFragment) getSupportFragmentManager().findFragmentByTag(
                "PublicAccountSettingFragment");
        if (fragment != null) {
            // The message-disturb row is hidden only when subscribing is enabled and the user has
            // not subscribed; accounts without subscription always show it.
            if (String.valueOf(true).equals(mPublicAccount.getSubscribeEnabled())) {
                if (mPublicAccount.isSubscribed()) {
                    fragment.setMsgDisturb(View.VISIBLE);
                } else {
                    fragment.setMsgDisturb(View.GONE);
                }
            } else {
                fragment.setMsgDisturb(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHistoryMsg() {
        // The history URL is opened on the UI thread through OpenUrlUtils; on error nothing is
        // shown to the user.
        JMToolkit.instance().getPublicAccountManager().getPublicAccountHistroyURL(mPublicAccount.getJid(), new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                PublicAccountUniteCardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenUrlUtils.openUrl(PublicAccountUniteCardActivity.this, result, true);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    @Override
    public void onDetachFragment(Fragment fragment) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id for the enter, call and subscribe buttons, each
        // registered in initViews.
        int i = v.getId();
        if (i == R.id.tv_enter) {
            ChattingActivity.startActivity(this, mPublicAccount.getJid(), mPublicAccount.getName());

        } else if (i == R.id.tv_call) {
            // The number is checked again before building a CallNumber that carries the account's
            // jid, name and icon, with ShowMode.SHOW passed to the call menu.
            String callNum = mPublicAccount.getCallNum();
            if (!TextUtils.isEmpty(callNum)) {
                CallNumber callNumber = new CallNumber();
                callNumber.setUserId(mPublicAccount.getJid());
                callNumber.setUserName(mPublicAccount.getName());
                callNumber.setUserAvatar(mPublicAccount.getIcon());
                callNumber.setCallNumber(callNum);
                callNumber.setShowMode(ShowMode.SHOW.getName());

                CallUtils.showCallMenu(this, callNumber);
            }
        } else if (i == R.id.tv_subscribe) {
            // The outcome comes back through subscribeSuccess or errorToast.
            mPresenter.subscribe(mPublicAccount.getJid());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void subscribeSuccess() {
        // The local model is updated first so that later checks, such as in onResume, see the
        // account as subscribed.
        mPublicAccount.setIsSubscribed(true);
        // Admins never get the unfollow action, which matches the rule in initToolbar.
        if (!isAdmin()) {
            toolbar.getTextRightAction().setVisibility(View.VISIBLE);
            toolbar.getTextRightAction().setText(R.string.qx_unfollow);
            toolbar.getTextRightAction().setCompoundDrawables(null, null, null, null);
            toolbar.getTextRightAction().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GzbDialogUtils.createCommonDialog(PublicAccountUniteCardActivity.this, getString(R.string.tip), getString(R.string.qx_subscriptions_unfollow),
                            false, getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mPresenter.unSubscribe(mPublicAccount.getJid());
                                }
                            }, null).show();
                }
            });
        }

        findViewById(R.id.divider).setVisibility(View.GONE);
        PublicAccountSettingFragment fragment = (PublicAccountSettingFragment) getSupportFragmentManager().findFragmentByTag(
                "PublicAccountSettingFragment");
        // The settings fragment is created if it was never attached; otherwise its container is
        // simply made visible again.
        if (fragment == null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = PublicAccountSettingFragment.newInstance(mPublicAccount, mIsInteractive);
            transaction.replace(R.id.setting_fragment, fragment, "PublicAccountSettingFragment");
            transaction.commitAllowingStateLoss();
        } else {
            findViewById(R.id.setting_fragment).setVisibility(View.VISIBLE);
        }

        fragment.setMsgDisturb(View.VISIBLE);
        mTvSubscribe.setVisibility(View.GONE);

        // The enter branch may hide the vertical divider, but the call-number block below decides
        // it last. For example, with a non-interactive account and a call number, enter stays
        // hidden while the divider and call button show.
        if (String.valueOf(true).equals(mPublicAccount.getIsInteractive())) {
            mTvEnter.setVisibility(View.VISIBLE);
        } else {
            mTvEnter.setVisibility(View.GONE);
            findViewById(R.id.dividerVertical).setVisibility(View.GONE);
        }
        String callNum = mPublicAccount.getCallNum();
        if (!TextUtils.isEmpty(callNum)) {
            mTvCall.setVisibility(View.VISIBLE);
            findViewById(R.id.dividerVertical).setVisibility(View.VISIBLE);
        } else {
            mTvCall.setVisibility(View.GONE);
            findViewById(R.id.dividerVertical).setVisibility(View.GONE);
        }
    }

    @Override
    public void unSubscribeSuccess() {
        // Returns the bar to the unsubscribed layout: the unfollow action, enter, call and divider
        // are hidden and only the subscribe button shows.
        mPublicAccount.setIsSubscribed(false);
        toolbar.getTextRightAction().setVisibility(View.GONE);

        PublicAccountSettingFragment fragment = (PublicAccountSettingFragment) getSupportFragmentManager().findFragmentByTag(
                "PublicAccountSettingFragment");
        if (fragment != null) {
            findViewById(R.id.divider).setVisibility(View.GONE);
            fragment.setMsgDisturb(View.GONE);
        }

        mTvEnter.setVisibility(View.GONE);
        mTvCall.setVisibility(View.GONE);
        findViewById(R.id.dividerVertical).setVisibility(View.GONE);
        mTvSubscribe.setVisibility(View.VISIBLE);
    }

    @Override
    public void errorToast(String msg) {
        // Shows presenter errors as a long toast.
        GzbToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    private void sendContactToUpperActivity() {
        Intent data = new Intent();
        // The account is serialized to JSON with fastjson, and the type is echoed back so the
        // caller can tell an add from a cancel-add before this activity finishes.
        String publicAccountSth = JSON.toJSONString(mPublicAccount);
        data.putExtra("EXTRA_PUBLIC_ACCOUNT", publicAccountSth);
        data.putExtra("EXTRA_NAME_CARD_ENUM", mNameCardEnumType);
        setResult(RESULT_OK, data);
        finish();
    }
}
