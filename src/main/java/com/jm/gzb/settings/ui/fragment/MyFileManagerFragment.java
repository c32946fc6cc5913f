/*
 * Shows the user's received and sent file messages in two lists switched by a segmented tab bar,
 * and lets the user multi-select files to forward or delete them. initViews creates the presenter,
 * wires the toolbar and bottom bar, builds the tabs and gives each RecyclerView its own adapter;
 * onViewCreated then asks the presenter to load both lists. Results and updates come back through
 * the view-interface methods (the load-success callbacks, item and data notifications, and showing
 * or hiding the bottom bar). mCurrentPosition records the visible tab (0 received, 1 sent) and
 * decides whose emptiness controls the single empty-text view. Selection lives in the presenter,
 * and the bottom bar, delete dialog and forward confirmation all read its selected wrappers.
 */
package com.jm.gzb.settings.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.ui.adapter.FileManagerAdapter;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.search.ui.activity.SearchFileActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.settings.presenter.MyFileManagerPresenter;
import com.jm.gzb.settings.ui.IMyFileManagerView;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbCheckBoxDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyFileManagerFragment extends GzbBaseFragment implements IMyFileManagerView, View.OnClickListener {

    /**
     * Created in initViews and handed to both adapters, so a selection made in either list is held
     * in this one object.
     */
    private MyFileManagerPresenter myFileManagerPresenter;
    private RecyclerView rv_receive_files;
    private RecyclerView rv_sent_files;
    private LinearLayout ll_bottom_bar;
    private RelativeLayout file_choose_layout;
    private View v_line_1;
    private FileManagerAdapter mReceiveFileManagerAdapter;
    private FileManagerAdapter mSentFileManagerAdapter;
    private LinearLayout ll_tab;
    /**
     * Tab labels in display order; a label's index here becomes its tab's tag and the value
     * compared with mCurrentPosition.
     */
    private List<String> mTabTitle = new ArrayList<>();
    /**
     * Tab TextViews in the same order as mTabTitle; the tab click handler walks this list to
     * restyle every other tab as unselected.
     */
    private List<TextView> mTvList = new ArrayList<>();
    /**
     * Index of the selected tab: 0 shows the received list, 1 the sent list. Starts at 0, so the
     * received tab is styled as selected when the tabs are first built.
     */
    int mCurrentPosition = 0;
    private ConstraintLayout toolbar;
    private ImageView imgBack;

    /**
     * Attaches an empty Bundle; this class reads no arguments from it.
     */
    public static MyFileManagerFragment newInstance() {
        MyFileManagerFragment fileManagerFragment = new MyFileManagerFragment();
        Bundle bundle = new Bundle();
        fileManagerFragment.setArguments(bundle);
        return fileManagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myfile_manager, null);
        // initViews must run here because onViewCreated relies on the presenter it creates.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both lists are requested up front, so switching tabs only toggles visibility and never
        // triggers a new load.
        myFileManagerPresenter.loadMyReceiveFileMessages();
        myFileManagerPresenter.loadMySentFileMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching releases the presenter's hold on this view once the fragment is destroyed.
        myFileManagerPresenter.detach();
    }

    /**
     * Builds all view state once per inflated layout: skin bindings and tints, click listeners,
     * tabs, and the two list adapters.
     */
    private void initViews(View contentView) {
        myFileManagerPresenter = new MyFileManagerPresenter(this);
        myFileManagerPresenter.attach(this);

        toolbar = contentView.findViewById(R.id.toolbar);
        imgBack = contentView.findViewById(R.id.imgBack);
        // Binds the toolbar's background attribute to a skin color resource through the base
        // class, alongside the other dynamicAddView calls below.
        dynamicAddView(toolbar,"background",R.color.color_main_bg);
        ((TextView) toolbar.findViewById(R.id.textLeftAction)).setText(null);
        TextView textLeftAction = (TextView) contentView.findViewById(R.id.textLeftAction);
        // Tinted with the color SkinManager returns at this moment; this requires imgBack to have
        // a drawable in the layout.
        DrawableCompat.setTint(
                imgBack.getDrawable(),
                SkinManager.getInstance().getColor(R.color.color_maintext));
        TextView textRightAction = (TextView) contentView.findViewById(R.id.textRightAction);
        // Index 0 of getCompoundDrawables is the left (start) drawable, so the layout must give
        // textRightAction a left drawable for the tint call to have something to act on.
        DrawableCompat.setTint(
                textRightAction.getCompoundDrawables()[0],
                SkinManager.getInstance().getColor(R.color.color_maintext));

        // The count label's background drawable is tinted, so the layout must give it a
        // background.
        View txCount = toolbar.findViewById(R.id.txt_choose_count);
        DrawableCompat.setTint(
                txCount.getBackground(),
                SkinManager.getInstance().getColor(R.color.color_sub_bg));

        ImageView ivForward = contentView.findViewById(R.id.iv_forward);
        DrawableCompat.setTint(
                ivForward.getDrawable(),
                SkinManager.getInstance().getColor(R.color.color_maintext));

        ImageView ivDelete = contentView.findViewById(R.id.iv_delete);
        DrawableCompat.setTint(
                ivDelete.getDrawable(),
                SkinManager.getInstance().getColor(R.color.color_maintext));


        dynamicAddView(contentView.findViewById(R.id.tv_forward), "textColor", R.color.color_maintext);
        dynamicAddView(contentView.findViewById(R.id.tv_delete), "textColor", R.color.color_maintext);

        dynamicAddView(textLeftAction, "textColor", R.color.color_maintext);
        dynamicAddView(textRightAction, "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.textLeftAction), "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.txt_choose_count), "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.txt_cancel_choose), "textColor", R.color.color_maintext);

        ((TextView) toolbar.findViewById(R.id.textLeftAction)).setText(R.string.my_files);
        // The title and the back arrow both finish the activity (see onClick).
        toolbar.findViewById(R.id.textLeftAction).setOnClickListener(this);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        toolbar.findViewById(R.id.textRightAction).setOnClickListener(this);

        ll_bottom_bar = (LinearLayout) contentView.findViewById(R.id.ll_bottom_bar);
        v_line_1 = contentView.findViewById(R.id.v_line_1);
        file_choose_layout = (RelativeLayout) contentView.findViewById(R.id.file_choose_layout);
        // Tapping the selection header clears the whole selection rather than toggling one item.
        file_choose_layout.setOnClickListener(this);

        rv_receive_files = (RecyclerView) contentView.findViewById(R.id.rv_receive_files);
        rv_sent_files = (RecyclerView) contentView.findViewById(R.id.rv_sent_files);

        ll_tab = contentView.findViewById(R.id.ll_tab);

        // Received is added first so it becomes index 0, matching the initial mCurrentPosition and
        // rv_receive_files in the click logic.
        mTabTitle.add(getResources().getString(R.string.file_management_receive_file));
        mTabTitle.add(getResources().getString(R.string.file_management_send_file));
        builtTabTitle();

        // With no item animator, the notifyItemChanged calls used for selection updates rebind
        // rows in place without a change animation.
        rv_receive_files.setItemAnimator(null);
        rv_sent_files.setItemAnimator(null);

        // Both adapters share the one presenter, which keeps the selection state that the bottom
        // bar and dialogs read.
        mReceiveFileManagerAdapter = new FileManagerAdapter(getContext(), myFileManagerPresenter);
        mSentFileManagerAdapter = new FileManagerAdapter(getContext(), myFileManagerPresenter);

        // Each adapter supplies its own layout manager; a layout manager cannot be shared between
        // two RecyclerViews.
        rv_receive_files.setLayoutManager(mReceiveFileManagerAdapter.getLayoutManager());
        rv_receive_files.setAdapter(mReceiveFileManagerAdapter);
        rv_sent_files.setLayoutManager(mSentFileManagerAdapter.getLayoutManager());
        rv_sent_files.setAdapter(mSentFileManagerAdapter);


        dynamicAddView(contentView.findViewById(R.id.v_line),"background",R.color.color_sub);
        dynamicAddView(contentView.findViewById(R.id.v_line_1),"background",R.color.color_sub);
        dynamicAddView(contentView.findViewById(R.id.v_line_2),"background",R.color.color_sub);
        // Bottom-bar actions; both act on the presenter's current selection.
        contentView.findViewById(R.id.rl_forward).setOnClickListener(this);
        contentView.findViewById(R.id.rl_delete).setOnClickListener(this);

        dynamicAddView(contentView.findViewById(R.id.textEmpty),"textColor",R.color.color_subtext);
    }
    /**
     * Rebuilds the tab row from mTabTitle. It returns early if the row view is missing, and clears
     * mTvList together with the row's children so the list stays aligned with the tabs
     * buildSwitchButton appends.
     */
    private void builtTabTitle() {
        if (ll_tab == null) {
            return;
        }
        if (ll_tab.getChildCount() > 0) {
            ll_tab.removeAllViews();
            mTvList.clear();
        }

        int index = 0;
        for (String title:mTabTitle) {
            TextView button = buildSwitchButton(index, title);
            ll_tab.addView(button);
            index++;
        }
    }

    /**
     * Creates one tab that takes an equal share of the row by weight, tagged with its index. The
     * background depends on position and selection: a lone tab gets the standalone shape, index 0
     * the left shape, the last index the right shape, and any other index the center shape, each
     * in a selected (white text) or unselected (gray text) variant. Example: with two titles and
     * mCurrentPosition 0, index 0 gets the left selected shape and index 1 the right unselected
     * shape.
     */
    private TextView buildSwitchButton(int index, String title) {
        TextView textView = new TextView(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = (float)1.0;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTag(index);

        if (mTabTitle.size() == 1) {
            textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
            textView.setTextColor(getResources().getColor(R.color.white_ffffff));
        } else {
            if (index == 0) {
                if (mCurrentPosition == index) { //选中
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
                    textView.setTextColor(getResources().getColor(R.color.white_ffffff));
                } else { //未被选中
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }
            } else if (index == mTabTitle.size() - 1) {
                if (mCurrentPosition == index) {
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
                    textView.setTextColor(getResources().getColor(R.color.white_ffffff));
                } else {
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }


            } else {
                if (mCurrentPosition == index) {
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
                    textView.setTextColor(getResources().getColor(R.color.white_ffffff));
                } else {
                    textView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
                    textView.setTextColor(getResources().getColor(R.color.gray));
                }

            }
        }

        // The pixel size is applied with COMPLEX_UNIT_PX, so the dimension is not scaled a second
        // time as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_sub_size));

        // On click the tapped tab is styled as selected, mCurrentPosition takes its tag, the
        // matching list is shown, and all other tabs are restyled as unselected. Tags are Integers
        // set by setTag(index), which makes the casts hold.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nowTextView = (TextView) v;
                if (mTvList.size() == 1) {
                    nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement));
                } else {
                    if ((Integer)nowTextView.getTag() == 0) {
                        nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left));
                    } else if ((Integer)nowTextView.getTag() == mTvList.size() - 1) {
                        nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right));
                    } else {
                        nowTextView.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen));
                    }
                }
                nowTextView.setTextColor(getResources().getColor(R.color.white_ffffff));
                mCurrentPosition = (Integer) nowTextView.getTag();

                // The empty text is hidden first and shown again only if the newly visible list
                // has no items.
                findViewById(getView(), R.id.textEmpty).setVisibility(View.GONE);
                if (mCurrentPosition == 0) { //接收文件
                    rv_receive_files.setVisibility(View.VISIBLE);
                    rv_sent_files.setVisibility(View.GONE);
                    if (mReceiveFileManagerAdapter.getItemCount() == 0) {
                        findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
                    }

                } else { //发送文件
                    rv_receive_files.setVisibility(View.GONE);
                    rv_sent_files.setVisibility(View.VISIBLE);
                    if (mSentFileManagerAdapter.getItemCount() == 0) {
                        findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
                    }

                }

                for(TextView textViewTemp:mTvList) {
                    // Compared by reference, so only the tapped TextView itself is skipped.
                    if (textViewTemp != nowTextView) {
                        textViewTemp.setTextColor(getResources().getColor(R.color.gray));
                        if (mTvList.size() == 1) {
                            textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_unclick));
                        } else {
                            if ((Integer) textViewTemp.getTag() == 0) {
                                textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_left_unclick));
                            } else if ((Integer) textViewTemp.getTag() == mTvList.size() - 1) {
                                textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_right_unclick));
                            } else {
                                textViewTemp.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_change_tenement_cen_unclick));
                            }
                        }
                    }
                }
            }
        });
        // Appended in build order, so mTvList positions match the tags and the size checks in the
        // click handler.
        mTvList.add(textView);

        return textView;
    }

    /**
     * Shows the selection header, bottom bar and divider, and refreshes the count label from the
     * presenter on every call.
     */
    @Override
    public void showBottomBar() {
        file_choose_layout.setVisibility(View.VISIBLE);
        ll_bottom_bar.setVisibility(View.VISIBLE);
        v_line_1.setVisibility(View.VISIBLE);
        // For example, three selected wrappers set the label to "3".
        int size = myFileManagerPresenter.getSelectedWrappers().size();
        TextView txt_choose_count = (TextView) file_choose_layout.findViewById(R.id.txt_choose_count);
        txt_choose_count.setText(String.valueOf(size));
    }

    @Override
    public void dismissBottomBar() {
        ll_bottom_bar.setVisibility(View.GONE);
        v_line_1.setVisibility(View.GONE);
        file_choose_layout.setVisibility(View.GONE);
    }

    /**
     * Refreshes both adapters in full, then shows the empty text if the visible tab's adapter has
     * no items; a position other than 0 or 1 changes nothing.
     */
    @Override
    public void notifyDataChanged() {
        mReceiveFileManagerAdapter.notifyDataSetChanged();
        mSentFileManagerAdapter.notifyDataSetChanged();
        if (mCurrentPosition == 0) {
            if (mReceiveFileManagerAdapter.getItemCount() == 0) {
                findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
            }

        } else if (mCurrentPosition == 1){
            if (mSentFileManagerAdapter.getItemCount() == 0) {
                findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Rebinds one row of the received list, for example after its selection state changes.
     */
    @Override
    public void notifyReceiveFileItemChanged(int position) {
        mReceiveFileManagerAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifySentFileItemChanged(int position) {
        mSentFileManagerAdapter.notifyItemChanged(position);
    }

    /**
     * Hands the loaded wrappers to the received adapter. The empty text is shown only when the
     * received tab is visible, because both lists share that one view.
     */
    @Override
    public void loadReceiveFileMessagesSuccess(List<FileWrapper> wrappers) {
        mReceiveFileManagerAdapter.setFileWrappers(wrappers);
        if (mCurrentPosition == 0 && mReceiveFileManagerAdapter.getItemCount() == 0) {
            findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as the received case, gated on the sent tab (position 1) being visible.
     */
    @Override
    public void loadSentFileMessagesSuccess(List<FileWrapper> wrappers) {
        mSentFileManagerAdapter.setFileWrappers(wrappers);
        if (mCurrentPosition == 1 && mSentFileManagerAdapter.getItemCount() == 0) {
            findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void toastTips(String msg, int duration) {
        GzbToastUtils.show(getContext(), msg, duration);
    }

    /**
     * Displays errors exactly as toastTips displays ordinary tips.
     */
    @Override
    public void errorToast(String errorMsg, int duration) {
        GzbToastUtils.show(getContext(), errorMsg, duration);
    }

    /**
     * Routes clicks from the toolbar, the selection header and the bottom bar; ids without a case
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_choose_layout:
                List<FileWrapper> selectWrappers = myFileManagerPresenter.getSelectedWrappers();
                // The selection is passed as an array copy, so the presenter can change its own
                // list while unselecting every item in it.
                myFileManagerPresenter.unSelectItem(selectWrappers.toArray(new FileWrapper[0]));
                break;
            case R.id.textLeftAction:
            case R.id.imgBack:
                // getActivity is null once the fragment is detached, so the finish call is skipped
                // then.
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.rl_delete:
                showFileDeleteDialog();
                break;
            case R.id.rl_forward:
                // Opens the target picker used for forwarding; the chosen targets are handled by
                // performForward.
                SelectUtils.showForTransmit(getActivity());
                break;
            case R.id.textRightAction:
                // Prefers the fragment's context and falls back to the activity.
                if(getContext() != null){
                    SearchFileActivity.startActivity(getContext());
                }else if(getActivity() != null){
                    SearchFileActivity.startActivity(getActivity());
                }
                break;

        }
    }

    /**
     * Turns picked targets into a confirmation dialog; null or empty results return without
     * showing anything. Target ids go into an array in result order and names are joined with "、",
     * so targets named A and B give ids [jidA, jidB] and the title text "A、B". Only the positive
     * button forwards.
     */
    public void performForward(CopyOnWriteArrayList<SelectResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }

        StringBuilder forwardName = new StringBuilder();
        // Sized from results.size(), which the loop also reads, so every slot is filled by one
        // result.
        String[] forwardTargetIds = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            SelectResult result = results.get(i);

            forwardTargetIds[i] = result.getJid();

            if (i != 0) {
                forwardName.append("、");
            }
            forwardName.append(result.getName());
        }

        // The message count is the selection size when the dialog is built, not the number of
        // targets.
        String forwardContent = String.format(getString(R.string.forward_multiple_numeral_messages),
                String.valueOf(myFileManagerPresenter.getSelectedWrappers().size()));
        JMDialogs.showTextConfirmDialog(getContext(),
                String.format(getString(R.string.forward_send_to), forwardName.toString()),
                forwardContent,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the selected messages to every collected id, then closes the
                        // dialog.
                        myFileManagerPresenter.forwardMessage(forwardTargetIds);
                        dialog.dismiss();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Asks for confirmation before deleting the selected files, with the selection size in the
     * prompt and a checkbox offering to remove the locally stored files as well.
     */
    private void showFileDeleteDialog() {
        GzbCheckBoxDialog.create(
                getActivity(),
                getResources().getString(R.string.tip),
                String.format(getResources().getString(R.string.file_management_delect_numeral_files),
                        String.valueOf(myFileManagerPresenter.getSelectedWrappers().size())),
                getString(R.string.clean_message_file_cache_sub))
                .setButtonCallback(new GzbCheckBoxDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog, boolean isCheck) {
                        dialog.dismiss();
                        // A copy is iterated, so the loop is not affected if deleteMessages
                        // changes the presenter's selection list.
                        List<FileWrapper> selectWrappers = new ArrayList<>(myFileManagerPresenter.getSelectedWrappers());

                        for(FileWrapper fileWrapper:selectWrappers) {
                            BaseMessage baseMessage = fileWrapper.getBaseMessage();
                            myFileManagerPresenter.deleteMessages(baseMessage.getId());
                            // The local file is removed only when the box was ticked and the
                            // message is a FileMessage; otherwise only the message record is
                            // deleted.
                            if(isCheck && baseMessage instanceof FileMessage){
                                FileUtils.deleteFile(((FileMessage)baseMessage).getPath());
                            }
                        }
                        // Hides the selection UI, then re-checks whether the visible tab has
                        // become empty and shows the empty text if so.
                        dismissBottomBar();

                        if (mCurrentPosition == 0) {
                            if (mReceiveFileManagerAdapter.getItemCount() == 0) {
                                findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
                            }

                        } else if (mCurrentPosition == 1){
                            if (mSentFileManagerAdapter.getItemCount() == 0) {
                                findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling only closes the dialog; the selection is left unchanged.
                        dialog.dismiss();
                    }
                }).show();
    }
}
