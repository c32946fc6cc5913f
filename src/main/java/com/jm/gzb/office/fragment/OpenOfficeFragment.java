package com.jm.gzb.office.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jm.toolkit.Log;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows a local document inside a screen (the in-page form of OpenOfficeActivity): the reader
 * opens the file given by newInstance when its type is one it can show.
 */
public class OpenOfficeFragment extends Fragment implements TbsReaderView.ReaderCallback {
    private static final String TAG = "OpenOfficeFragment";
    public static final String EXTRA_KEY_FILEPATH = "filePath";

    private TbsReaderView mTbsReaderView;

    public static OpenOfficeFragment newInstance(String filePath) {
        OpenOfficeFragment fragment = new OpenOfficeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_FILEPATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout baseLayout = new FrameLayout(inflater.getContext());
        mTbsReaderView = new TbsReaderView(inflater.getContext(), this);
        baseLayout.addView(mTbsReaderView, new FrameLayout.LayoutParams(-1, -1));
        return baseLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String filePath = getArguments() == null ? null : getArguments().getString(EXTRA_KEY_FILEPATH);
        if (filePath == null) {
            return;
        }
        File tempDir = new File(requireContext().getCacheDir(), "TbsReaderTemp");
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            Log.d(TAG, "can't create " + tempDir);
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", tempDir.getAbsolutePath());
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? "" : name.substring(dot + 1);
        if (mTbsReaderView.preOpen(type, false)) {
            mTbsReaderView.openFile(bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
