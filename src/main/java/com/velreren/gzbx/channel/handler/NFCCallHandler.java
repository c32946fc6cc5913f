/*
 * Bridges Flutter method-channel calls to Android NFC foreground dispatch so the app can read and
 * write NDEF text records. handle() checks the request, turns on foreground dispatch for the
 * activity with a filter chosen per call, and parks the MethodChannel.Result in a shared FIFO
 * queue. The host activity must call initialize first and pass NFC intents to onNFCIntent.
 * onNFCIntent sends NDEF_DISCOVERED to the read path and TECH_DISCOVERED to the write path, and
 * each path answers the oldest queued result with a JSON map of message and code. The text to
 * write waits in nfcJson between the write call and the tag tap; disable clears both the queue and
 * that text.
 */
package com.velreren.gzbx.channel.handler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velreren.gzb.R;
import com.velreren.gzbx.channel.BaseChannel;
import com.velreren.gzbx.channel.ChannelAsynResult;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NFCCallHandler implements BaseHandler {

    private static final String TAG = "NFCCallHandler";
    // 业务失败
    private final static int CODE_FAIL = 400;
    // 成功
    private final static int CODE_OK = 200;
    /**
     * Sent by the read path when the intent carries no NDEF message with at least one record.
     */
    private final static int CODE_NOT_FOUND = 404;

    // 参数错误
    private final static int CODE_PARAM_ERROR = 204;

    private Activity mActivity;

    private BaseChannel mChannel;

    /**
     * Holds one pending result per read or write call, answered oldest-first by pollResult. Reads
     * and writes share this queue, so a tag event answers whichever call was queued first,
     * whatever its kind.
     */
    private final List<MethodChannel.Result> resultLis = Collections.synchronizedList(new ArrayList<MethodChannel.Result>());

    /**
     * Text written on the next TECH_DISCOVERED intent. Each write call overwrites it, disable
     * empties it, and a finished write leaves it in place.
     */
    private String nfcJson;
    private static final int CODE_NFC_NOT_SUPPORTED = 12601; // 设备不支持 NFC
    private static final int CODE_NFC_NOT_ENABLED = 12602; // 需要打开 NFC开关
    private static final int CODE_TAG_ERROR = 12603; // 不能识别数据标签
    /**
     * Set while handleOnWrite runs so that a second tech intent arriving meanwhile returns without
     * taking a queued result.
     */
    private volatile boolean isWriting = false;


    /**
     * handle, the intent paths and onPause all use mActivity, so this must run before them.
     */
    public void initialize(Activity activity, BaseChannel channel) {
        MyLog.i(TAG, "[Native-NFC-#-NFCCallHandler.initialize] :");
        mActivity = activity;
        mChannel = channel;
    }

    @Override
    public ChannelResult handle(String method, Map<String, Object> argument, MethodChannel.Result result) {
        MyLog.i(TAG, "[Native-NFC-#-NFCCallHandler.handle] :" + method);

        try {
            switch (method) {
                case "read":
                    if (isNfcUseless(result, "read")) {
                        return new ChannelAsynResult();
                    }
                    IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
                    try {
                        tech.addDataType("*/*");
                    } catch (IntentFilter.MalformedMimeTypeException e) {
                        sendErrorResult(result, e.getMessage(), CODE_FAIL, method);
                        return new ChannelAsynResult();
                    }
                    // A null tech list puts no technology restriction on this NDEF filter.
                    enableForegroundDispatch(new IntentFilter[]{tech}, null);
                    resultLis.add(result);
                    return new ChannelAsynResult();

                case "write":
                    // The argument check runs before the NFC availability check, so a missing
                    // message is reported as 204 even on a device without NFC.
                    if (!argument.containsKey("message")) {
                        sendErrorResult(result, mActivity.getString(R.string.replenish_parameter_error), CODE_PARAM_ERROR, method);
                        return new ChannelAsynResult();
                    }
                    if (isNfcUseless(result, "write")) {
                        return new ChannelAsynResult();
                    }
                    IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
                    // Restricts TECH_DISCOVERED dispatch to tags exposing the Ndef technology,
                    // which writeTag opens with Ndef.get.
                    String[][] techListsArray = new String[][]{new String[]{Ndef.class.getName()}};
                    enableForegroundDispatch(new IntentFilter[]{techFilter}, techListsArray);
                    nfcJson = (String) argument.get("message");
                    resultLis.add(result);
                    return new ChannelAsynResult();

                case "disable":
                    // Pending results are dropped without being answered.
                    resultLis.clear();
                    nfcJson = "";
                    try {
                        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
                        if (nfcAdapter != null) {
                            nfcAdapter.disableForegroundDispatch(mActivity);
                        }
                    } catch (Exception e) {
                        MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.] " + method + " exception:" + e.getMessage(), e);
                    }
                    return new ChannelResult("disable", ChannelResult.TYPE_BOOL, true);

                default:
                    return new ChannelErrorResult("had not method");
            }
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.] " + method + " exception:" + e.getMessage(), e);

            return new ChannelErrorResult("exception:" + e.getMessage());
        }
    }

    /**
     * ACTION_TAG_DISCOVERED and unknown actions are only logged, so no queued result is consumed
     * for them.
     */
    public void onNFCIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            handleOnRead(context, intent);
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            handleOnWrite(context, intent);
        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            MyLog.i(TAG, "[Native-NFC-#-NFCCallHandler.onNFCIntent] : ACTION_TAG_DISCOVERED received, but not handled.");
        } else {
            MyLog.i(TAG, "[Native-NFC-#-NFCCallHandler.onNFCIntent] : action fail");
        }
    }

    private void handleOnRead(Context context, Intent intent) {
        JSONObject map = new JSONObject();
        // The result is taken before parsing; with none pending, the intent is ignored.
        MethodChannel.Result result = pollResult();
        if (result == null) {
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnRead]: error: result is null");
            return;
        }
        try {
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages != null) {
                // Only the first record of the first message that has records is answered; later
                // messages and records are ignored. A missing extra or only empty messages fall
                // through to the 404 reply.
                for (Parcelable rawMessage : rawMessages) {
                    NdefMessage ndefMessage = (NdefMessage) rawMessage;
                    NdefRecord[] records = ndefMessage.getRecords();
                    if (records.length > 0) {
                        NdefRecord record = records[0];
                        String content = parseTextRecord(record);
                        MyLog.i(TAG, "读取到的内容: " + content);
                        map.put("message", content);
                        map.put("code", CODE_OK);
                        MyLog.i(TAG, "[Native-NFC-#-NFCCallHandler.handleOnRead]: success content:" + content);
                        result.success(new ChannelResult("read", ChannelResult.TYPE_JSON, map).toChannelResultMap());
                        return;
                    }
                }
            }
            map.put("message", context.getString(R.string.main_fail));
            map.put("code", CODE_NOT_FOUND);
            result.success(new ChannelResult("read", ChannelResult.TYPE_JSON, map).toChannelResultMap());
        } catch (Exception e) {
            // A failed cast, an empty payload or a bad encoding lands here and is still answered
            // through success, with CODE_FAIL.
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnRead]: error:" + e.getMessage(), e);

            map.put("message", e.getMessage());
            map.put("code", CODE_FAIL);
            result.success(new ChannelResult("read", ChannelResult.TYPE_JSON, map).toChannelResultMap());
        }
    }

    private void handleOnWrite(Context context, Intent intent) {
        if (isWriting) return; // 避免并发重复写入
        isWriting = true;
        MethodChannel.Result result = pollResult();
        if (result == null) {
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnWrite] error: result is null");
            isWriting = false;
            return;
        }

        JSONObject map = new JSONObject();
        // Read at tap time, so the latest write call's text is used even if several write calls
        // were queued.
        String content = nfcJson;
        if (TextUtils.isEmpty(content)) {
            map.put("message", context.getString(R.string.replenish_parameter_error));
            map.put("code", CODE_PARAM_ERROR);
            result.success(new ChannelResult("write", ChannelResult.TYPE_JSON, map).toChannelResultMap());
            isWriting = false;
            return;
        }

        // 获取到标签
        Tag tag;
        // From API 33 the typed getParcelableExtra is used; older versions fall back to the
        // untyped overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class);
        } else {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }

        if (tag == null) {
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnWrite] error: tag is null");
            map.put("message", context.getString(R.string.replenish_parameter_error));
            map.put("code", CODE_TAG_ERROR);
            result.success(new ChannelResult("write", ChannelResult.TYPE_JSON, map).toChannelResultMap());
            isWriting = false;
            return;
        }

        // 创建要写入的 NDEF 消息，包含自定义内容
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{createTextRecord(content)
        });

        // 写入到 NFC 标签
        if (writeTag(ndefMessage, tag)) {
            map.put("message", context.getString(R.string.ok));
            map.put("code", CODE_OK);
            MyLog.d(TAG, "nfcWriteMessage success content:" + content);
        } else {
            map.put("message", context.getString(R.string.main_fail));
            map.put("code", CODE_FAIL);
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnWrite] error: writeTag is fail");
        }
        // The answer is sent before dispatch is turned off. Turning it off also stops delivery to
        // any read still queued, so a further tap needs a new read or write call. Earlier returns
        // above leave dispatch enabled.
        result.success(new ChannelResult("write", ChannelResult.TYPE_JSON, map).toChannelResultMap());
        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(mActivity);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-NFC-#-NFCCallHandler.handleOnWrite] error:" + e.getMessage(), e);

        }
        isWriting = false;
    }

    private MethodChannel.Result pollResult() {
        // Locking the list makes the isEmpty check and the removal one step, which the
        // synchronized list does not do for two separate calls.
        synchronized (resultLis) {
            if (!resultLis.isEmpty()) {
                return resultLis.remove(0);
            } else {
                return null;
            }

        }
    }

    // 创建文本记录
    public static NdefRecord createTextRecord(String text) {
        // Locale.CHINA gives the language code "zh", so the status byte below is 2.
        byte[] langBytes = Locale.CHINA.getLanguage().getBytes(Charset.forName("US-ASCII"));  // 设置语言
        byte[] textBytes = text.getBytes(Charset.forName("UTF-8"));  // 设置文本内容

        // The low six bits hold the language length, and bit 7 stays 0 to mark UTF-8, matching
        // what parseTextRecord reads. For "hi" the payload is [2,'z','h','h','i'], five bytes.
        char status = (char) (langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);

        // 创建 NdefRecord
        return new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN,    // 使用知名类型
                NdefRecord.RTD_TEXT,          // 类型为文本类型
                new byte[0],                  // 无额外类型
                data);                        // 内容为文本数据
    }

    // 写入标签的操作
    public static boolean writeTag(NdefMessage ndefMessage, Tag tag) {
        Ndef ndef = null;
        try {
            // Ndef.get returns null for a tag without Ndef support; connect then throws, which is
            // caught and reported as false.
            ndef = Ndef.get(tag);
            ndef.connect();
            ndef.writeNdefMessage(ndefMessage);
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, "writeTag faiel error:" + e.getMessage());
            return false;
        } finally {
            if (ndef != null) {
                try {
                    // Runs after both success and failure so the tag connection is released; a
                    // close error is only logged and does not change the result.
                    ndef.close();
                } catch (Exception e) {
                    MyLog.e(TAG, "writeTag close error:" + e.getMessage());
                }
            }
        }
    }

    // 解析文本记录
    private String parseTextRecord(NdefRecord ndefRecord) throws Exception {
        byte[] payload = ndefRecord.getPayload();
        // Bit 7 of the status byte selects the encoding, and the low six bits (mask 0x3f) give the
        // language length. The text starts after the status byte and the language code. For
        // [2,'z','h','h','i']: 2&128 is 0, so UTF-8; the length is 2; decoding 2 bytes from offset
        // 3 gives "hi".
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0x3f;
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
    }

    /**
     * Only dispatch is turned off; queued results and nfcJson are kept.
     */
    public void onPause() {
        if (mActivity != null) {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(mActivity);
            }
        }
    }

    /**
     * Errors reach Flutter as a successful reply carrying a code, not through result.error. A null
     * result is skipped.
     */
    private void sendErrorResult(MethodChannel.Result result, String msg, int code, String method) {
        JSONObject map = new JSONObject();
        map.put("message", msg);
        map.put("code", code);

        ChannelResult callResult = new ChannelResult(method, ChannelResult.TYPE_JSON, map);
        if (result != null) {
            result.success(callResult.toChannelResultMap());
        }
    }

    /**
     * Returns true after it has already answered result, so callers must return without queuing
     * it.
     */
    private boolean isNfcUseless(MethodChannel.Result result, String method) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);

        // 检查是否支持 NFC
        if (nfcAdapter == null) {
            sendErrorResult(result, "设备不支持 NFC", CODE_NFC_NOT_SUPPORTED, method);
            return true;
        }

        // 检查 NFC 是否开启
        if (!nfcAdapter.isEnabled()) {
            sendErrorResult(result, "需要打开 NFC开关", CODE_NFC_NOT_ENABLED, method);
            return true;
        }

        return false;
    }

    private void enableForegroundDispatch(IntentFilter[] filters, String[][] techListsArray) {
        Intent intent = new Intent(mActivity, mActivity.getClass());
        // SINGLE_TOP makes the tag intent go to the running activity instead of starting a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_MUTABLE lets the system fill in the tag extras; requestCode 0 means every call
        // reuses the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_MUTABLE);
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(mActivity, pendingIntent, filters, techListsArray);
        }
    }


}
