/*
 * Dial-pad screen that collects a number and places a SIP call. Dial-pad key presses play a tone
 * through DialingFeedback and are replayed as key-down events into the DigitsEditText. A long
 * press on the field pastes digits from the clipboard, and a long press on zero adds '+'. A text
 * watcher keeps the call button, the delete button and the zero key in step with whether the field
 * is empty. Pressing call wraps the text in a CallNumber, passes it to CallUtils.sipCall and
 * closes the screen.
 */
package com.jm.gzb.call.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.ui.activity.LocalContactActivity;
import com.jm.gzb.ui.view.DigitsEditText;
import com.jm.gzb.ui.view.DtmfCallDialpad;
import com.jm.gzb.utils.DialingFeedback;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the dial pad's key listener and as one click listener shared by the close, contact,
 * call and delete buttons; onClick dispatches on the view id.
 */
public class MakeCallActivity extends GzbBaseActivity implements DtmfCallDialpad.OnDialKeyListener, View.OnClickListener {
    private DtmfCallDialpad dialPad;
    private ImageButton ib_make_call;
    private ImageButton ib_delete;
    private ImageButton button0;
    private DigitsEditText numberInput;
    private DialingFeedback mDialFeedback;

    /**
     * Starts the screen with a plain intent carrying no extras, since nothing here reads any.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MakeCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSkinAble(false);
        setContentView(R.layout.activity_make_call);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tone feedback is resumed each time the screen comes to the front and is paused in
        // onPause before super.onPause runs.
        mDialFeedback.resume();
    }

    @Override
    protected void onPause() {
        mDialFeedback.pause();
        super.onPause();
    }

    private void initViews() {
        // The feedback object is created once; it is resumed in onResume and paused in onPause.
        if (mDialFeedback == null) {
            mDialFeedback = new DialingFeedback(this, false);
        }
        button0 = findViewById(R.id.button0);
        button0.setOnLongClickListener(zeroButtonLongClickListener);
        ib_delete = findViewById(R.id.ib_delete);
        ib_make_call = (ImageButton) findViewById(R.id.ib_make_call);
        // Stays disabled until the text watcher sees a non-empty number.
        ib_make_call.setEnabled(false);
        numberInput = (DigitsEditText) findViewById(R.id.num_input2);
        // TYPE_NULL keeps input-method text entry off the field, so characters arrive only through
        // the dial pad, the paste long-press and the '+' long-press.
        numberInput.setInputType(InputType.TYPE_NULL);
        numberInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Pasting replaces the whole field with the digits from getCopy, and a null or
                // empty result leaves the field untouched. Returning true consumes the long press
                // so the default long-press handling does not also run.
                String copy = getCopy(MakeCallActivity.this);
                if (!TextUtils.isEmpty(copy)) {
                    numberInput.setText(copy);
                }
                return true;
            }

        });
        dialPad = findViewById(R.id.dialPad);
        dialPad.setOnDialKeyListener(this);
        findViewById(R.id.tvClose).setOnClickListener(this);
        ImageButton imageButtoncontact = findViewById(R.id.ib_contact);
        imageButtoncontact.setOnClickListener(this);
        findViewById(R.id.ib_make_call).setOnClickListener(this);
        findViewById(R.id.ib_delete).setOnClickListener(this);
        findViewById(R.id.ib_delete).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clears the whole number, which fires the watcher's empty branch.
                numberInput.setText(null);
                return true;
            }
        });
        imageButtoncontact.setVisibility(View.GONE);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables call, hides delete, restores the zero key's '+' image
                // and its '+' long-press; a non-empty field does the opposite, so '+' can only be
                // entered as the first character.
                if (TextUtils.isEmpty(s)) {
                    ib_make_call.setEnabled(false);
                    ib_delete.setVisibility(View.INVISIBLE);
                    button0.setImageResource(R.drawable.selector_btn_number_0);
                    button0.setOnLongClickListener(zeroButtonLongClickListener);
                } else {
                    ib_make_call.setEnabled(true);
                    ib_delete.setVisibility(View.VISIBLE);
                    button0.setImageResource(R.drawable.selector_btn_number_0_without_xing);
                    button0.setOnLongClickListener(null);
                }
            }
        });
    }

    private View.OnLongClickListener zeroButtonLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Feeds a synthetic KEYCODE_PLUS down event to the field so '+' is inserted the same
            // way a pad key is.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS);
            numberInput.onKeyDown(KeyEvent.KEYCODE_PLUS, event);
            return true;
        }
    };

    @Override
    public void onTrigger(int keyCode, int dialTone) {
        // Plays the key's tone first, then replays the key code as a key-down event so
        // DigitsEditText inserts the character itself.
        mDialFeedback.giveFeedback(dialTone);
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        numberInput.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete: {
                // Removes the last character, so "1234" becomes "123".
                int length = numberInput.getText().length();
                Editable text = numberInput.getText();
                text.delete(length - 1, length);
                break;
            }
            case R.id.ib_contact: {
                LocalContactActivity.startActivity(MakeCallActivity.this, null);
                break;
            }
            case R.id.ib_make_call: {
                makeSipCall();
                break;
            }
            case R.id.tvClose:
                finish();
        }
    }

    private void makeSipCall() {
        // An empty field shows a toast and places no call; the call button is normally disabled in
        // that state anyway.
        if (TextUtils.isEmpty(numberInput.getText())) {
            GzbToastUtils.show(MakeCallActivity.this, MakeCallActivity.this.getString(R.string.qx_progresshud_namecannotempty), 0);
            return;
        }
        // The number is the field text as entered, while the SHOW mode name and the attribute id
        // "mobile" are fixed for every call made here; the screen finishes as soon as the call is
        // handed off.
        CallNumber callNumber = new CallNumber();
        callNumber.setCallNumber(numberInput.getText().toString());
        callNumber.setShowMode(ShowMode.SHOW.getName());
        callNumber.setNumberAttrId("mobile");
        CallUtils.sipCall(MakeCallActivity.this, callNumber);
        finish();
    }

    /**
     * 获取剪切板的内容
     */
    public static String getCopy(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return null;
        }
        ClipData clipData;
        if ((clipData = cmb.getPrimaryClip()) != null && clipData.getItemCount() > 0) {
            CharSequence clipText = clipData.getItemAt(0).getText();
            if (clipText == null) {
                return null;
            }
            // Every character other than 0-9 is removed and the result trimmed, so "Tel: 12-34"
            // gives "1234". Text with no digits yields "", which the paste handler treats as
            // nothing to paste. The method returns null when there is no clipboard service, no
            // clip, no items, or no text in the first item.
            String re = clipText.toString();
            String regEx = "[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(re);
            return m.replaceAll("").trim();
        }
        return null;
    }
}
