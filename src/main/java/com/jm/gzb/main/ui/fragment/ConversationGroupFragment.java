/*
 * Shows the conversations filed under one conversation group, chosen by the id passed through
 * newInstance, and lets the user rename the group, delete it, mark all of its members read or
 * toggle their notifications. The fragment is the view side of ConversationGroupPresenter: it
 * forwards user actions to the presenter, which reports back through the IConversationGroupView
 * callbacks. Group data reaches the list through UpdateConversationGroupEvent on the EventBus,
 * which also sets the group object that the menu relies on. The presenter and the bus registration
 * exist from onCreate, while views and the adapter exist only after onViewCreated, and the event
 * handler writes to both.
 */
package com.jm.gzb.main.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.main.presenter.ConversationGroupPresenter;
import com.jm.gzb.main.ui.IConversationGroupView;
import com.jm.gzb.main.ui.adapter.ConversationGroupItemAdapter;
import com.jm.gzb.main.ui.model.UpdateConversationGroupEvent;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.InputDialog;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.conversation.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationGroupFragment extends GzbBaseFragment implements IConversationGroupView {

    /**
     * Argument key under which newInstance stores the group id and onCreate reads it back.
     */
    private static final String PARAMS_ID = "PARAMS_ID";
    private static final String PARAMS_TITLE = "PARAMS_TITLE";

    private ConstraintLayout toolbar;
    private ImageView imgBack;
    private TextView textLeftAction;
    private ImageView iv_action_setting;
    private TextView tv_unread_count;

    /**
     * Id of the group on screen; stays null when the fragment was created without arguments.
     */
    private String mId;

    private ConversationGroupPresenter mPresenter;
    private RecyclerView rv_main;

    private ConversationGroupItemAdapter mAdapter;
    /**
     * Group conversation taken from the most recent matching event; it stays null until such an
     * event arrives, and while null the read-all and notification items are left out of the menu.
     */
    private Conversation mConversation;

    /**
     * Factory that puts the group id into the argument bundle so onCreate can read it.
     */
    public static ConversationGroupFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(PARAMS_ID, id);

        ConversationGroupFragment fragment = new ConversationGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_group, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the id right after it is read, so every later presenter call works on
        // the same group.
        if (getArguments() != null) {
            mId = getArguments().getString(PARAMS_ID);
        }
        mPresenter = new ConversationGroupPresenter(this);
        mPresenter.setId(mId);
        // Registration here is paired with unregister in onDestroy, so events are received for the
        // whole fragment lifetime rather than only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before loading starts because onEvent and
        // moveOutConversationGroupSuccess read and replace its list; it also supplies the layout
        // manager for the RecyclerView.
        mAdapter = new ConversationGroupItemAdapter(getContext(), mPresenter);
        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_main.setAdapter(mAdapter);
        initView(view);
        mPresenter.loadConversationGroups();
    }

    /**
     * Binds the toolbar views, routes their clicks to onClick and registers background and text
     * colours with the skin system so they follow the active skin.
     */
    private void initView(View view) {
        dynamicAddView(view.findViewById(R.id.toolbar), "background", R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.cl_action_bar), "background", R.color.color_main_bg);
        toolbar = view.findViewById(R.id.toolbar);
        imgBack = view.findViewById(R.id.imgBack);
        textLeftAction = view.findViewById(R.id.textLeftAction);
        tv_unread_count = view.findViewById(R.id.tv_unread_count);
        iv_action_setting = view.findViewById(R.id.iv_action_setting);
        iv_action_setting.setOnClickListener(this);
        textLeftAction.setOnClickListener(this);
        tv_unread_count.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        dynamicAddView(textLeftAction, "textColor", R.color.color_maintext);
        dynamicAddView(tv_unread_count, "textColor", R.color.color_maintext);

        // Tints are computed once from the current skin colours; only the views registered through
        // dynamicAddView are tied to the skin system.
        DrawableCompat.setTint(iv_action_setting.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        DrawableCompat.setTint(imgBack.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        DrawableCompat.setTint(tv_unread_count.getBackground(), SkinManager.getInstance().getColor(R.color.color_list_press_down));
    }

    @Override
    public void onClick(View v) {
        // The settings icon opens the menu; the back arrow, the title and the unread badge all
        // close the host activity.
        int id = v.getId();
        if (id == R.id.iv_action_setting) {
            showMenu();
        } else if (id == R.id.imgBack || id == R.id.textLeftAction || id == R.id.tv_unread_count) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the popup menu item by item while keeping the longest label in maxLengthStr, whose
     * measured width is then used to size and place the popup.
     */
    private void showMenu() {
        SubMenuPopupWindow menuWindow;
        menuWindow = new SubMenuPopupWindow(getContext());
        int width = 0;
        String maxLengthStr = "";
        String menuStr = getResources()
                .getString(R.string.main_modify_group_name);
        menuWindow.addSubMenuItem(null, menuStr, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                final InputDialog.Builder builder = new InputDialog.Builder(getActivity());
                builder.setTitle(R.string.main_modify_group_name);
                final EditText editView = builder.getEditText();
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name shows a toast and returns without dismissing, so the
                        // dialog stays open for another try.
                        if (TextUtils.isEmpty(builder.getEditText().getText())) {
                            GzbToastUtils.show(getContext(), R.string.qx_inputvalid, Toast.LENGTH_SHORT);
                            return;
                        }
                        // The presenter reports success through
                        // modifyConversationGroupNameSuccess, which updates the title.
                        mPresenter.modifyConversationGroupName(mId, builder.getEditText().getText().toString());
                        dialog.dismiss();
                    }
                });
                InputDialog inputDialog = builder.create();
                // Hides the keyboard on every dismissal, whether it comes from OK, Cancel or
                // outside the dialog.
                inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            KeyBoardUtils.hideKeyboard(getActivity(), editView);
                        }
                    }
                });
                inputDialog.show();
                // Both helpers are called after show so the edit field can take focus and raise
                // the keyboard inside the dialog window.
                KeyBoardUtils.showKeyboardInDialog(inputDialog, editView);
                KeyBoardUtils.showKeyboard(getActivity(), editView);
            }
        });
        if (menuStr.length() > maxLengthStr.length()) {
            maxLengthStr = menuStr;
        }
        // Delete is offered only when a group id is present; confirming calls the presenter, and
        // success comes back through deleteConversationGroupSuccess.
        if (!TextUtils.isEmpty(mId)) {
            menuStr = getResources().getString(R.string.main_delete_group);
            menuWindow.addSubMenuItem(null, menuStr, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    if (getContext() == null) {
                        return;
                    }
                    new MaterialDialog.Builder(getContext())
                            .theme(Theme.LIGHT)
                            .title(getContext().getString(R.string.main_confirm_delete))
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    mPresenter.deleteConversationGroup(mId);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            if (menuStr.length() > maxLengthStr.length()) {
                maxLengthStr = menuStr;
            }
        }
        if (mAdapter != null && mConversation != null) {
            // The child list is captured when the menu is built, so read-all and notification
            // actions cover the conversations shown at that moment.
            final List<Conversation> conversations = mAdapter.getConversations();
            menuStr = getResources().getString(R.string.main_read_all);
            menuWindow.addSubMenuItem(null, menuStr, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    for (Conversation conversation : conversations) {
                        // Sends one presenter call per child conversation; an empty group sends
                        // none.
                        mPresenter.readMessages(conversation.getId());
                    }
                }
            });
            if (menuStr.length() > maxLengthStr.length()) {
                maxLengthStr = menuStr;
            }
            menuStr = getResources().getString(
                    mConversation.isDisabledRemind() ? R.string.disturb : R.string.do_not_disturb);
            // The group's state is captured now and every child is set to its opposite; for
            // example, if isDisabledRemind is true the label reads disturb and each child is sent
            // false.
            final boolean tempFlag = mConversation.isDisabledRemind();
            menuWindow.addSubMenuItem(null, menuStr, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    for (Conversation conversation : conversations) {
                        mPresenter.changeMessageDisturb(conversation.getId(), !tempFlag);
                    }
                }
            });
            if (menuStr.length() > maxLengthStr.length()) {
                maxLengthStr = menuStr;
            }
        }
        // The popup is shifted left by its own width, then right by half the anchor width plus
        // 20dp, so its right edge sits near the settings icon; a 300px popup under a 48px icon
        // gets an x offset of -276px plus 20dp.
        width = SubMenuPopupWindow.measureWidth(getContext(), maxLengthStr, false);
        menuWindow.showAsDropDown(iv_action_setting,
                -width + iv_action_setting.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp),
                getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    @Override
    public String conversationGroupId() {
        return mId;
    }

    @Override
    public void moveOutConversationGroupSuccess(String session) {
        int position = -1;
        for (int i = 0; i < mAdapter.getConversations().size(); i++) {
            if (TextUtils.equals(session, mAdapter.getConversations().get(i).getId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mAdapter.getConversations().remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConversationGroupEvent event) {
        mPresenter.getUnReadCount(mId);
        ArrayList<Conversation> conversations = event.getConversations();
        for (Conversation conversation : conversations) {
            if (conversation.isGrouping() && TextUtils.equals(mId, conversation.getId())) {
                mConversation = conversation;
                textLeftAction.setText(conversation.getGroupingName());
                mAdapter.setConversations(conversation.getChildConversations());
                break;
            }
        }
    }

    @Override
    public void modifyConversationGroupNameSuccess(String name) {
        textLeftAction.setText(name);
    }

    @Override
    public void deleteConversationGroupSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setUnReadCount(int unreadCount) {
        if (unreadCount > 0){
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText(String.valueOf(unreadCount));
        }else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }
}
