package com.jm.gzb.call.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * DTMF key pad shown over a call. Each key press goes to the OnDtmfListener (the fragment or
 * activity that hosts it) with the call id, the key code and the DTMF tone to play.
 */
public class GzbDtmfDialogFragment extends DialogFragment {
    private static final String ARG_CALL = "call";
    private static final char[] KEYS = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '0', '#'};
    private static final int[] KEY_CODES = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_POUND};
    private static final int[] TONES = {ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
            ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
            ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
            ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0,
            ToneGenerator.TONE_DTMF_P};

    private OnDtmfListener mListener;

    public static GzbDtmfDialogFragment newInstance(int call) {
        GzbDtmfDialogFragment fragment = new GzbDtmfDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CALL, call);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnDtmfListener) {
            mListener = (OnDtmfListener) getParentFragment();
        } else if (context instanceof OnDtmfListener) {
            mListener = (OnDtmfListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final int call = getArguments() == null ? -1 : getArguments().getInt(ARG_CALL, -1);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(3);
        for (int i = 0; i < KEYS.length; i++) {
            final int index = i;
            Button key = new Button(requireContext());
            key.setText(String.valueOf(KEYS[i]));
            key.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnDtmf(call, KEY_CODES[index], TONES[index]);
                }
            });
            grid.addView(key);
        }
        return new AlertDialog.Builder(requireContext()).setView(grid).create();
    }

    public interface OnDtmfListener {
        void OnDtmf(int call, int keyCode, int dialTone);
    }
}
