/*
 * Lets the user pick a conversation group to move a session into, or create a new group. onCreate
 * reads the arguments set by newInstance, builds the presenter and registers on the EventBus.
 * onViewCreated sets up the toolbar, skin colours and the RecyclerView adapter, then asks the
 * presenter to load the groups. The list arrives as an UpdateConversationGroupEvent on the main
 * thread and fills the adapter; an empty list shows the empty layout and opens the create dialog.
 * Confirming sends the checked group id to the presenter, which reports back through the
 * IConversationGroupManagerView callbacks.
 */
package com.jm.gzb.main.ui.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.main.presenter.ConversationGroupManagerPresenter;
import com.jm.gzb.main.ui.IConversationGroupManagerView;
import com.jm.gzb.main.ui.adapter.ConversationGroupManagerAdapter;
import com.jm.gzb.main.ui.model.UpdateConversationGroupEvent;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.InputDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationGroupManagerFragment extends GzbBaseFragment implements IConversationGroupManagerView {
    /**
     * These argument keys match the activity's Intent keys in text, but they are stored in the
     * fragment's own Bundle.
     */
    private static final String PARAMS_SESSION = "PARAMS_SESSION";
    private static final String PARAMS_CONVERSATION_GROUP_ID = "PARAMS_CONVERSATION_GROUP_ID";
    private static final String PARAMS_TITLE_RES = "PARAMS_TITLE_RES";
    /**
     * The session is passed unchanged to the presenter as the session to move; nothing here parses
     * it.
     */
    private String session;
    private String conversationGroupId;
    /**
     * Title string resource id; 0 means the default move-in title is used.
     */
    private int titleRes;
    private GzbToolbar toolbar;
    private ConversationGroupManagerAdapter mAdapter;
    private ConversationGroupManagerPresenter mPresenter;
    private RecyclerView rv_main;

    /**
     * Values go into the arguments Bundle rather than fields, so they come back when the framework
     * re-creates the fragment through its no-arg constructor.
     */
    public static ConversationGroupManagerFragment newInstance(String session, String cGroupId, int titleRes) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_SESSION, session);
        bundle.putString(PARAMS_CONVERSATION_GROUP_ID, cGroupId);
        bundle.putInt(PARAMS_TITLE_RES, titleRes);
        ConversationGroupManagerFragment fragment = new ConversationGroupManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and 0, which gives the default title and passes a
        // null group id to the adapter.
        if (null != getArguments()) {
            session = getArguments().getString(PARAMS_SESSION);
            conversationGroupId = getArguments().getString(PARAMS_CONVERSATION_GROUP_ID);
            titleRes = getArguments().getInt(PARAMS_TITLE_RES);
        }
        mPresenter = new ConversationGroupManagerPresenter(this);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        CompositeInfoController.getInstance().release(getContext());
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's top-level layout_ attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_conversation_group_manager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        // A custom title replaces the default only when a nonzero resource id was passed.
        if (titleRes != 0) {
            toolbar.getTextLeftAction().setText(titleRes);
        } else {
            toolbar.getTextLeftAction().setText(R.string.main_move_in_group);
        }
        toolbar.getTextRightAction().setText(R.string.main_create_group);
        // Both toolbar actions and tv_ok are routed to this fragment's onClick, which dispatches
        // on the view id.
        toolbar.getTextRightAction().setOnClickListener(this);
        toolbar.getTextLeftAction().setOnClickListener(this);
        // Tints the back-arrow drawable in place with the current skin's main text colour.
        Drawable drawable = ((ImageView)view.findViewById(R.id.imgBack)).getDrawable();
        DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_maintext));
        // Each call pairs a view attribute name with a colour resource for skinning; tv_ok gets
        // both its text colour and its background.
        dynamicAddView(toolbar.getTextRightAction(), "textColor", R.color.color_button_selection);
        dynamicAddView(view.findViewById(R.id.tv_ok), "textColor", R.color.color_button_selection);
        dynamicAddView(view.findViewById(R.id.tv_ok), "background", R.color.color_main_bg);
        dynamicAddView(view.findViewById(R.id.v_line), "background", R.color.color_sub);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        // The adapter receives the current group id, supplies its own LayoutManager, and holds the
        // checked group id that is read on confirm.
        mAdapter = new ConversationGroupManagerAdapter(getContext(), conversationGroupId);
        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(mAdapter.getLinearLayoutManager());
        rv_main.setAdapter(mAdapter);
        // Loading starts only after the adapter exists, because the resulting event writes into
        // mAdapter.
        mPresenter.loadConversationGroups();
    }


    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the view updates below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConversationGroupEvent event) {
        mAdapter.setConversations(event.getConversations());
        // Null and empty are handled alike: the adapter still gets the value first, then the
        // create dialog opens so the user can make a first group.
        if (event.getConversations() == null || event.getConversations().isEmpty()) {
            showCreateConversationGroupDialog();
            // getView() is null once the view is destroyed; in that case the dialog still opens
            // but the empty-state views are skipped.
            if (getView() != null) {
                getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.empty_textView)).setText(R.string.empty_list);
            }
        } else if (getView() != null) {
            getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            // An empty checked id leaves the screen open and makes no presenter call.
            if (null != mAdapter && !TextUtils.isEmpty(mAdapter.getCheckedGroupId())) {
                mPresenter.moveInConversationGroup(mAdapter.getCheckedGroupId(), session);
            }
        } else if (id == R.id.textLeftAction) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.textRightAction) {
            showCreateConversationGroupDialog();
        }
    }

    /**
     * Builds an input dialog. Its OK button rejects empty text with a toast; otherwise it passes
     * the text to the presenter and dismisses the dialog.
     */
    private void showCreateConversationGroupDialog() {
        final InputDialog.Builder builder = new InputDialog.Builder(getActivity());
        builder.setTitle(R.string.main_create_group);
        final EditText editView = builder.getEditText();
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Returning before dismiss keeps the dialog on screen so the user can
                        // still type a name.
                        if (TextUtils.isEmpty(builder.getEditText().getText())) {
                            GzbToastUtils.show(getContext(), R.string.qx_inputvalid, 0);
                            return;
                        }
                        // The text is sent untrimmed, so a name made only of spaces passes the
                        // emptiness check above.
                        mPresenter.createConversationGroup(builder.getEditText().getText().toString());
                        dialog.dismiss();
                    }
                });
        final InputDialog inputDialog = builder.create();
        // Hiding the keyboard on dismiss covers both buttons, since each of them calls dismiss.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    KeyBoardUtils.hideKeyboard(getActivity(), editView);
                }
            }
        });
        inputDialog.show();
        // Both keyboard calls run after show(), so the dialog and its EditText are already
        // displayed.
        KeyBoardUtils.showKeyboardInDialog(inputDialog, editView);
        KeyBoardUtils.showKeyboard(getActivity(), editView);
    }


    /**
     * Clears the adapter's checked group after a creation, so tv_ok does nothing until the user
     * picks again.
     */
    @Override
    public void createConversationGroupSuccess() {
        if (null != mAdapter) {
            mAdapter.clearCheckedGroupId();
        }
    }

    /**
     * The target group id is not used here; success simply closes the screen.
     */
    @Override
    public void moveInConversationGroupSuccess(String cGroupId) {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }


}
