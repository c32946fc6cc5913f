/*
 * Exposes native app features to pages in a WebView through a DSBridge JavaScript interface. Each
 * @JavascriptInterface method reads the page's arguments as JSON, checks them, and then opens a
 * native screen, calls the native toolkit, or answers at once through the CompletionHandler.
 * Toolkit requests answer later: getToolkitCallbackId registers a JNICallback whose result and
 * content JSON are wrapped into a reply on the main thread. Pages subscribe to pushes with
 * addListener, and the EventBus onEvent methods and host-called methods then complete the handler
 * stored under an event name. initialize must run before any bridge call, and an optional
 * UiInterface receives contact-picker and conference actions.
 */
package com.jm.gzb.ui.browser.jstoolkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.dsbridge.CompletionHandler;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.BacklogActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.activity.RedPacketOperationActivity;
import com.jm.gzb.chatting.ui.activity.RedPacketSuccessActivity;
import com.jm.gzb.contact.ui.activity.namecard.EditMyProfileActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.settings.ui.activity.MyFileManagerActivity;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.browser.model.ExtVCard;
import com.jm.gzb.utils.ExecutorHelper;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.UIModeUtils;
import com.jm.gzb.utils.WXAppUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.gzb.webapp.WebAppsActivity;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.chatroom.entity.ApprovalChatRoomParam;
import com.jm.toolkit.manager.chatroom.event.UpdateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.ConferenceEventType;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.login.event.ConnectionRawEvent;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.event.DeleteMessageEvent;
import com.jm.toolkit.manager.message.event.OfflineUpdateMessageEvent;
import com.jm.toolkit.manager.message.event.ReceiveMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageEvent;
import com.jm.toolkit.manager.message.param.SessionsParam;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateMainCorpRawEvent;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardRawEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardRawEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountRawEvent;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusRawEvent;
import com.jm.toolkit.manager.webapp.event.ApplicationGroupUpdateEvent;
import com.jm.toolkit.manager.webapp.event.CreateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.DeleteWebAppEvent;
import com.jm.toolkit.manager.webapp.event.LoadWebAppFinishEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNewStateEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNoticeEvent;
import com.jm.toolkit.utils.UrlParse;
import com.jm.voiptoolkit.entity.CallNumber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * javascript interface
 */
public class JSToolkit {
    private static final String TAG = "JSToolkit";

    /**
     * Held weakly so this bridge does not keep the hosting context alive. It is null until
     * initialize runs, and most bridge methods call get() on it with no check of the reference
     * itself, so initialize has to come first. get() can still return null after the context is
     * collected, which the screen-starting code checks.
     */
    private WeakReference<Context> mContextRef;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns a bridge argument into a list of strings by parsing its toString() text as a JSON
     * array, so ["a","b"] gives a two-element list. A null argument throws. Text that fastjson
     * parses to null, such as the literal null, gives an empty list, so callers check size() and
     * never need a null check.
     */
    @NonNull
    public static List<String> parseListArgs(Object argObj) {
        String params = argObj.toString();
        List<String> result = JSON.parseArray(params, String.class);
        if (result != null) {
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    private class GetImageTask implements Runnable {
        private CompletionHandler<String> handler;
        private String url;
        private WeakReference<Context> contextWeakReference;


        GetImageTask(WeakReference<Context> contextWeakReference, CompletionHandler<String> handler, String url) {
            this.handler = handler;
            this.url = url;
            Log.d(TAG, "url-->" + url);
            this.contextWeakReference = contextWeakReference;
        }


        @Override
        public void run() {
            // Glide.with needs a live context, so the task returns without replying when the
            // reference is null or has been cleared.
            if (contextWeakReference == null || contextWeakReference.get() == null) return;

            Context context = contextWeakReference.get();

            // asFile asks Glide for the file in its disk cache rather than a decoded bitmap, and
            // submit() starts the load without a target view, returning a future for that file.
            FutureTarget<File> target = Glide.with(context)
                    .asFile()
                    .load(url)
                    .submit();

            try {
                // get() blocks until the load ends, so the task must not run on the main thread;
                // GzbLoadImage hands it to ExecutorHelper instead of running it inline.
                final File imageFile = target.get();

                if (imageFile.exists() && handler != null) {
                    Log.d(TAG, "GetImageTask img path -->" + "file://" + imageFile.getAbsolutePath());
                    // The true flag makes fastjson keep keys in the order they were inserted, so
                    // the serialized reply lists them exactly as built here.
                    JSONObject response = new JSONObject(true);
                    JSONObject content = new JSONObject(true);
                    content.put("url", "file://" + imageFile.getAbsolutePath());
                    content.put("result", "{code: 0}");
                    response.put("content", content);
                    handler.complete(response.toJSONString());

                }


            } catch (InterruptedException e) {
                e.printStackTrace();
                if (handler != null) notifyError(handler, -1, "load image failed");
            } catch (ExecutionException e) {
                e.printStackTrace();
                if (handler != null) notifyError(handler, -1, "load image failed");
            }

        }
    }

    /**
     * Stores the context weakly and passes this object to the toolkit's registerListener. shutdown
     * undoes that registration for the same instance. A second call replaces the context reference
     * and registers again.
     */
    public void initialize(Context context) {
        mContextRef = new WeakReference<>(context);
        JMToolkit.instance().registerListener(this);
    }

    /**
     * Only the toolkit registration is undone. The context reference and the page's stored event
     * handlers stay as they are.
     */
    public void shutdown() {
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * Builds {"result":…,"content":…} from two JSON texts from the toolkit, in that key order. A
     * null text parses to null, and fastjson skips null values by default, so null content gives a
     * reply with only the result key. If either text is not valid JSON, the page receives an empty
     * string instead of an error object.
     */
    private String getToolkitResponse(String result, String content) {
        try {
            JSONObject response = new JSONObject(true);
            response.put("result", JSON.parseObject(result));
            response.put("content", JSON.parseObject(content));
            return response.toJSONString();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Connects one toolkit request to one page reply. The returned id is passed to a JNI* toolkit
     * method. When the toolkit calls onCallback with its result and content JSON, the reply is
     * built by getToolkitResponse and delivered on the main thread. Each call registers a new
     * callback, so every request has its own id and its own handler.
     */
    private int getToolkitCallbackId(CompletionHandler<String> handler) {
        return CallbacksManager.instance().setCallback(new JNICallback() {
            @Override
            public void onCallback(final String result, final String content) {
                // Posting to the main looper puts toolkit replies on the same thread as the
                // EventBus pushes in this class, which are also delivered on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getToolkitCallbackId:" + content);
                        handler.complete(getToolkitResponse(result, content));
                    }
                });
            }
        });
    }

    /**
     * Fixed reply for actions with no data to return. Pages see an empty result object and no
     * error key.
     */
    private void notifySuccess(CompletionHandler<String> handler) {
        handler.complete("{\"result\":{}}");
    }

    /**
     * Error replies carry only an error object and no result key. For example, notifyError(h, -1,
     * "invalid arg numbers") sends {"error":{"code":-1,"message":"invalid arg numbers"}}. Every
     * call site in this class passes code -1.
     */
    private void notifyError(CompletionHandler<String> handler, int code, String message) {
        JSONObject response = new JSONObject(true);
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("message", message);
        response.put("error", error);
        handler.complete(response.toJSONString());
    }

    /**
     * Holds one push handler per event name. addListener and removeListener change it from the
     * bridge thread while the main-thread onEvent methods read it, hence the concurrent map.
     * Registering a name again keeps only the newest handler. Events whose name no page registered
     * are dropped.
     */
    private Map<String, CompletionHandler<String>> mToolkitEventListeners = new ConcurrentHashMap<>();

    /**
     * 注册回调接口
     *
     * @param eventName
     * @param handler
     */
    @JavascriptInterface
    public void addListener(Object eventName, CompletionHandler<String> handler) {
        // The name is cast to String, so the page must pass a string name. The handler is stored
        // without being completed, which keeps that JavaScript call open to receive every later
        // push for this name.
        Log.i(TAG, "addListener:" + eventName);
        mToolkitEventListeners.put((String) eventName, handler);
    }

    /**
     * 移除回调接口
     *
     * @param eventName
     */
    @JavascriptInterface
    public void removeListener(Object eventName) {
        Log.i(TAG, "removeListener:" + eventName);
        // Removing a name that was never added does nothing. The removed handler gets no final
        // completion.
        mToolkitEventListeners.remove(eventName);
    }

    /**
     * 进入文件管理界面
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbOpenMyFileView(Object arg, CompletionHandler<String> handler) {
        // Success is reported whether or not the screen could be started. The reply only confirms
        // that the call arrived.
        Log.i(TAG, "GzbOpenMyFileView");
        if (mContextRef.get() != null)
            MyFileManagerActivity.startActivity(mContextRef.get());
        notifySuccess(handler);
    }

    /**
     * 进入名片界面
     *
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbOpenEditVCardView(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbOpenEditVCardView");
        // As with the file view, the page is told success even when the context is gone and no
        // screen opened.
        if (mContextRef.get() != null)
            EditMyProfileActivity.startActivity(mContextRef.get());
        notifySuccess(handler);
    }

    @JavascriptInterface
    public void GzbOpenChatView(Object arg, CompletionHandler<String> handler) {
        // Expects at least one element, and the first is passed to ChattingActivity as the chat
        // target. Any extra elements are ignored.
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        Log.i(TAG, "GzbOpenChatView:" + args.get(0));
        if (mContextRef.get() != null)
            ChattingActivity.startActivity(mContextRef.get(), args.get(0));
        notifySuccess(handler);
    }

    @JavascriptInterface
    public void GzbMakeCall(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        // Only two shapes are accepted: exactly one element (the number), or seven or more (the
        // number plus six attributes). Sizes 2 to 6 are rejected because the full branch reads
        // indexes 1 through 6. For example, ["8001"] dials with the SHOW mode name, while a
        // seven-element array fills attr id, tid, show mode, user id, avatar and name in that
        // order.
        if (args.size() == 0 || (args.size() > 1 && args.size() < 7)) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        Log.i(TAG, "GzbMakeCall:" + args.get(0));

        CallNumber callNumber = new CallNumber();
        callNumber.setCallNumber(args.get(0));
        if (args.size() > 1) {
            callNumber.setNumberAttrId(args.get(1));
            callNumber.setNumberTid(args.get(2));
            callNumber.setShowMode(args.get(3));
            callNumber.setUserId(args.get(4));
            callNumber.setUserAvatar(args.get(5));
            callNumber.setUserName(args.get(6));
        } else {
            // When only a number is given, the show mode defaults to the name of ShowMode.SHOW
            // rather than staying unset.
            callNumber.setShowMode(ShowMode.SHOW.getName());
        }
        if (mContextRef.get() != null)
            CallUtils.sipCall(mContextRef.get(), callNumber);
        // Reported after the call attempt and regardless of whether a context was available to
        // make it.
        notifySuccess(handler);
    }

    @JavascriptInterface
    public void GzbLoadImage(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        // The reply comes later from GetImageTask on the executor thread. With an empty argument
        // list no task is queued.
        if (args != null && args.size() > 0) {
            ExecutorHelper.execute(new JSToolkit.GetImageTask(mContextRef, handler, args.get(0)));
        }
    }


    @JavascriptInterface
    public void GzbOpenBrowser(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbOpenBrowser");

        List<String> args = parseListArgs(arg);
        // Needs at least [url, appName]. Optional third and fourth elements are the app icon and a
        // show mode.
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        // The page is told success before the URL is examined. Later outcomes, such as a public
        // account that does not exist or a context that is gone, are shown natively by toast or
        // not at all.
        notifySuccess(handler);

        Context context = mContextRef.get();
        if (context == null) return;

        String url = args.get(0);
        // Special links are matched with contains rather than equality, so query strings still
        // match. The checks run in a fixed order (conference create, public account, wxSAPP) and
        // each returns after handling its link.
        if ( url != null && url.contains("gzb://native/conference/create") ) {
            // The meeting picker needs an Activity, so with any other kind of context this link
            // only returns.
            if (context instanceof Activity) {
                SelectUtils.showCreateMeeting((Activity) context, null);
            }
            return;
        }

        if ( url != null && url.contains("gzb://publicAccount/open") ) {
            // The id query parameter is expanded by makeFullJid into a full public-account id, and
            // that full id is used both for the lookup and for the chat that opens.
            String id = UrlParse.getUrlParams(url).get("id");
            Log.d(TAG, "GzbOpenBrowser() -> publicAccount:" + id);
            final String fullId = JMToolkit.instance().getSystemManager().makeFullJid(id, IdType.PUBLIC_ACCOUNT);
            // The account lookup is asynchronous. A null account and an error both end in the same
            // toast, and only a found account opens its chat.
            JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(fullId, new IJMCallback<PublicAccount, JMResult>() {
                @Override
                public void onSuccess(PublicAccount publicAccount) {
                    if(publicAccount == null ){
                        GzbToastUtils.show(context,R.string.qx_noaccoounts, Toast.LENGTH_SHORT);
                    }else{
                        ChattingActivity.startActivity(context, fullId);
                    }
                }

                @Override
                public void onError(JMResult jmResult) {
                    GzbToastUtils.show(context,R.string.qx_noaccoounts, Toast.LENGTH_SHORT);
                }
            });
            return;
        }
        
        // Opens the wx target using the app id from string resources plus the id and path query
        // parameters of the link.
        if ( url != null && url.contains("gzb://wxSAPP/open") ) {
            Map<String, String> map = UrlParse.getUrlParams(url);
            String id = map.get("id");
            String path = map.get("path");
            Log.d(TAG, "GzbOpenBrowser() -> wx -> id:" + id);
            Log.d(TAG, "GzbOpenBrowser() -> wx -> path:" + path);
            WXAppUtils.openWXApp(context, context.getResources().getString(R.string.wx_app_id), id, path);
            return;
        }        

        // Optional fields default to empty strings rather than null, so the browser calls below
        // never receive null for name, icon or mode.
        String appName = "";
        String appIcon = "";
        String appShowMode = "";
        if (args.size() > 1) {
            appName = args.get(1);
        }
        if (args.size() > 2) {
            appIcon = args.get(2);
        }
        if (args.size() > 3) {
            appShowMode = args.get(3);
        }
        if (mContextRef.get() != null) {
            // The value "outer", in any letter case, sends the URL to openOuterBrowser. Any other
            // or absent mode opens the in-app browser with the given name and icon.
            if("outer".equalsIgnoreCase(appShowMode)){
                AppWebViewActivity.openOuterBrowser(mContextRef.get(), url);
            }else{
                AppWebViewActivity.openBrowser(mContextRef.get(), url, appName, appIcon);
            }
        }
    }


    @JavascriptInterface
    public void GzbOpenWebAppListView(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbOpenWebAppListView");

        // Opens the web app list when a context is available. Success is reported in either case.
        if (mContextRef.get() != null)
            WebAppsActivity.showWebApps(mContextRef.get());

        notifySuccess(handler);
    }

    @JavascriptInterface
    public void GzbOpenWebAppsMessageView(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbOpenWebAppsMessageView");

        // Only the presence of an argument decides whether the backlog screen opens. The first
        // element is parsed again as a JSON array of strings, and no reply is sent on this path.
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        args = parseListArgs(args.get(0));

        if (mContextRef.get() != null) {
            String[] ss = new String[args.size()];
            BacklogActivity.startActivity(mContextRef.get());
        }


    }

    @JavascriptInterface
    public void GzbOpenImageView(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbOpenImageView");

        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        // The index defaults to 0 when the first element is not an integer. For example, "2" opens
        // the third image and "x" opens the first.
        int currPos = 0;
        try {
            currPos = Integer.valueOf(args.get(0));
        } catch (Exception e) {
            Log.w(TAG, "can not conver index:" + e);
        }

        ArrayList<String> urlList = null;
        try {
            // The second element is a JSON array encoded as a string and is parsed into the URL
            // list. If parsing fails, urlList stays null and is passed on as it is.
            urlList = JSON.parseObject(args.get(1), new TypeReference<ArrayList<String>>() {
            });
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT PARSE URL LIST:" + args.get(1));
        }


        if (mContextRef.get() != null) {
            ImageViewerActivity.showUrlImages(mContextRef.get(), urlList, currPos);
        }

        notifySuccess(handler);
        
    }

    @JavascriptInterface
    public void GzbGetTheme(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbGetTheme");

        // Answers synchronously with {"result":{"value":skin}}, where skin is the name stored in
        // local settings for this context.
        String skinName = LocalConfigs.getSkin(mContextRef.get());

        JSONObject response = new JSONObject(true);
        JSONObject result = new JSONObject(true);

        result.put("value", skinName);
        response.put("result", result);

        handler.complete(response.toJSONString());

    }
    
    @JavascriptInterface
    public void JmGetIdType(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmGetIdType");

        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String jid = args.get(0);
        Log.d(TAG, "JmGetIdType jid:" + jid);

        JSONObject response = new JSONObject(true);
        JSONObject result = new JSONObject(true);
        JSONObject content = new JSONObject(true);
        // getJidType answers synchronously, so the reply goes out at once. Both the code and the
        // type number are sent as strings: an id of type n gives
        // {"result":{"code":"0"},"content":{"value":"n"}}.
        int idType = JMToolkit.instance().getSystemManager().getJidType(jid);
        Log.d(TAG, "JmGetIdType idType:" + idType);
        result.put("code", "0");
        content.put("value", "" + idType);

        response.put("result", result);
        response.put("content", content);
        
        Log.d(TAG, "JmGetIdType response.toJSONString():" + response.toJSONString());

        handler.complete(response.toJSONString());
        
    }    

    @JavascriptInterface
    public void GzbSendEmail(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbSendEmail");

        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String email = args.get(0);
        // An empty or null address is rejected before any intent is built.
        if (TextUtils.isEmpty(email)) {
            notifyError(handler, -1, "not email");
            return;
        }

        if (mContextRef.get() != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);// 调用系统邮箱
                // ACTION_SENDTO with a mailto: URI targets mail apps only. When no app can handle
                // it, ActivityNotFoundException leads to a toast, and the page is still told
                // success.
                intent.setData(Uri.parse("mailto:" + args.get(0)));
                mContextRef.get().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContextRef.get(), mContextRef.get().getResources().getString(R.string.cannot_sendmail), Toast.LENGTH_SHORT).show();
            }
        }

        notifySuccess(handler);
    }

    @JavascriptInterface
    public void GzbSendSms(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbSendSms");

        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String phone = args.get(0);
        // An empty or null number is rejected. The page then receives the error message given on
        // this line.
        if (TextUtils.isEmpty(phone)) {
            notifyError(handler, -1, "not email");
            return;
        }

        if (mContextRef.get() != null) {
            // Success is reported only after the SMS intent starts. When the context is gone, no
            // reply is sent.
            mContextRef.get().startActivity(IntentUtils.sendSms(mContextRef.get(), phone, ""));
            notifySuccess(handler);
        }
    }

    @JavascriptInterface
    public void GzbLogout(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "GzbLogout");

        // Success is reported before the dialog appears, so the page cannot learn whether the user
        // confirmed the logout.
        notifySuccess(handler);

        final Context context = mContextRef.get();
        if (context == null) return;

        // The confirmation dialog needs a live context. Logout is started through
        // BackgroundPresenter only from the positive button, and the negative button just
        // dismisses.
        new MaterialDialog.Builder(context).theme(Theme.LIGHT)
                .title(context.getString(R.string.sign_out))
                .content(context.getString(R.string.my_card_logout_app_info))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        BackgroundPresenter.instance().doLogout();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @JavascriptInterface
    public void JmGetMyJid(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmGetMyJid");
        // This is the pattern shared by the Jm* toolkit wrappers: register a callback, pass its id
        // to the JNI method, and let that callback answer the page through getToolkitResponse.
        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getSystemManager().JNIgetMyJid(callbackId);
    }

    @JavascriptInterface
    public void JmGetPublicAccountList(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmGetPublicAccountList");
        int callbackId = getToolkitCallbackId(handler);

        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        // The first element is a JSON text of ids, passed to the toolkit without being parsed
        // here. An empty text gets an error reply instead.
        String idsJson = args.get(0);
        if (!TextUtils.isEmpty(idsJson)) {
            JMToolkit.instance().getPublicAccountManager().JNIgetPublicAccountList(idsJson, callbackId);
        } else {
            notifyError(handler, -1, "idsJson is empty");
        }
    }

    @JavascriptInterface
    public void JmGetFullVCard(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);
        // Boolean.valueOf is true only for "true" in any letter case. Any other value, including
        // "1", means no refresh.
        boolean refresh = Boolean.valueOf(args.get(1));

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getOrgManager().JNIgetFullVCard(jid, refresh, callbackId);
    }

    @JavascriptInterface
    public void JmGetPublicAccount(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getPublicAccountManager().JNIgetPublicAccountInfo(jid, callbackId);
    }

    @JavascriptInterface
    public void JmGetDisableRemind(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);
        int callbackId = getToolkitCallbackId(handler);
        // Reads the do-not-disturb setting for the given id through the privacy manager. The
        // answer arrives through the registered callback.
        JMToolkit.instance().getPrivacyManager().JNIgetDNDConfig(jid, callbackId);
    }

    @JavascriptInterface
    public void JmGetPublicAccountHistoryUrl(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);

        // Uses its own callback instead of getToolkitCallbackId because content goes into the
        // reply as a raw string rather than parsed JSON. A plain-text value therefore reaches the
        // page unchanged, while result is still parsed.
        int callbackId = CallbacksManager.instance().setCallback(new JNICallback() {
            @Override
            public void onCallback(final String result, final String content) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getToolkitCallbackId:" + content);
                        JSONObject response = new JSONObject(true);
                        response.put("result", JSON.parseObject(result));
                        response.put("content", content);
                        handler.complete(response.toJSONString());
                    }
                });
            }
        });

        JMToolkit.instance().getPublicAccountManager().JNIgetPublicAccountHistoryURL(jid, callbackId);
    }

    @JavascriptInterface
    public void JmSetDisableRemind(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);
        // Same Boolean.valueOf rule as JmGetFullVCard: only "true", in any letter case, turns
        // do-not-disturb on.
        boolean dnd = Boolean.valueOf(args.get(1));
        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getPrivacyManager().JNIsetDNDConfig(jid, dnd, callbackId);
    }

    @JavascriptInterface
    public void JmGetSimpleVCard(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getOrgManager().JNIgetSimpleVCard(jid, callbackId);
    }

    @JavascriptInterface
    public void JmSubscribeState(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JNIsubscribeStatus");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        // Only the outcome of the subscribe request comes back through this handler. Presence
        // pushes arrive separately through the "Presence" listener filled by the
        // UpdateOnlineStatusRawEvent handler.
        JMToolkit.instance().getStatusManager().JNIsubscribeStatus(args.get(0), callbackId);
    }

    @JavascriptInterface
    public void JmUnSubscribeState(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmUnSubscribeState");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getStatusManager().JNIunsubscribeStatus(args.get(0), callbackId);
    }

    @JavascriptInterface
    public void JmGetState(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmGetState");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String jid = args.get(0);
        Log.d(TAG, "JmGetState jid:" + jid);
        int callbackId = getToolkitCallbackId(handler);

        // The status comes back through the callback in the usual {"result","content"} shape built
        // by getToolkitResponse.
        JMToolkit.instance().getStatusManager().JNIgetStatus(jid, callbackId);
    }

    @JavascriptInterface
    public void JmGetMainCorpId(Object arg, CompletionHandler<String> handler) {
        // Takes no arguments, and arg is ignored. The corp id comes back through the callback.
        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getOrgManager().JNIgetMainCorpId(callbackId);
    }

    @JavascriptInterface
    public void JmGetApplicationLists(Object arg, CompletionHandler<String> handler) {
        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getWebAppManager().JNIgetWebAppList(callbackId);

    }

    @JavascriptInterface
    public void JmGetApplicationListsNew(Object arg, CompletionHandler<String> handler) {
        int callbackId = getToolkitCallbackId(handler);
        // Same reply path as JmGetApplicationLists, but calls the toolkit's JNIgetWebAppList2
        // entry point instead.
        JMToolkit.instance().getWebAppManager().JNIgetWebAppList2(callbackId);
    }

    @JavascriptInterface
    public void JmGetApplicationUrl(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);
        int callbackId = getToolkitCallbackId(handler);
        // The first element is the app id whose URL is requested. The reply carries whatever
        // content the toolkit returns.
        JMToolkit.instance().getWebAppManager().JNIgetWebAppUrl(jid, callbackId);
    }

    @JavascriptInterface
    public void JmReadApplication(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String jid = args.get(0);
        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getWebAppManager().JNIreadWebApp(jid, callbackId);
    }

    @JavascriptInterface
    public void JmGetNewsList(Object arg, CompletionHandler<String> handler) {
        int callbackId = getToolkitCallbackId(handler);
        // Takes no arguments. Asks the message manager for the latest news messages of public
        // accounts.
        JMToolkit.instance().getMessageManager().JNIgetPublicAccountLatestNewsMessages(callbackId);
    }

    @JavascriptInterface
    public void JmGetTodoMessagesCount(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmGetTodoMessagesCount");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        parseListArgs(args.get(0));
        // The request always sends a newly constructed SessionsParam with its default fields,
        // serialized by fastjson.
        SessionsParam sessionsParam = new SessionsParam();

        String json = JSON.toJSONString(sessionsParam);
        JMToolkit.instance().getMessageManager().JNIgetTodoMessageCount(json, callbackId);
    }

    @JavascriptInterface
    public void JmCreateApplicationGroup(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmCreateApplicationGroup");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        String name = args.get(0);
        // The first element is the new group's name. The toolkit's answer is relayed through the
        // callback.
        JMToolkit.instance().getWebAppManager().JNICreateWebAppGrouping(name, callbackId);
    }

    @JavascriptInterface
    public void JmDeleteApplicationGroup(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmDeleteApplicationGroup");

        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        String id = args.get(0);
        // The first element is the id of the group to delete.
        JMToolkit.instance().getWebAppManager().JNIDeleteWebAppGrouping(id, callbackId);
    }

    @JavascriptInterface
    public void JmAddIntoApplicationGroup(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmAddIntoApplicationGroup");

        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        String id = args.get(0);
        String appId = args.get(1);

        // Argument order is [groupId, appId]. Both are passed through as strings.
        JMToolkit.instance().getWebAppManager().JNIInsertIntoWebAppGrouping(id, appId, callbackId);
    }

    @JavascriptInterface
    public void JmDeleteFromApplicationGroup(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmDeleteFromApplicationGroup");

        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        String id = args.get(0);
        String appId = args.get(1);

        // Same [groupId, appId] order as JmAddIntoApplicationGroup, but the app is removed from
        // the group.
        JMToolkit.instance().getWebAppManager().JNIRemoveFromWebAppGrouping(id, appId, callbackId);
    }

    @JavascriptInterface
    public void JmRenameApplicationGroup(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmRenameApplicationGroup");

        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int callbackId = getToolkitCallbackId(handler);
        String id = args.get(0);
        String name = args.get(1);

        // Argument order is [groupId, newName].
        JMToolkit.instance().getWebAppManager().JNIRenameWebAppGrouping(id, name, callbackId);
    }

    @JavascriptInterface
    public void ApplicationGroupUpdate(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "ApplicationGroupUpdate");
    }

    @JavascriptInterface
    public void JmMoveApplication(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmMoveApplication");

        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        int offset;
        try {
            // The offset must parse as an int, such as "-1" or "2". A non-numeric value gets an
            // "invalid offset" error before any callback is registered.
            offset = Integer.valueOf(args.get(1));
        } catch (NumberFormatException e) {
            notifyError(handler, -1, "invalid offset");
            return;
        }
        int callbackId = getToolkitCallbackId(handler);
        String id = args.get(0);

        JMToolkit.instance().getWebAppManager().JNIMoveWebAppItem(id, offset, callbackId);
    }


    @JavascriptInterface
    public void GzbApplyForAliAuth(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbApplyForAliAuth");
        final List<String> args = parseListArgs(arg);
        if (args.isEmpty()) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        // Runs on a new thread because authV2 waits for the auth flow to finish before returning
        // its result map, and the bridge thread must not wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != mContextRef) {
                    if (mContextRef.get() == null) return;
                    Context context = mContextRef.get();
                    if (context instanceof Activity) {
                        // When the package named here is not installed, auth is not attempted, and
                        // the Alipay site opens in the in-app browser instead.
                        if ( !isAppInstalled(mContextRef.get(), "com.eg.android.AlipayGphone") ) {
                            AppWebViewActivity.openBrowser(context, "https://ds.alipay.com", null, null);
                            return;
                        }
                        // AuthTask needs an Activity. The first argument is passed as the auth
                        // info string, and the map that comes back is read for its "result" and
                        // "memo" keys.
                        AuthTask authTask = new AuthTask((Activity) context);
                        Map<String, String> result = authTask.authV2(args.get(0), true);
                        if (result != null) {
                            String authResult = result.get("result");
                            if (!TextUtils.isEmpty(authResult)) {
                                // The result text is an &-joined list of key=value pairs. For
                                // example, "resultStatus=200&auth_code=A1&target_id=T9" gives
                                // value A1 and targetId T9 in the reply. Here code is the boolean
                                // true, not 0.
                                Map<String, String> map = splitArgs(authResult);
                                JSONObject response = new JSONObject(true);
                                JSONObject obj = new JSONObject();
                                obj.put("code", true);
                                obj.put("value", map.get("auth_code"));
                                obj.put("targetId", map.get("target_id"));
                                response.put("result", obj);
                                String retValue = response.toJSONString();
                                handler.complete(retValue);
                                return;
                            }
                            // Reached when the result text is empty. The SDK's memo becomes the
                            // error message.
                            notifyError(handler, -1, result.get("memo"));
                        }
                    }
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void GzbSendAliPay(Object arg,  CompletionHandler<String> handler) {
        Log.d(TAG, "GzbSendAliPay");
        final List<String> args = parseListArgs(arg);
        // payV2 runs on a new thread for the same reason as authV2. A non-Activity context or an
        // empty argument list ends the thread without doing anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = mContextRef.get();
                if (context  instanceof Activity && args.size() > 0) {
                    if ( !isAppInstalled(mContextRef.get(), "com.eg.android.AlipayGphone") ) {
                        AppWebViewActivity.openBrowser(context, "https://ds.alipay.com", null, null);
                        return;
                    }
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(args.get(0), true);
                    if (result != null) {
                        String payResult = result.get("result");
                        if (!TextUtils.isEmpty(payResult)) {
                            // The result text is parsed as JSON, and only its
                            // alipay_trade_app_pay_response object is used. Its out_trade_no,
                            // trade_no and seller_id become outTradeNo, tradeNo and sellerId under
                            // a result with code 0.
                            JSONObject jsonObject = JSON.parseObject(payResult);
                            if (jsonObject.containsKey("alipay_trade_app_pay_response")) {
                                jsonObject = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                                JSONObject response = new JSONObject(true);
                                JSONObject obj = new JSONObject();
                                obj.put("code", 0);
                                obj.put("outTradeNo", jsonObject.get("out_trade_no"));
                                obj.put("tradeNo", jsonObject.get("trade_no"));
                                obj.put("sellerId", jsonObject.get("seller_id"));
                                response.put("result", obj);
                                String retValue = response.toJSONString();
                                handler.complete(retValue);
                                return;
                            } 
                        }
                        // Reached when the result text is empty or has no pay response object. The
                        // SDK's memo becomes the error message.
                        notifyError(handler, -1, result.get("memo"));
                    }
                }
            }
        }).start();
    }

    /**
     * Uses getPackageInfo as an installed check: NameNotFoundException means the package is
     * absent, and any returned info means it is present.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 退出页面
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void exitWebApp(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "exitWebApp");
        // Closing is left to whatever subscribes to ExitWebAppEvent on the default bus. This
        // method only posts the event and then replies success.
        ExitWebAppEvent event = new ExitWebAppEvent();
        EventBus.getDefault().post(event);
        notifySuccess(handler);
    }

    /**
     * 打开页面
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbOpenPage(Object arg, CompletionHandler<String> handler) {
        List<String> strings = parseListArgs(arg);

        if (strings.size() > 0 ) {
            // The first element must be JSON object text such as
            // {"route":"recv","params":"…","closeCurrent":true}. At most one route applies: "recv"
            // opens RedPacketSuccessActivity with params as a string, and "auth" calls
            // operationAlipayAuthState with 0x00.
            JSONObject jsonObject = JSON.parseObject(strings.get(0));
            if (jsonObject != null) {
                if (jsonObject.containsKey("route") && Objects.equals(jsonObject.get("route"), "recv")) {

                    RedPacketSuccessActivity.startActivity(mContextRef.get(), jsonObject.getString("params"));

                } else if (jsonObject.containsKey("route") && Objects.equals(jsonObject.get("route"), "auth")) {

                    RedPacketOperationActivity.operationAlipayAuthState(mContextRef.get(), 0x00);
                }
                
                // closeCurrent must be the JSON boolean true. The string "true" does not equal
                // Boolean.TRUE and leaves the page open. The close event is posted after any route
                // screen has been started.
                if (jsonObject.containsKey("closeCurrent") && Objects.equals(jsonObject.get("closeCurrent"), true)) {
                    ExitWebAppEvent event = new ExitWebAppEvent();
                    EventBus.getDefault().post(event);
                }
            } 

        }

    }

    /**
     * 页面加载完成
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbLoadComplete(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbLoadComplete");
        if (arg != null ) {
            // arg is handled as an org.json JSONArray whose first element is an object. optString
            // gives "" for an absent key, so both events are posted even when the page sets
            // neither field.
            JSONArray array = (JSONArray) arg;
            if (array.length() > 0) {
                try {
                    org.json.JSONObject jsonObject = array.getJSONObject(0);
                    RedPacketBarColorEvent barColorEvent =  new RedPacketBarColorEvent();
                    barColorEvent.setBarColor(jsonObject.optString("barBgColor"));

                    RedPacketDetailRigthButtonEvent rightButtonEvent = new RedPacketDetailRigthButtonEvent();
                    rightButtonEvent.setValue(jsonObject.optString("showRightBarItem"));

                    // Posted in this order on the default EventBus. Any subscriber applies the bar
                    // color first and then the right-button setting.
                    EventBus.getDefault().post(barColorEvent);
                    EventBus.getDefault().post(rightButtonEvent);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }

        notifySuccess(handler);
    }

    /**
     * 获取红包的URL
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void JmGetRedPackageUrl(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmGetRedPackageUrl");
        int callbackId = getToolkitCallbackId(handler);
        // The red packet server URL comes back through the callback in the usual result and
        // content shape.
        JMToolkit.instance().getPrivacyManager().JNIgetRedPacketServerUrl(callbackId);
    }

    /**
     * 发红包的授权状态
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbRedPackageAuthStatus(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbRedPackageAuthStatus");
        List<String> args = parseListArgs(arg);
        if (!args.isEmpty()) {
            String s = args.get(0);
            AlipayAuthedStateEvent event = new AlipayAuthedStateEvent();
            // The first element must be an integer string, and it becomes the event's flag.
            // Success is reported whether or not an argument was given.
            event.setFlag(Integer.valueOf(s));
            EventBus.getDefault().post(event);
        } 
        notifySuccess(handler);
    }
    
    @JavascriptInterface
    public void JmReplaceUrl(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String url = args.get(0);

        // replaceUrl answers synchronously, so the reply is built at once. Its result is fixed:
        // code 0 with empty message, messageTW and messageUS, and the replaced URL goes under
        // content.value.
        String replacedUrl =  JMToolkit.instance().getPrivacyManager().replaceUrl(url);
        JSONObject content = new JSONObject(true);
        content.put("value", replacedUrl);

        JSONObject response = new JSONObject(true);
        response.put("result", JSON.parseObject("{\"code\":0,\"message\":\"\",\"messageTW\":\"\",\"messageUS\":\"\"}"));
        response.put("content", content);

        handler.complete(response.toJSONString());
    }

    @JavascriptInterface
    public void setBarColor(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "setBarColor");
        
    }
    
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardRawEvent event) {
        // Raw event data is forwarded unchanged as the push payload. Pushes use complete with
        // false as the second argument, the form used for every repeated delivery to a stored
        // handler, while one-off replies use the single-argument form.
        CompletionHandler<String> handler = mToolkitEventListeners.get("VCardUpdate");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePublicAccountRawEvent event) {
        Log.e(TAG, "onEvent(UpdatePublicAccountRawEvent event)");
        // Forwards the raw public account update to the "PublicAccountUpdate" listener, if a page
        // registered one.
        CompletionHandler<String> handler = mToolkitEventListeners.get("PublicAccountUpdate");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardRawEvent event) {
        // Simple vCard changes go to their own "SimpleVCardUpdate" name, separate from the full
        // "VCardUpdate" push.
        CompletionHandler<String> handler = mToolkitEventListeners.get("SimpleVCardUpdate");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateOnlineStatusRawEvent event) {
        // Presence changes are forwarded raw under "Presence", the name a page registers after
        // calling JmSubscribeState.
        CompletionHandler<String> handler = mToolkitEventListeners.get("Presence");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMainCorpRawEvent event) {
        CompletionHandler<String> handler = mToolkitEventListeners.get("MainCorp");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateWebAppEvent event) {
        // Six web app events (create, delete, load finished, update, new state and notice) all
        // push an empty string to the same "ApplicationUpdate" listener. The page learns only that
        // something changed, not which change it was.
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteWebAppEvent event) {
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadWebAppFinishEvent event) {
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppEvent event) {
        Log.d(TAG, "onEvent UpdateWebAppEvent:" );
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }
    
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppNewStateEvent event) {
        Log.d(TAG, "onEvent UpdateWebAppNewStateEvent:" );
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }
    
    


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppNoticeEvent event) {
        Log.d(TAG, "onEvent UpdateWebAppNoticeEvent:" );
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageEvent event) {
        Log.d(TAG, "onEvent ReceiveMessageEvent:" );
        BaseMessage baseMessage = event.getBaseMessage();
        if (baseMessage instanceof NewsMessage || baseMessage.getTodoState() != 0) {
            CompletionHandler<String> handler = mToolkitEventListeners.get("NewsUpdate");
            if (handler != null) {
                handler.complete("", false);
            }
        }
        
        int idType = JMToolkit.instance().getSystemManager().getJidType(event.getBaseMessage().getSender());
        if (idType == IdType.WEB_APP || idType == IdType.TENEMENT_APP) {
            CompletionHandler<String> handler = mToolkitEventListeners.get("TodoListUpdate");
            if (handler != null) {
                handler.complete("", false);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageEvent event) {
        Log.d(TAG, "onEvent ReceiveMessageEvent:" );
        BaseMessage baseMessage = event.getBaseMessage();
        if (baseMessage instanceof NewsMessage) {
            CompletionHandler<String> handler = mToolkitEventListeners.get("NewsUpdate");
            if (handler != null) {
                handler.complete("", false);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineUpdateMessageEvent event) {
        Log.d(TAG, "onEvent OfflineUpdateMessageEvent:" + event.getBaseMessages().toString() );
        for (BaseMessage baseMessage : event.getBaseMessages()) {
            if (baseMessage instanceof NewsMessage) {
                CompletionHandler<String> handler = mToolkitEventListeners.get("NewsUpdate");
                if (handler != null) {
                    handler.complete("", false);
                }
                break;
            }
        }

        for (BaseMessage baseMessage : event.getBaseMessages()) {
            int idType = JMToolkit.instance().getSystemManager().getJidType(baseMessage.getSender());
            if (idType == IdType.WEB_APP || idType == IdType.TENEMENT_APP) {
                CompletionHandler<String> handler = mToolkitEventListeners.get("TodoListUpdate");
                if (handler != null) {
                    handler.complete("", false);
                }
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMessageEvent event) {
        Log.d(TAG, "onEvent DeleteMessageEvent:" );
        CompletionHandler<String> handler = mToolkitEventListeners.get("NewsUpdate");
        if (handler != null) {
            handler.complete("", false);
        }

        List<DeleteMessageEvent.Item> items = event.getItems();
        if (items != null) {
            for (DeleteMessageEvent.Item item : items) {
                int idType = JMToolkit.instance().getSystemManager().getJidType(item.getWith());
                if (idType == IdType.WEB_APP || idType == IdType.TENEMENT_APP) {
                    CompletionHandler<String> todoListUpdateHandler = mToolkitEventListeners.get("TodoListUpdate");
                    if (todoListUpdateHandler != null) {
                        todoListUpdateHandler.complete("", false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called directly by the host rather than through EventBus. The skin key itself is the push
     * payload.
     */
    public void onThemeUpdate(String skinKey) {
        Log.d(TAG, "skinKey:" + skinKey);
        CompletionHandler<String> handler = mToolkitEventListeners.get("ThemeUpdate");
        if (handler != null) {
            handler.complete(skinKey, false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionRawEvent event) {
        Log.d(TAG, "onEvent ConnectUpdate:" );
        Log.d(TAG, "event.getRawData():" + event.getRawData() );
        // Connection changes are forwarded raw to the "ConnectUpdate" listener.
        CompletionHandler<String> handler = mToolkitEventListeners.get("ConnectUpdate");
        if (handler != null) {
            handler.complete(event.getRawData(), false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApplicationGroupUpdateEvent event) {
        Log.d(TAG, "ApplicationGroupUpdateEvent");
        // Group changes push an empty string. The page has to fetch the groups again to see what
        // changed.
        CompletionHandler<String> handler = mToolkitEventListeners.get("ApplicationGroupUpdate");
        if (handler != null) {
            handler.complete("", false);
        }
    }

    /**
     * 会议状态更新
     * @param event
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceStateEvent event) {
        Log.d(TAG, "UpdateConferenceStateEvent");
        CompletionHandler<String> handler = mToolkitEventListeners.get("ConfStateUpdate");
        // The payload is the state's numeric value as text, built by string concatenation.
        ConferenceEventType state = event.getState();
        if (handler != null) {
            handler.complete(state.getValue() + "", false);
        }
    }

    /**
     * 群组更新
     * @param event
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateChatRoomEvent event) {
        Log.d(TAG, "UpdateChatRoomEvent");
        CompletionHandler<String> handler = mToolkitEventListeners.get("ChatRoomUpdate");
        if (handler != null) {
            // The payload is the updated room's id converted to text.
            handler.complete(event.getRoom().getId() + "", false);
        }
    }

    public void onTabResumeOtherCompany() {
        Log.d(TAG, "onTabResumeOtherCompany");
        // Called directly by the host and pushes an empty string under "TabResumeOtherCompany".
        CompletionHandler<String> handler = mToolkitEventListeners.get("TabResumeOtherCompany");
        if (handler != null) {
            handler.complete("", false);
        }
    }

        /**
         * A push started by the host. The list is serialized and parsed again into a fastjson
         * array so it nests as a real JSON array: ["a","b"] gives
         * {"result":{},"content":{"value":["a","b"]}}. Nothing is sent unless a page registered
         * "SetCheckedJidList".
         */
        public void setCheckedJidList(List<String> checkedJidList) {
            JSONObject response = new JSONObject(true);
            JSONObject result = new JSONObject(true);
            JSONObject content = new JSONObject(true);
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(checkedJidList));
            content.put("value", array);
            response.put("result", result);
            response.put("content", content);
            CompletionHandler<String> handler = mToolkitEventListeners.get("SetCheckedJidList");
            if (handler != null) {
                handler.complete(response.toJSONString(), false);
            }
        }

        /**
         * Splits &-joined pairs and keeps a pair only when splitting on = gives exactly two parts.
         * So "k=v" is kept, while "flag", "k=" and "k=a=b" are dropped. Values are not
         * URL-decoded, and a repeated key keeps its last value.
         */
        private Map<String, String> splitArgs(String urlparam) {
            Map<String, String> map = new HashMap<>();
            String[] param = urlparam.split("&");
            for (String s : param) {
                String[] keyValue = s.split("=");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
            return map;
        }

    /**
     * 点击外部联系人item
     */
    @JavascriptInterface
    public void JmClickOtherCompanyContactsItem(Object arg, CompletionHandler<String> handler) {
        // Posted so that the UI interface is always called on the main thread. This method sends
        // nothing back to the page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                Log.d(TAG, "arg:" + arg.toString());
                // arg must be a JSON array whose first element is the contact object. Only avatar,
                // mobile, name, sipAccount and jid are copied into the VCard.
                JSONObject jsonObject = com.alibaba.fastjson.JSONArray.parseArray(arg.toString()).getJSONObject(0);
                if (jsonObject == null) {
                    return;
                }
                String avatar = jsonObject.getString("avatar");
                String mobile = jsonObject.getString("mobile");
                String name = jsonObject.getString("name");
                boolean onlineStatus = jsonObject.getBoolean("onlineStatus");
                String position = jsonObject.getString("position");
                String sipAccount = jsonObject.getString("sipAccount");
                String jid = jsonObject.getString("jid");
                VCard vCard = new VCard();
                vCard.setAvatarUrl(avatar);
                vCard.setMobile(mobile);
                vCard.setName(name);
                vCard.setSipAccount(sipAccount);
                vCard.setJid(jid);
                mUiInterface.clickOtherCompanyContactsItem(vCard);
            }
        });

    }

    /**
     * 选择联系人
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void JmSelcetVCard(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            if (mUiInterface == null) {
                return;
            }
                Log.d(TAG, "JmSelcetVCard arg:" + arg.toString());
                // Here arg is an array whose first element is itself an array of contacts, such as
                // [[{"jid":"a"},{"jid":"b"}]]. Null entries are skipped, an empty or absent inner
                // array sends nothing, and each ExtVCard also carries nodeId.
                com.alibaba.fastjson.JSONArray argArray = com.alibaba.fastjson.JSONArray.parseArray(arg.toString());
                com.alibaba.fastjson.JSONArray vCardsList = argArray.getJSONArray(0);
                if (vCardsList == null || vCardsList.size() < 1)
                {
                    Log.d(TAG, "JmSelcetVCard argArray is null");
                    return;
                }
                List<VCard> cards = new ArrayList<>();
                for (int i = 0; i < vCardsList.size(); i++) {
                    JSONObject jsonObject = vCardsList.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    String avatar = jsonObject.getString("avatar");
                    String mobile = jsonObject.getString("mobile");
                    String name = jsonObject.getString("name");
                    Boolean onlineStatus = jsonObject.getBoolean("onlineStatus");
                    String position = jsonObject.getString("position");
                    String sipAccount = jsonObject.getString("sipAccount");
                    String jid = jsonObject.getString("jid");
                    String nodeId = jsonObject.getString("nodeId");

                    ExtVCard vCard = new ExtVCard();
                    vCard.setAvatarUrl(avatar);
                    vCard.setMobile(mobile);
                    vCard.setName(name);
                    vCard.setSipAccount(sipAccount);
                    vCard.setJid(jid);
                    vCard.setNodeId(nodeId);
                    cards.add(vCard);
                }
                mUiInterface.selcetVCard(cards);

            }
        });

    }

    @JavascriptInterface
    public void JmUnSelcetVCard(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                Log.d(TAG, "JmUnSelcetVCard arg:" + arg.toString());
                // Same input shape as JmSelcetVCard, but nodeId is not read, and the cards go to
                // unSelcetVCard.
                com.alibaba.fastjson.JSONArray argArray = com.alibaba.fastjson.JSONArray.parseArray(arg.toString());
                com.alibaba.fastjson.JSONArray vCardsList = argArray.getJSONArray(0);
                if (vCardsList == null || vCardsList.size() < 1)
                {
                    Log.d(TAG, "JmSelcetVCard argArray is null");
                    return;
                }
                List<VCard> cards = new ArrayList<>();
                for (int i = 0; i < vCardsList.size(); i++) {
                    JSONObject jsonObject = vCardsList.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    String avatar = jsonObject.getString("avatar");
                    String mobile = jsonObject.getString("mobile");
                    String name = jsonObject.getString("name");
                    String sipAccount = jsonObject.getString("sipAccount");
                    String jid = jsonObject.getString("jid");
                    ExtVCard vCard = new ExtVCard();
                    vCard.setAvatarUrl(avatar);
                    vCard.setMobile(mobile);
                    vCard.setName(name);
                    vCard.setSipAccount(sipAccount);
                    vCard.setJid(jid);
                    cards.add(vCard);
                }
                mUiInterface.unSelcetVCard(cards);

            }
        });

    }

    @JavascriptInterface
    public void JmGetFinalCheckedJidList(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                JSONObject response = new JSONObject(true);
                JSONObject result = new JSONObject(true);
                JSONObject content = new JSONObject(true);
                // The list from the UI interface goes through a serialize-and-parse round trip so
                // it nests as an array under content.value, next to an empty result object.
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(mUiInterface.getFinalCheckedJidList()));
                content.put("value", array);
                response.put("result", result);
                response.put("content", content);
                Log.d(TAG, "JmGetFinalCheckedJidList():" + response.toJSONString());
                handler.complete(response.toJSONString());
            }
        });

    }

    @JavascriptInterface
    public void JmGetCheckedJidList(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                JSONObject response = new JSONObject(true);
                JSONObject result = new JSONObject(true);
                JSONObject content = new JSONObject(true);
                // Same reply shape as JmGetFinalCheckedJidList, but the list comes from
                // getCheckedJidList.
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(mUiInterface.getCheckedJidList()));
                content.put("value", array);
                response.put("result", result);
                response.put("content", content);
                Log.d(TAG, "JmGetCheckedJidList():" + response.toJSONString());
                handler.complete(response.toJSONString());
            }
        });

    }

    /**
     * 父组织和子组织
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void JmSetNodeIds(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                Log.d(TAG, "JmSetNodeIds arg:" + arg.toString());
                // Expects [[{"deptId":"x"},…]]. The deptId of each object is collected in order
                // and passed as one list.
                com.alibaba.fastjson.JSONArray argArray = com.alibaba.fastjson.JSONArray.parseArray(arg.toString());
                com.alibaba.fastjson.JSONArray nodeIds = argArray.getJSONArray(0);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < nodeIds.size(); i++) {
                    String deptId = nodeIds.getJSONObject(i).getString("deptId");
                    list.add(deptId);
                }
                mUiInterface.setNodeIds(list);
            }
        });

    }

    /**
     * 进入名片界面
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbOpenVCardById(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                Log.d(TAG, "GzbOpenVCardById arg:" + arg.toString());
                com.alibaba.fastjson.JSONArray argArray = com.alibaba.fastjson.JSONArray.parseArray(arg.toString());
                // The first array element is read as a string id and handed to the id-based
                // toNameCardActivity overload.
                String jid = argArray.getString(0);
                mUiInterface.toNameCardActivity(jid);
            }
        });
    }

    /**
     * 进入名片界面 传递外部联系人
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void GzbOpenVCard(Object arg, CompletionHandler<String> handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                Log.d(TAG, "JmOpenVCard arg:" + arg.toString());
                JSONObject jsonObject = com.alibaba.fastjson.JSONArray.parseArray(arg.toString()).getJSONObject(0);
                if (jsonObject == null) {
                    return;
                }
                String avatar = jsonObject.getString("avatar");
                String mobile = jsonObject.getString("mobile");
                String name = jsonObject.getString("name");
                Boolean onlineStatus = jsonObject.getBoolean("onlineStatus");
                String position = jsonObject.getString("position");
                String sipAccount = jsonObject.getString("sipAccount");
                String jid = jsonObject.getString("jid");

                ExtVCard vCard = new ExtVCard();
                // Unlike the click and select handlers, empty fields are left unset on the card
                // instead of being copied over as null or empty.
                if (!TextUtils.isEmpty(avatar)) {
                    vCard.setAvatarUrl(avatar);
                }
                if (!TextUtils.isEmpty(mobile)) {
                    vCard.setMobile(mobile);
                }
                if (!TextUtils.isEmpty(name)) {
                    vCard.setName(name);
                }
                if (!TextUtils.isEmpty(sipAccount)) {
                    vCard.setSipAccount(sipAccount);
                }
                if (!TextUtils.isEmpty(jid)) {
                    vCard.setJid(jid);
                }
                mUiInterface.toNameCardActivity(vCard);
            }
        });

    }

    @JavascriptInterface
    public void JmPrivacyGetRelationNodeOrgUrl(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmPrivacyGetMultipleNodeOrgUrl");
        int callBackId = getToolkitCallbackId(handler);
        // Takes no arguments. The corp relation URL comes back through the callback.
        JMToolkit.instance().getPrivacyManager().JNIgetCorpRelationUrl(callBackId);
    }

    @JavascriptInterface
    public void JmPrivacyGetOauthUserIdentify(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmPrivacyGetOauthUserIdentify");
        int callBackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getPrivacyManager().JNIqueryAuthUserIdentify(callBackId);
    }

    @JavascriptInterface
    public void JmGetDomain(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmGetDomain");
        int callBackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getSystemManager().JNIgetDomain(callBackId);
    }

    @JavascriptInterface
    public void JmGetConfInfo(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbRecreateConf");
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String confId = args.get(0);
        // The first element is JSON object text holding id and state, and getIntValue gives 0 when
        // state is absent. State 1 queries the conference, state 2 fetches its call record, and
        // only those two states lead to a request.
        JSONObject jsonOject = JSONObject.parseObject(confId);
        confId = jsonOject.getString("id");
        int stateValue = jsonOject.getIntValue("state");
        int callbackId = getToolkitCallbackId(handler);
        switch (stateValue) {
            case 1:

                JMToolkit.instance().getConfManager().JNIqueryConference(confId, "", callbackId);
                break;
            case 2:
                JMToolkit.instance().getCallListManager().JNIgetConfRecord(confId, callbackId);
                break;
        }
        
          
    }  

    @JavascriptInterface
    public void JmCancelConf(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbRecreateConf");
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String confId = args.get(0);
        // The raw first element goes to the UI interface, and no reply is sent to the page.
        if (mUiInterface != null) {
            mUiInterface.cancelConf(confId);
        }

    }
    
    @JavascriptInterface
    public void JmRecreateConf(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "GzbRecreateConf");
        List<String> args = parseListArgs(arg);
        if (args.size() == 0) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        String confId = args.get(0);
        // Same as JmCancelConf but calls reCreateConf. Again the page gets no reply.
        if (mUiInterface != null) {
            mUiInterface.reCreateConf(confId);
        }
        
    }  

    @JavascriptInterface
    public void JmGetLang(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        int callbackId = getToolkitCallbackId(handler);
        try {
            // The type must parse as an int. Any exception from parsing or from the request is
            // caught and answered with an "invalid type" error.
            int type = Integer.valueOf(args.get(0));
            String key = args.get(1);
            JMToolkit.instance().getPrivacyManager().JNIgetCustomLanguage(type, key, callbackId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            notifyError(handler, -1, "invalid type");
        }
    }

    /**
     * 获取通用配置
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void JmGetGeneralConfig(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmGetGeneralConfig");
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUiInterface == null) {
                    return;
                }
                String key = args.get(0);
                Log.d(TAG, "JmGetGeneralConfig key: " + key);
                // "index" is passed as the second argument to getGeneralConfig along with the
                // page's key. The returned string goes directly under content, with no result key.
                String sortType = JMToolkit.instance().getSystemManager().getGeneralConfig(key, "index");
                JSONObject response = new JSONObject(true);
                response.put("content", sortType);
                Log.d(TAG, "JmGetGeneralConfig response:" + response.toString());
                handler.complete(response.toJSONString());            }
        });
    }

    @JavascriptInterface
    public void JmLogoutClient(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmLogoutClient");
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String resourceTypeStr = args.get(0);
        // An empty resource type ends the call without a reply. A non-numeric one is only logged.
        if (TextUtils.isEmpty(resourceTypeStr)) {
            return;
        }
        int callbackId = getToolkitCallbackId(handler);
        try {
            int resourceType = Integer.valueOf(resourceTypeStr);

            JMToolkit.instance().getStatusManager().JNIlogoutClient(resourceType, callbackId);
        } catch (Exception e) {
            Log.e(TAG, "JmLogoutClient() -> e:" + e.getMessage());
        }

    }

    @JavascriptInterface
    public void JmGetChatRoom(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmGetChatRoom");
        List<String> args = parseListArgs(arg);
        if (args.size() < 1) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String roomJid = args.get(0);

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getChatRoomManager().JNIgetChatRoomById(roomJid ,callbackId);

    }

    @JavascriptInterface
    public void JmRefuseChatRoomMember(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JmRefuseChatRoomMember");
        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String roomJid = args.get(0);
        String userJid = args.get(1);
        int callbackId = getToolkitCallbackId(handler);
        // The approval request is built with action "refuse", the room id, and a one-element
        // applicant list, then serialized to JSON by fastjson.
        ApprovalChatRoomParam param = new ApprovalChatRoomParam();

        ArrayList<String> list = new ArrayList<>();
        list.add(userJid);
        param.setAction("refuse");
        param.setChatroomId(roomJid);
        param.setApplicants(list);

        JMToolkit.instance().getChatRoomManager().JNIapprovalChatRoomApplicants(JSON.toJSONString(param), callbackId);

    }

    @JavascriptInterface
    public void JmAcceptChatRoomMember(Object arg, CompletionHandler<String> handler) {
        List<String> args = parseListArgs(arg);
        if (args.size() < 2) {
            notifyError(handler, -1, "invalid arg numbers");
            return;
        }

        String roomJid = args.get(0);
        String userJid = args.get(1);
        int callbackId = getToolkitCallbackId(handler);
        ApprovalChatRoomParam param = new ApprovalChatRoomParam();

        ArrayList<String> list = new ArrayList<>();
        list.add(userJid);
        // Same request shape as the refuse case, with action "accept".
        param.setAction("accept");
        param.setChatroomId(roomJid);
        param.setApplicants(list);

        Log.i(TAG, "JmAcceptChatRoomMember roomJid:" + roomJid + ", applicant:" + userJid);
        JMToolkit.instance().getChatRoomManager().JNIapprovalChatRoomApplicants(JSON.toJSONString(param), callbackId);

    }

    /**
     * 获取屏幕DPI
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void JMGetOsDensityDpi(Object arg, CompletionHandler<String> handler) {
        Log.i(TAG, "JMGetOsDensityDpi");

        JSONObject response = new JSONObject(true);

        JSONObject content = new JSONObject(true);

        // The value comes from a static field of UIModeUtils. The reply has only content and no
        // result key.
        content.put("value", UIModeUtils.OsDensityDpi);

        response.put("content", content);

        handler.complete(response.toJSONString());
    }

    /**
     * 小程序请求App
     * @param arg
     * @param handler
     */
    @JavascriptInterface
    public void rpc(Object arg, CompletionHandler<String> handler) {
        // With no live context, the call returns without replying.
        if (mContextRef == null || mContextRef.get() == null) return;
        
        JSONObject response = new JSONObject(true);
        
        // parseArgs accepts either a JSON object or a JSON string, and the method name is read
        // from the resulting map.
        Map<String, String> map = parseArgs(arg);

        String id = map.get("id");
        String method = map.get("method");

        Log.d(TAG, "rpc method-->" + method);

        if ("sapp.getLang".equals(method)) {
            String localeStr = LanguageUtils.getSuitableLocale(mContextRef.get()).toString();

            if (TextUtils.isEmpty(localeStr)) {
                localeStr = "zh-CN";
            } else {
                // Locale.toString uses underscores, so "zh_CN" becomes "zh-CN". An empty string
                // falls back to "zh-CN". The locale goes directly under result as a plain string.
                localeStr = localeStr.replace('_', '-');
            }
            response.put("result", localeStr);

            Log.d(TAG, "sapp.getLang() response:" + response.toJSONString());
            handler.complete(response.toJSONString());
        }
    }

    @JavascriptInterface
    public void JmGetLocalContact(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmGetLocalContact");

        List<String> args = parseListArgs(arg);
        // With no argument, the call returns before a callback is registered.
        if (args.isEmpty()) return;

        int callbackId = getToolkitCallbackId(handler);
        JMToolkit.instance().getLocalContactsManager().getLocalContactById(args.get(0), callbackId);

    }

    @JavascriptInterface
    public void JmLocalContactGetByNumber(Object arg, CompletionHandler<String> handler) {
        Log.d(TAG, "JmLocalContactGetByNumber");

        List<String> args = parseListArgs(arg);
        if (args.isEmpty()) return;

        int callbackId = getToolkitCallbackId(handler);
        // Same flow as JmGetLocalContact, but the local contact is looked up by number instead of
        // by id.
        JMToolkit.instance().getLocalContactsManager().getLocalContactByNumber(args.get(0), callbackId);
    }

    /**
     * UI交互接口
     */
    public UiInterface mUiInterface;

    /**
     * mUiInterface is read only inside main-thread runnables and by the two conference methods,
     * and every one of those uses checks it for null first.
     */
    public void setUiInterface(UiInterface uiInterface) {
        this.mUiInterface = uiInterface;
    }

    /**
     * Accepts an org.json JSONObject (through its toString) or a raw JSON string and parses it
     * into a string map. Any other type, including a JSONArray, leaves the text null. A null parse
     * result becomes an empty map, so callers never get null.
     */
    @NonNull
    public static Map<String, String> parseArgs(Object argObj) {
        String params = null;
        if (argObj instanceof org.json.JSONObject) {
            params = argObj.toString();
        } else if (argObj instanceof String) {
            params = (String) argObj;
        }
        Map<String, String> map = JSON.parseObject(params, new TypeReference<Map<String, String>>() {});
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Callbacks from the contact-picker and conference bridge methods to the embedding UI. Every
     * method has a default, so implementers override only what they use, and the two list getters
     * return null unless overridden.
     */
    public interface UiInterface {
        /**
         * 点击外部联系人Item
         *
         * @param vCard
         */
        default void clickOtherCompanyContactsItem(VCard vCard) {

        }

        /**
         * 选中联系人
         *
         * @param vCard
         */
        default void selcetVCard(List<VCard> vCard) {

        }

        default void unSelcetVCard(List<VCard> vCard) {
            
        }

        /**
         * 获取最终选择的人员
         * @return
         */
        default List<String> getFinalCheckedJidList() {
            return null;
        }

        /**
         * 获取已选的人员
         * @return
         */
        default List<String> getCheckedJidList() {
            return null;
        }

        /**
         * 设置父子组织结构
         *
         * @param deptIds
         */
        default void setNodeIds(List<String> deptIds) {

        }

        /**
         * 进入名片界面
         *
         * @param vCard
         */
        default void toNameCardActivity(VCard vCard) {}
        /**
         * 进入名片界面
         *
         * @param jid
         */
        default void toNameCardActivity(String jid) {}
        default void reCreateConf(String id) {}
        default void cancelConf(String id) {}
    }

}
