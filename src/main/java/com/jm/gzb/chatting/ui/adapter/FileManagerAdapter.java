/*
 * Shows file messages in a RecyclerView with a selection checkbox, a transfer progress bar and a
 * status icon, and turns row taps into preview, download, cancel or open actions. The adapter
 * holds the list given to setFileWrappers and hands each FileWrapper to a FileViewItemHolder,
 * which does all the binding. Selection and online preview go through the
 * IFileItemSelectionManager passed in at construction, which every holder shares. Each bind that
 * passes the type check stores that row's FileMessage in the holder. The holder's download and
 * cancel listener fields read it at click time, so they act on the message from the latest such
 * bind.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.chatting.ui.model.IFileItemSelectionManager;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.chatting.ui.view.NumberProgressBar;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<FileWrapper>> {
    /**
     * Starts empty so getItemCount returns 0 before setFileWrappers is called; after that it is
     * the caller's list object itself, not a copy.
     */
    private List<FileWrapper> fileWrappers = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private Context mContext;

    private IFileItemSelectionManager fileItemSelectionManager;

    public FileManagerAdapter(Context context, IFileItemSelectionManager fileItemSelectionManager) {
        mContext = context;
        this.fileItemSelectionManager = fileItemSelectionManager;
    }

    /**
     * Replaces the whole list and redraws every row; later changes to the passed list show only
     * after another notify call.
     */
    public void setFileWrappers(List<FileWrapper> fileWrappers) {
        this.fileWrappers = fileWrappers;
        notifyDataSetChanged();
    }

    /**
     * Created lazily and cached, so every call returns the same manager; a LayoutManager can be
     * attached to only one RecyclerView at a time.
     */
    public LinearLayoutManager getLayoutManager() {
        if(mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
        }
        return mLinearLayoutManager;
    }


    @Override
    public SkinBaseRecyclerViewHolder<FileWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same file item layout and shares the adapter's
        // selection manager.
        return FileViewItemHolder.from(mContext, fileItemSelectionManager);
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<FileWrapper> holder, int position) {
        // Binding is left to the holder, which skips null items and any item whose message is not
        // a FileMessage.
        holder.onBindViewHolder(fileWrappers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return fileWrappers.size();
    }

    /**
     * Binds one FileMessage row. mFileMessage is replaced on each bind, while the two listener
     * fields are created once per holder and reused across binds, reading mFileMessage when
     * clicked.
     */
    private static class FileViewItemHolder extends SkinBaseRecyclerViewHolder<FileWrapper> {
        private String TAG = FileViewItemHolder.class.getSimpleName();

        RelativeLayout rl_time;
        TextView tv_time;
        TextView txt_filename;
        TextView txt_filesize;
        TextView txt_participant_name;
        TextView txt_date;
        ImageView img_file_icon;
        ImageView file_status_icon;
        CheckBox check_file_select;
        NumberProgressBar progress_number;
        IFileItemSelectionManager fileItemSelectionManager;
        FileMessage mFileMessage;

        public FileViewItemHolder(View itemView, IFileItemSelectionManager fileItemSelectionManager) {
            super(itemView);
            rl_time = itemView.findViewById(R.id.rl_time);
            tv_time = itemView.findViewById(R.id.tv_time);
            txt_filename = itemView.findViewById(R.id.txt_filename);
            txt_filesize =  itemView.findViewById(R.id.txt_filesize);
            txt_participant_name =  itemView.findViewById(R.id.txt_participant_name);
            txt_date = itemView.findViewById(R.id.txt_date);
            img_file_icon = itemView.findViewById(R.id.img_file_icon);
            file_status_icon = itemView.findViewById(R.id.file_status_icon);
            check_file_select = itemView.findViewById(R.id.check_file_select);
            progress_number = itemView.findViewById(R.id.progress_number);
            this.fileItemSelectionManager = fileItemSelectionManager;
            // Must come after the findViewById calls, since setUpSkin passes these fields to
            // dynamicAddView.
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(txt_filename, "textColor", R.color.color_maintext);
            dynamicAddView(txt_participant_name, "textColor", R.color.color_subtext);
            dynamicAddView(txt_filesize, "textColor", R.color.color_subtext);
            dynamicAddView(txt_date, "textColor", R.color.color_subtext);
            dynamicAddView(tv_time, "textColor", R.color.color_subtext);
        }



        public static FileViewItemHolder from(Context context, IFileItemSelectionManager fileItemSelectionManager) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_file_manager_file_item, null);
            return new FileViewItemHolder(view, fileItemSelectionManager);
        }

        @Override
        public void onBindViewHolder(FileWrapper itemData, int position) {
            // Null items and non-file messages return before any view is touched, so the row keeps
            // what an earlier bind set.
            if(itemData == null) return;
            if(!(itemData.getBaseMessage() instanceof  FileMessage)) return;
            final FileMessage fileMessage = (FileMessage)itemData.getBaseMessage();
            mFileMessage = fileMessage;

            txt_filename.setText(fileMessage.getName());
            txt_filesize.setText(FileUtils.convertSize(fileMessage.getSize()));
            img_file_icon.setImageResource(FileUtils.matchFileIconID(img_file_icon.getContext(),fileMessage.getName() , R.drawable.gzb_file));
            txt_participant_name.setText(itemData.getDesc());
            // Empty text is set explicitly so a reused row does not keep an earlier item's date.
            if (!TextUtils.isEmpty(itemData.getItemTime())){
                txt_date.setText(itemData.getItemTime());
            } else {
                txt_date.setText("");
            }
            // rl_time is shown or hidden on every bind because holders are reused.
            if (itemData.isShowTime()) {
                rl_time.setVisibility(View.VISIBLE);
                tv_time.setText(itemData.getTime());
            } else {
                rl_time.setVisibility(View.GONE);
            }
            // A non-null selected drawable marks the item as selected; the checked state is set
            // from it on every bind so a reused row does not show another item's selection.
            if (itemData.getSelectedDrawable() != null) {
                check_file_select.setButtonDrawable(itemData.getSelectedDrawable());
                check_file_select.setChecked(true);
            } else {
                check_file_select.setButtonDrawable(R.drawable.gzb_file_checkbox_bg);
                check_file_select.setChecked(false);
            }
            // A new listener per bind captures this itemData. isChecked already holds the state
            // after the tap, so true means the user is selecting; if selectItem returns false the
            // tick is undone and the item stays unselected.
            check_file_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check_file_select.isChecked()) {
                        boolean b = fileItemSelectionManager.selectItem(itemData);
                        if(!b) {
                            check_file_select.setChecked(false);
                        }
                    } else {
                        fileItemSelectionManager.unSelectItem(itemData);
                    }
                }
            });


            // The bar shows only for a ProgressInfo that is not finished; for example, max 100 and
            // progress 40 draws a bar 40% full with its text label hidden.
            if(itemData.getObj() != null && itemData.getObj() instanceof ProgressInfo) {
                if(((ProgressInfo) itemData.getObj()).isFinish()) {
                    progress_number.setVisibility(View.INVISIBLE);
                } else {
                    progress_number.setVisibility(View.VISIBLE);
                    progress_number.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    progress_number.setMax(((ProgressInfo) itemData.getObj()).getMax());
                    progress_number.setProgress(((ProgressInfo) itemData.getObj()).getProgress());
                }

            } else {
                progress_number.setVisibility(View.INVISIBLE);
            }

            // With online preview on, a row tap only opens the preview, and the result and process
            // handling below does not run.
            if (fileItemSelectionManager.isOnlinePreviewEnable()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileItemSelectionManager.openOnlinePreview(itemData);
                    }
                });
            } else {
                // The result and process codes together choose the row's click action, status icon
                // and whether the checkbox can be used.
                int process = fileMessage.getProcess();
                int result = fileMessage.getResult();
                Log.d(TAG, "process--> " + process + " ---result---> " + result);
                // Reset before the switch because holders are reused; the branches below show the
                // icon again or disable the checkbox only where they need to.
                file_status_icon.setVisibility(View.GONE);
                check_file_select.setEnabled(true);
                switch (result) {
                    case 0:
                    {
                        // Result 0: process 0 downloads on tap, process 2 disables selection and
                        // cancels the transfer on tap, process 3 opens the local file if it exists
                        // and is non-empty; any other process value sets no listener here.
                        if (process == 0)
                        {
                            itemView.setOnClickListener(downloadClickListener);
                        } else if (process == 2)
                        {
                            check_file_select.setEnabled(false);
                            itemView.setOnClickListener(cancelDownloadClickListener);
                        } else if (process == 3)
                        {
                            // The file is checked when the row is bound; the tap handler below
                            // does not check it again.
                            File file = new File(mFileMessage.getPath());
                            if (file.exists() && file.length() > 0) {
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Files whose MIME type is audio/x-mpeg play in
                                        // PlayerActivity; any other type goes to openFileByType
                                        // with a new File for the same path.
                                        if (!TextUtils.equals(FileManageUtils.getMIMEType(file), "audio/x-mpeg")) {
                                            FileManageUtils.openFileByType(itemView.getContext(), new File(mFileMessage.getPath()));
                                        } else {
                                            PlayerActivity.startActivity(itemView.getContext(), file.getName(), file.getAbsolutePath(), "");
                                        }
                                    }
                                });
                                file_status_icon.setVisibility(View.VISIBLE);
                                file_status_icon.setImageResource(R.drawable.gzb_icon_checkbox_selected);
                            } else {
                                // Local copy missing or empty: download again on click
                                itemView.setOnClickListener(downloadClickListener);
                            }
                        }
                    }
                    break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    // These result codes show the delete icon. The row click listener is cleared
                    // in this branch.
                    case 6:
                    {
                        itemView.setOnClickListener(null);
                        file_status_icon.setVisibility(View.VISIBLE);
                        file_status_icon.setImageResource(R.drawable.gzb_icon_del);
                    }
                    break;
                    case 5:
                    {
                        // Result 5: process 3 shows the pause icon, hides the progress bar even if
                        // a ProgressInfo showed it above, and downloads on tap; process 2 acts as
                        // in result 0; any other process value sets nothing here.
                        if (process == 3) {
                            file_status_icon.setVisibility(View.VISIBLE);
                            file_status_icon.setImageResource(R.drawable.gzb_icon_pause);
                            progress_number.setVisibility(View.INVISIBLE);
                            itemView.setOnClickListener(downloadClickListener);
                        } else if (process == 2) {
                            check_file_select.setEnabled(false);
                            itemView.setOnClickListener(cancelDownloadClickListener);
                        }
                    }
                    break;
                }
            }
        }

        private View.OnClickListener downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message from the latest bind, since this listener object is shared
                // across binds of the holder.
                if(mFileMessage == null) return ;
                // Only the last path element of the message name is used, so a name with directory
                // parts still lands in the download directory.
                String fileName = localFileName(mFileMessage.getName());
                if (fileName == null) {
                    Log.d(TAG, "download file onError");
                    return ;
                }
                // Pick a file name that does not exist yet in the download directory
                File newFile = new File(AppDirectory.getFileDirectory(), fileName);
                // Asks renameIncrementFilename for a new name and repeats until no file by that
                // name exists, so an existing file in the directory is not overwritten.
                while (newFile.exists()) {
                    newFile = new File(newFile.getParent(), FileUtils.renameIncrementFilename(newFile.getName()));
                }

                File file = newFile;

                // Downloads into the chosen absolute path; the result is not applied to the row
                // here, and only an error is logged.
                JMToolkit.instance().getMessageManager().downloadMessageFile(mFileMessage.getId(), mFileMessage.getId(), file.getAbsolutePath(),
                        new IJMCallback<Void, JMResult>() {
                            @Override
                            public void onSuccess(Void data) {
                            }

                            @Override
                            public void onError(JMResult result) {
                                Log.d(TAG, "download file onError");
                            }
                        });

            }
        };

        /**
         * Returns the last path element of name, or null for null, empty, "." or ".."; for example
         * "docs/report.pdf" gives "report.pdf" and ".." gives null.
         */
        private static String localFileName(String name) {
            if (name == null) return null;
            String baseName = new File(name).getName();
            if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
                return null;
            }
            return baseName;
        }

        private View.OnClickListener cancelDownloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a message has been bound; otherwise asks the message manager
                // to cancel this message's transfer and logs the outcome.
                if(mFileMessage == null) return ;
                JMToolkit.instance().getMessageManager().cancelMessageFileTransfer(mFileMessage.getId(), mFileMessage.getId(), new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void data) {
                        Log.d(TAG, "cancel download file onSuccess");
                    }

                    @Override
                    public void onError(JMResult result) {
                        Log.d(TAG, "cancel download file onError");
                    }
                });
            }
        };



    }



}
