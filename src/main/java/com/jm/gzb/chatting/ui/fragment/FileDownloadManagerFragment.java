/*
 * Shows the download screen for one file message: its name, icon, size, a progress bar and a
 * single operation button. onCreate reads the message id from the arguments. onViewCreated binds
 * the views, creates the presenter and asks it for the message. From then on the presenter drives
 * the screen through setFileName, setFileIcon, setDownloadSize, updateDownloadFileProgress and
 * changeDownloadFileState, and every button click goes back to the presenter's
 * handleOperationClick. The presenter is detached in onDestroy.
 */
package com.jm.gzb.chatting.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.presenter.FileDownloadPresenter;
import com.jm.gzb.chatting.ui.IFileDownloadManagerView;
import com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.chatting.ui.view.NumberProgressBar;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;

import java.io.File;

public class FileDownloadManagerFragment extends GzbBaseFragment implements IFileDownloadManagerView {
    private static final String PARAMS_MESSAGEID = "PARAMS_MESSAGEID";

    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to getFileMessageById.
     */
    private String fileMessageId;

    /**
     * Created in initViews, so it exists only after the view has been created; onDestroy detaches
     * it.
     */
    private FileDownloadPresenter mPresenter;
    private Button btn_file_operation;
    private TextView tv_size, tv_file_name;
    private ImageView iv_file_icon;
    private NumberProgressBar custom_progress;

    /**
     * The given id is stored under PARAMS_MESSAGEID and read back in onCreate.
     */
    public static FileDownloadManagerFragment newInstance(String fileId) {
        Bundle args = new Bundle();
        args.putString(PARAMS_MESSAGEID, fileId);

        FileDownloadManagerFragment fragment = new FileDownloadManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fileMessageId = getArguments().getString(PARAMS_MESSAGEID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_download_manager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Creates the presenter first and configures the progress bar: no percentage text, corner
     * radius from dim_3_dp, unreached color from the skin. getFileMessageById is called only after
     * every view is bound, so presenter callbacks can update all of them.
     */
    private void initViews(View view) {
        mPresenter = new FileDownloadPresenter(this);
        iv_file_icon = view.findViewById(R.id.iv_file_icon);
        tv_file_name = view.findViewById(R.id.tv_file_name);
        tv_size = view.findViewById(R.id.tv_size);
        custom_progress = view.findViewById(R.id.custom_progress);
        custom_progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        custom_progress.setProgressBarRoundCornerRadius(getResources().getDimensionPixelSize(R.dimen.dim_3_dp));
        btn_file_operation = view.findViewById(R.id.btn_file_operation);
        btn_file_operation.setOnClickListener(onOperationBtnClickListener);

        custom_progress.setUnreachedBarColor(SkinManager.getInstance().getColor(R.color.color_sub));

        mPresenter.getFileMessageById(fileMessageId);

        dynamicAddView(tv_file_name, "textColor", R.color.color_maintext);
        dynamicAddView(tv_size, "textColor", R.color.color_subtext);
    }

    /**
     * Besides the text view, also sets the left title of the host when the host is a
     * FileDownloadManagerActivity; with any other host, only the text view changes.
     */
    @Override
    public void setFileName(String FileName) {
        tv_file_name.setText(FileName);
        FragmentActivity activity = getActivity();
        if (activity instanceof FileDownloadManagerActivity) {
            ((FileDownloadManagerActivity) activity).setLeftTitle(FileName);
        }
    }

    @Override
    public void setFileIcon(int resId) {
        iv_file_icon.setImageResource(resId);
    }

    @Override
    public void updateDownloadFileProgress(ProgressInfo progressInfo) {
        // Each update makes the bar visible and hides its text again, and sets the maximum before
        // the progress. For example, max 200 and progress 50 fill a quarter of the bar.
        custom_progress.setVisibility(View.VISIBLE);
        custom_progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        custom_progress.setMax(progressInfo.getMax());
        custom_progress.setProgress(progressInfo.getProgress());
    }

    @Override
    public void setDownloadSize(String size) {
        tv_size.setText(size);
    }

    @Override
    public void changeDownloadFileState(int transfterType, int transfterResult, long fileSize, String filePath) {
        // Branches on the result code first, then on the transfer type. Any type not handled under
        // a result leaves the button unchanged; for example, result 5 with type 1 changes nothing.
        switch (transfterResult) {
            case 0:
                // Type 2 gets the cancel label and outlined drawable, plus one reached-bar color.
                if (transfterType == 2) {
                    btn_file_operation.setText(R.string.cancel_download);
                    btn_file_operation.setTextColor(SkinManager.getInstance().getColor(R.color.color_button_selection));
                    btn_file_operation.setBackground(buildCancelDrawable());
                    custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                } else if (transfterType == 3 || transfterType == 0) {
                    // open the file if it is already on disk, otherwise offer to download it
                    File file = new File(filePath);
                    // A file that exists but has zero length counts as absent, so the button
                    // offers the download instead of opening the file.
                    if (file.exists() && file.length() > 0) {
                        btn_file_operation.setText(R.string.look_over);
                        btn_file_operation.setTextColor(getResources().getColor(R.color.white_ffffff));
                        btn_file_operation.setBackground(buildDownloadDrawable());
                        FragmentActivity activity = getActivity();
                        // When the file is present, the host activity is also asked to open it
                        // right away, but only if the host is a FileDownloadManagerActivity.
                        if (activity instanceof FileDownloadManagerActivity) {
                            ((FileDownloadManagerActivity) activity).openFile(filePath);
                        }
                    } else {
                        // The label is the qx_download string followed by
                        // FileUtils.convertSize(fileSize).
                        String markString = getResources().getString(R.string.qx_download) + FileUtils.convertSize(fileSize);
                        btn_file_operation.setText(markString);
                        btn_file_operation.setTextColor(getResources().getColor(R.color.white_ffffff));
                        btn_file_operation.setBackground(buildDownloadDrawable());
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                // Type 3 gets the download label with the size and a different reached-bar color
                // from the one set for type 2.
                if (transfterType == 3) {
                    String downloadString = getResources().getString(R.string.qx_download) + FileUtils.convertSize(fileSize);
                    btn_file_operation.setText(downloadString);
                    btn_file_operation.setTextColor(getResources().getColor(R.color.white_ffffff));
                    btn_file_operation.setBackground(buildDownloadDrawable());
                    custom_progress.setReachedBarColor(Color.parseColor("#EC4E28"));

                } else if (transfterType == 2) {
                    btn_file_operation.setText(R.string.cancel_download);
                    btn_file_operation.setBackground(buildCancelDrawable());
                    btn_file_operation.setTextColor(SkinManager.getInstance().getColor(R.color.color_button_selection));
                    custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                }
                break;
            case 4:
                // Only the text changes here; the text color, background and bar colors keep
                // whatever an earlier call set.
                btn_file_operation.setText(R.string.qx_hasdeleted);
                break;
            default:
                break;
        }
    }

    @Override
    public void exit() {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void toast(String tips) {
        // The toast is skipped when the fragment has no context.
        if (getContext() != null) {
            GzbToastUtils.show(getContext(), tips, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The fragment does not decide what a click means; handleOperationClick in the presenter
     * chooses the action.
     */
    private View.OnClickListener onOperationBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.handleOperationClick();
            }
        }
    };

    /**
     * Filled rounded rectangle in the skin's button color with a dim_5_dp corner radius, used for
     * the download and look-over states.
     */
    private Drawable buildDownloadDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SkinManager.getInstance().getColor(R.color.color_button_selection));
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
        return drawable;
    }


    /**
     * Transparent fill with a dim_1_dp stroke in the same skin color and the same radius, so the
     * cancel state looks outlined while the download state looks filled.
     */
    private Drawable buildCancelDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.dim_1_dp), SkinManager.getInstance().getColor(R.color.color_button_selection));
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
        return drawable;
    }
}
