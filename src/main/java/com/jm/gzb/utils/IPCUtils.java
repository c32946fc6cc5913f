/*
 * Turns an incoming Uri into in-app navigation: its "command" query parameter holds URL-safe
 * Base64 JSON that can open a chat, a name card or chat settings, place a call, or join a chat
 * room through the scanner's result handler. getIpcJsonObject decodes that parameter, and every
 * other method works from its result. A join request can also be built into the same Uri shape and
 * parked in one static field. processJoinChatRoomCommand later replays it once and must be given
 * the MainActivity, because processIPCCommand throws for any other activity.
 */
package com.jm.gzb.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.syvitec.utils.Utils;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.activity.ChattingSettingActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.entity.CallNumber;

import org.json.JSONException;
import org.json.JSONObject;

public class IPCUtils {

    private static String TAG = "IPCUtils";

    /**
     * 处理来自第三方的调用
     */
    public static void processIPCCommand(Activity activity, Uri ipcCommand) {
        // Decoding runs before the activity check, so a Uri that yields no JSON is only logged and
        // returns, even from a non-main activity.
        JSONObject jsonObj = getIpcJsonObject(ipcCommand);
        if (jsonObj == null) {
            Log.e(TAG, "processIPCCommand json object is null");
            return;
        }

        // Precondition for every command: the caller must be MainActivity, otherwise an unchecked
        // exception escapes to the caller.
        if (!(activity instanceof MainActivity)) {
            throw  new RuntimeException("processIPCCommand must be call in MainActivity");
        }

        try {
            String cmd = jsonObj.optString("command");
            Log.d(TAG, "IPC Command --> " + cmd);

            // optString gives an empty string for a missing "command", so such payloads are
            // silently ignored.
            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            if (TextUtils.equals("openSession", cmd)) {
                // The opt* lookups never throw here, so a missing "data", "id" or "type" just ends
                // the branch. Example: {"command":"openSession","data":{"id":"42","type":"user"}}
                // builds a user JID from "42" and opens its chat, and any type other than "user"
                // or "chatroom" does nothing.
                JSONObject data = jsonObj.optJSONObject("data");
                if (data != null) {
                    String id = data.optString("id");
                    String type = data.optString("type");
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (TextUtils.equals(type, "user")) {
                        String session = JMToolkit.instance().getSystemManager().makeFullJid(id, IdType.USER);
                        ChattingActivity.startActivity(activity, session);
                    } else if (TextUtils.equals(type, "chatroom")) {
                        String session = JMToolkit.instance().getSystemManager().makeFullJid(id, IdType.CHAT_ROOM);
                        ChattingActivity.startActivity(activity, session);
                    }
                }
            } else if (TextUtils.equals("openSessionInfo", cmd)) {
                // Unlike openSession, these get* calls throw JSONException when "data", "id" or
                // "type" is missing; the catch at the end swallows it and nothing opens.
                JSONObject data = jsonObj.getJSONObject("data");
                if (data != null) {
                    String id = data.getString("id");
                    String type = data.getString("type");

                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (TextUtils.equals(type, "user")) {
                        String userId = JMToolkit.instance().getSystemManager().makeFullJid(id, IdType.USER);
                        NameCardActivity.startActivity(activity, userId);
                    } else if (TextUtils.equals(type, "chatroom")) {
                        String session = JMToolkit.instance().getSystemManager().makeFullJid(id, IdType.CHAT_ROOM);
                        String sessionName = activity.getString(R.string.qx_sessionset);
                        // Chat rooms go to the settings screen titled with the qx_sessionset
                        // string, while users go to their name card.
                        ChattingSettingActivity.startActivity(activity, session, sessionName, IdType.CHAT_ROOM);
                    }
                }
            } else if (TextUtils.equals("makeCall", cmd)) {
                // A missing "data" or "number" throws and is caught, so no call is placed;
                // otherwise the number is dialed with SHOW mode and the "mobile" attribute.
                JSONObject data = jsonObj.getJSONObject("data");
                String number = "";
                if (data != null) {
                    number = data.getString("number");
                }
                CallNumber callNumber = new CallNumber();
                callNumber.setCallNumber(number);
                callNumber.setShowMode(ShowMode.SHOW.getName());
                callNumber.setNumberAttrId("mobile");

                CallUtils.sipCall(activity, callNumber);
            } else if (TextUtils.equals("joinChatRoom", cmd)) {
                // The Uri is decoded a second time to pull "redirect_url"; an empty result skips
                // the handoff to the scanner's handler.
                String url = getIpcJoinChatRoomUrl(ipcCommand);
                if (!TextUtils.isEmpty(url)) {
                    ScannerActivity.handleScannedResult(activity, url);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null Uri, an absent or empty parameter, a payload that decodes to empty
     * text, or text that is not a JSON object; parse errors are logged, not thrown.
     */
    public static JSONObject getIpcJsonObject(Uri ipcCommand) {
        if (ipcCommand == null) {
            return null;
        }

        String command = ipcCommand.getQueryParameter("command");
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        command = Utils.decodeSafeBase64(command);
        if (TextUtils.isEmpty(command)) {
            return null;
        }

        try {
            return new JSONObject(command);
        } catch (Exception e) {
            Log.e(TAG, "getIpcJsonObject failed", e);
        }

        return null;
    }

    /**
     * Yields "" unless the command is joinChatRoom and data.redirect_url exists; any lookup
     * failure is logged and also yields "".
     */
    public static String getIpcJoinChatRoomUrl(Uri ipcCommand) {
        JSONObject jsonObj = getIpcJsonObject(ipcCommand);
        if (jsonObj == null) {
            return "";
        }
        try {
            String cmd = jsonObj.optString("command");
            if (TextUtils.equals("joinChatRoom", cmd)) {
                JSONObject data = jsonObj.getJSONObject("data");
                if (data != null) {
                    return data.getString("redirect_url");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIpcJoinChatRoomUrl failed", e);
        }

        return  "";
    }

    /**
     * Only reports whether the command is openContactView; processIPCCommand has no branch for it,
     * so callers must act on it themselves.
     */
    public static boolean isOpenContactViewCommand(Uri ipcCommand) {
        if (ipcCommand == null) {
            return false;
        }

        JSONObject jsonObj = getIpcJsonObject(ipcCommand);
        if (jsonObj == null) {
            return false;
        }

        return TextUtils.equals(jsonObj.optString("command"), "openContactView");
    }

    /**
     * Holds at most one pending join request, and storing again replaces the earlier one.
     */
    private static Uri mJoinChatRoomCommand = null;
    /**
     * Builds the inverse of getIpcJsonObject: the JSON
     * {"command":"joinChatRoom","data":{"redirect_url":url}} is URL-safe Base64 encoded into the
     * "command" query parameter. If building the JSON throws, the empty string is encoded instead.
     */
    public static Uri makeJoinChatRoomIpcCommand(String url) {
        String json = "";
        try {
            JSONObject data= new JSONObject();
            data.put("redirect_url", url);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command", "joinChatRoom");
            jsonObject.put("data", data);
            json = jsonObject.toString();
        } catch (Exception e) { }

        String base64Encode = Utils.encodeSafeBase64(json);
        String uri = "gzb://app.example?command=" + base64Encode;

        return Uri.parse(uri);
    }

    public static void clearJoinChatRoomIpcCommand() {
        Log.i(TAG, "clearJoinChatRoomIpcCommand");
        mJoinChatRoomCommand = null;
    }

    public static void storeJoinChatRoomIpcCommand(String url) {
        mJoinChatRoomCommand = makeJoinChatRoomIpcCommand(url);
    }

    /**
     * Replays and then clears the stored request, so it runs at most once; if processIPCCommand
     * throws because the activity is not MainActivity, the field stays set.
     */
    public static void processJoinChatRoomCommand(Activity activity) {
        if (mJoinChatRoomCommand != null) {
            processIPCCommand(activity, mJoinChatRoomCommand);
            mJoinChatRoomCommand = null;
        }
    }

}
