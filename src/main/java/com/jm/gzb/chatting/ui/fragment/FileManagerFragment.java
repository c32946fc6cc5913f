/*
 * Shows a chat session's files, or its images and videos, in one of two RecyclerViews. The
 * fragment creates a ChattingFilePresenter and also acts as that presenter's view. The isFile flag
 * comes from the arguments and changes on tab clicks; it picks which list is visible, which load
 * runs, and which results may show the shared empty label. The presenter keeps the selection, and
 * the fragment reads it to show the count, clear it, size the forward and delete prompts and
 * delete the chosen messages. initViews has to run before any load, because it builds the
 * presenter and both adapters.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.jm.gzb.chatting.presenter.ChattingFilePresenter;
import com.jm.gzb.chatting.ui.IChattingFileView;
import com.jm.gzb.chatting.ui.adapter.FileManagerAdapter;
import com.jm.gzb.chatting.ui.adapter.ImageManagerAdapter;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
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

public class FileManagerFragment extends GzbBaseFragment implements IChattingFileView, View.OnClickListener {


    /**
     * Argument keys written by both newInstance factories and read back in onCreate.
     */
    private static final String PARAM_SESSION = "PARAM_SESSION";
    private static final String PARAM_IS_FILE = "PARAM_IS_FILE";

    /**
     * Assigned in initViews and detached in onDestroy. Every presenter call in this class goes
     * through it, so it is null until onViewCreated has run.
     */
    private ChattingFilePresenter mChattingFilePresenter;

    private String mSession;
    /**
     * True shows the file list and false shows the image and video list. It stays false when the
     * argument is absent.
     */
    private boolean isFile;


    private ConstraintLayout toolbar;
    private ImageView imgBack;
    //底部bar部分
    private LinearLayout ll_bottom_bar;
    private RelativeLayout file_choose_layout;
    //    选择按钮分割线
    private View v_line_1;

    private RecyclerView rv_files;
    private RecyclerView rv_images;
    private FileManagerAdapter mFileManagerAdapter;
    private ImageManagerAdapter mImageManagerAdapter;

    //标签栏
    private TextView mTabFileManager,mTabImageManager;


    // use newInstance() instead.
    @Deprecated
    public static FileManagerFragment newInstance(String session) {
        // Stores only the session, so onCreate leaves isFile false and the fragment opens on the
        // image list.
        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SESSION, session);
        fileManagerFragment.setArguments(args);
        return fileManagerFragment;
    }

    /**
     * Packs both the session and the list kind into the arguments bundle that onCreate unpacks.
     */
    public static FileManagerFragment newInstance(String session,boolean isFile) {
        FileManagerFragment fileManagerFragment = new FileManagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SESSION, session);
        args.putBoolean(PARAM_IS_FILE,isFile);
        fileManagerFragment.setArguments(args);
        return fileManagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSession stays null and isFile stays false.
        if (getArguments() != null) {
            mSession = getArguments().getString(PARAM_SESSION);
            isFile = getArguments().getBoolean(PARAM_IS_FILE,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_manager, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews has to come first: it creates mChattingFilePresenter, which the load call
        // below dereferences, and the adapters that receive the results.
        initViews(view);
        if (isFile){
            mChattingFilePresenter.loadFileMessages();
        }else {
            mChattingFilePresenter.loadImageMessages();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in initViews.
        mChattingFilePresenter.detach();
    }

    private void initViews(View view) {
        //绑定
        mChattingFilePresenter = new ChattingFilePresenter(this);
        // Both adapters built below receive this same presenter instance, so they and the fragment
        // work against one presenter.
        mChattingFilePresenter.attach(this);

        toolbar = (ConstraintLayout) view.findViewById(R.id.toolbar);
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        file_choose_layout = (RelativeLayout) view.findViewById(R.id.file_choose_layout);
        // Tapping the selection count clears the whole selection; see the file_choose_layout case
        // in onClick.
        file_choose_layout.setOnClickListener(this);

        dynamicAddView(toolbar, "background", R.color.color_main_bg);
        // The toolbar title follows isFile, but it is set only here, so later tab clicks do not
        // change it.
        if (isFile) {
            ((TextView) toolbar.findViewById(R.id.textLeftAction)).setText(R.string.session_set_file_list);
        }else {
            ((TextView) toolbar.findViewById(R.id.textLeftAction)).setText(R.string.session_set_image_video);
        }


        toolbar.findViewById(R.id.textLeftAction).setOnClickListener(this);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        toolbar.findViewById(R.id.textRightAction).setOnClickListener(this);
        dynamicAddView(toolbar, "background", R.color.color_main_bg);

        TextView textLeftAction = (TextView) view.findViewById(R.id.textLeftAction);

        // Tints the back arrow with the main text colour that SkinManager returns at this moment.
        Drawable tempTintDrawable = imgBack.getDrawable();
        DrawableCompat.setTint(tempTintDrawable, SkinManager.getInstance().getColor(R.color.color_maintext));

        TextView textRightAction = (TextView) view.findViewById(R.id.textRightAction);
        // Index 0 of getCompoundDrawables is the left drawable of the right-hand action, and it is
        // tinted the same way as the back arrow.
        Drawable textRightDrawable = textRightAction.getCompoundDrawables()[0];
        DrawableCompat.setTint(textRightDrawable, SkinManager.getInstance().getColor(R.color.color_maintext));


        // The selection count badge gets the sub background colour instead of the text colour.
        Drawable txtChooseBackDrawable = toolbar.findViewById(R.id.txt_choose_count).getBackground();
        DrawableCompat.setTint(txtChooseBackDrawable, SkinManager.getInstance().getColor(R.color.color_sub_bg));


        ImageView ivForward = (ImageView) view.findViewById(R.id.iv_forward);
        Drawable tempForwardTintDrawable = ivForward.getDrawable();
        DrawableCompat.setTint(tempForwardTintDrawable, SkinManager.getInstance().getColor(R.color.color_maintext));

        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        Drawable ivDeleteDrawable = ivDelete.getDrawable();
        DrawableCompat.setTint(ivDeleteDrawable, SkinManager.getInstance().getColor(R.color.color_maintext));

        dynamicAddView(view.findViewById(R.id.tv_forward), "textColor", R.color.color_maintext);
        dynamicAddView(view.findViewById(R.id.tv_delete), "textColor", R.color.color_maintext);

        dynamicAddView(textLeftAction, "textColor", R.color.color_maintext);
        dynamicAddView(textRightAction, "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.textLeftAction), "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.txt_choose_count), "textColor", R.color.color_maintext);
        dynamicAddView(toolbar.findViewById(R.id.txt_cancel_choose), "textColor", R.color.color_maintext);

        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        v_line_1 = view.findViewById(R.id.v_line_1);
        rv_files = (RecyclerView) view.findViewById(R.id.rv_files);
        rv_images = (RecyclerView) view.findViewById(R.id.rv_images);
        // With no item animators, notifyItemChanged redraws a row in place without a change
        // animation.
        rv_files.setItemAnimator(null);
        rv_images.setItemAnimator(null);
        mFileManagerAdapter = new FileManagerAdapter(getContext(), mChattingFilePresenter);
        mImageManagerAdapter = new ImageManagerAdapter(getContext(), mChattingFilePresenter);
        rv_files.setLayoutManager(mFileManagerAdapter.getLayoutManager());
        rv_files.setAdapter(mFileManagerAdapter);
        // The image list takes the adapter's grid layout manager, while the file list takes the
        // file adapter's own layout manager.
        rv_images.setLayoutManager(mImageManagerAdapter.getGridLayoutManager());
        rv_images.setAdapter(mImageManagerAdapter);

        //标签栏
        mTabFileManager = (TextView) view.findViewById(R.id.tab_file_manager);
        mTabImageManager = (TextView) view.findViewById(R.id.tab_image_manager);

        view.findViewById(R.id.tab_file_manager).setOnClickListener(this);
        view.findViewById(R.id.tab_image_manager).setOnClickListener(this);

        //选中后操作按钮
        view.findViewById(R.id.rl_forward).setOnClickListener(this);
        view.findViewById(R.id.rl_delete).setOnClickListener(this);

        // Only the list that matches isFile is shown. The other one stays in the layout, hidden,
        // until a tab click swaps them.
        if (isFile){
            rv_files.setVisibility(View.VISIBLE);
            rv_images.setVisibility(View.GONE);

        }else {

            rv_files.setVisibility(View.GONE);
            rv_images.setVisibility(View.VISIBLE);

        }


        dynamicAddView(rv_images, "background", R.color.color_sub_bg);
        dynamicAddView(rv_files, "background", R.color.color_sub_bg);
        dynamicAddView(view.findViewById(R.id.textEmpty), "textColor", R.color.color_subtext);
    }

    @Override
    public String session() {
        return mSession;
    }

    @Override
    public void loadFileMessagesSuccess(List<FileWrapper> fileWrappers) {
        // The adapter takes the results even when the file list is hidden. This method only ever
        // shows the empty label; hiding it again is left to the tab clicks.
        mFileManagerAdapter.setFileWrappers(fileWrappers);
        // Both lists share one empty label. For file results it is shown only while the file
        // list is the one shown.
        if (isFile && (fileWrappers == null || fileWrappers.isEmpty())) {
            findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadImageMessagesSuccess(List<FileWrapper> imageWrappers) {
        mImageManagerAdapter.setImageWrappers(imageWrappers);
        // Null and empty image results both show the shared empty label while the image list is
        // the one shown.
        if (!isFile && (imageWrappers == null || imageWrappers.isEmpty())) {
            findViewById(getView(), R.id.textEmpty).setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void showBottomBar() {
        ll_bottom_bar.setVisibility(View.VISIBLE);
        v_line_1.setVisibility(View.VISIBLE);
        file_choose_layout.setVisibility(View.VISIBLE);
        // The count is read from the presenter's selection each time the bar is shown, so with
        // three wrappers selected the badge reads 3.
        int size = mChattingFilePresenter.getSelectedWrappers().size();
        ((TextView) file_choose_layout.findViewById(R.id.txt_choose_count)).setText(String.valueOf(size));
    }

    @Override
    public void dismissBottomBar() {
        // Hides the same three views that showBottomBar reveals, and leaves the count text
        // unchanged.
        ll_bottom_bar.setVisibility(View.GONE);
        v_line_1.setVisibility(View.GONE);
        file_choose_layout.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged() {
        // Refreshes both adapters, whichever list is currently visible.
        mImageManagerAdapter.notifyDataSetChanged();
        mFileManagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyFileItemChanged(int index) {
        mFileManagerAdapter.notifyItemChanged(index);
    }

    @Override
    public void notifyImageItemChanged(int index) {
        mImageManagerAdapter.notifyItemChanged(index);
    }

    @Override
    public void toastTips(String msg, int duration) {
        GzbToastUtils.show(getContext(), msg, duration);
    }

    @Override
    public void errorToast(String errorMsg, int duration) {
        GzbToastUtils.show(getContext(), errorMsg, duration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.textLeftAction:
                // getActivity() returns null once the fragment is detached, and in that case the
                // back actions do nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.file_choose_layout:
                // Hands every selected wrapper to unSelectItem in a single call. With nothing
                // selected, the array passed is empty.
                List<FileWrapper> selectedWrappers = mChattingFilePresenter.getSelectedWrappers();
                mChattingFilePresenter.unSelectItem(selectedWrappers.toArray(new FileWrapper[]{}));
                break;

            //标签栏
            case R.id.tab_file_manager:
                // Switching tabs changes visibility and tab colours and loads the list now shown
                // while it is still empty; the presenter adds file results to its list, so a
                // second load would repeat them.
                rv_files.setVisibility(View.VISIBLE);
                rv_images.setVisibility(View.GONE);
                mTabFileManager.setTextColor(getResources().getColor(R.color.red_ffa00000));
                mTabImageManager.setTextColor(getResources().getColor(R.color.gray_333333));
                // isFile now follows the tab, so later load results decide the empty label for the
                // list on screen. The shared label is hidden first.
                isFile = true;
                findViewById(getView(), R.id.textEmpty).setVisibility(View.GONE);
                if (mFileManagerAdapter.getItemCount() == 0) {
                    mChattingFilePresenter.loadFileMessages();
                }
                break;
            case R.id.tab_image_manager:

                rv_files.setVisibility(View.GONE);
                rv_images.setVisibility(View.VISIBLE);

                mTabImageManager.setTextColor(getResources().getColor(R.color.red_ffa00000));
                mTabFileManager.setTextColor(getResources().getColor(R.color.gray_333333));
                isFile = false;
                findViewById(getView(), R.id.textEmpty).setVisibility(View.GONE);
                if (mImageManagerAdapter.getItemCount() == 0) {
                    mChattingFilePresenter.loadImageMessages();
                }
                break;

            //转发
            case R.id.rl_forward:

                // performForward is the step that confirms and sends, and it reads the presenter's
                // selection again at the time it runs.
                SelectUtils.showForTransmit(getActivity());

                break;
            //删除
            case R.id.rl_delete:

                showFileDeleteDialog();

                break;


        }
    }

    /**
     * 消息转发
     */
    public void performForward(CopyOnWriteArrayList<SelectResult> selectResults) {
        // A null or empty recipient list shows no dialog and forwards nothing.
        if (selectResults != null && selectResults.size() > 0) {
            StringBuilder title = new StringBuilder();
            final String[] forwardIds = new String[selectResults.size()];
            // The ids and the title are built in the same order. Recipients named A and B with
            // jids a and b give the title A、B and the ids {a, b}.
            for (int i = 0; i < selectResults.size(); i++) {
                SelectResult result = selectResults.get(i);
                forwardIds[i] = result.getJid();
                if (i != 0) {
                    title.append("、");
                }
                title.append(result.getName());
            }
            // The count in the message is the number of selected wrappers, not of recipients: two
            // recipients with five selected items reports 5.
            String message = String.format(getString(R.string.forward_multiple_numeral_messages),
                    String.valueOf(mChattingFilePresenter.getSelectedWrappers().size()));
            JMDialogs.showTextConfirmDialog(getContext(), String.format(getString(R.string.forward_send_to), title.toString()),
                    message, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming forwards the selection to every collected jid, while the
                            // cancel callback only closes the dialog.
                            mChattingFilePresenter.forwardMessage(forwardIds);
                            dialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Asks before deleting the selected messages, and the prompt quotes the current selection
     * size. The dialog's check box arrives as isCheck and decides whether local files are removed
     * as well.
     */
    private void showFileDeleteDialog() {
        //弹框
        GzbCheckBoxDialog.create(getActivity(), getResources().getString(R.string.tip),
                String.format(getResources().getString(R.string.file_management_delect_numeral_files),
                        String.valueOf(mChattingFilePresenter.getSelectedWrappers().size())),
                getString(R.string.clean_message_file_cache_sub)).setButtonCallback(new GzbCheckBoxDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog, boolean isCheck) {
                // The dialog is closed before any deletion runs.
                dialog.dismiss();
                // Iterating over a copy keeps the loop unaffected by any change that
                // deleteMessages makes to the presenter's selection list.
                List<FileWrapper> list = new ArrayList<>(mChattingFilePresenter.getSelectedWrappers());
                for (Object entity : list) {
                    FileWrapper fileWrapper = (FileWrapper) entity;
                    BaseMessage baseMessage = fileWrapper.getBaseMessage();
                    // Messages are deleted by id, one call per selected wrapper.
                    mChattingFilePresenter.deleteMessages(baseMessage.getId());
                    // A local file is removed only when the box was checked and the message is a
                    // FileMessage with a path; for other message types only the message is
                    // deleted.
                    if (isCheck && (baseMessage instanceof FileMessage)) {
                        FileUtils.deleteFile(((FileMessage) baseMessage).getPath());
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
