/*
 * Opens a link in one of three ways, chosen by substrings of the URL after
 * ThemeModelUtils.replaceUrl. An openMode=background URL is fetched with an HTTP GET off the main
 * thread, and the reply's "message" field is shown as a toast. A background URL with
 * #chat_redirect first gets the user's third-party identity from the privacy manager and folds it
 * in with getIdentifyUrl. Any other URL opens in AppWebViewActivity or in an outside browser,
 * depending on showInner. sendHttpsRequest owns the network round trip and reports through
 * notifySuccess or notifyError on the main thread.
 */
package com.jm.gzb.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 跳转到指定url地址
 */
public class OpenUrlUtils {
    private static String TAG = "OpenUrlUtils";

    /**
     * An empty or missing message shows nothing, so a reply lacking the key stays silent rather
     * than counting as an error.
     */
    private static void notifySuccess(final Context context, final String message) {
       if (!TextUtils.isEmpty(message)) {
           GzbToastUtils.show(context, message, Toast.LENGTH_SHORT);
       }
    }

    private static void notifyError(final Context context) {
        GzbToastUtils.show(context, R.string.request_fail, Toast.LENGTH_SHORT);
    }

    /**
     * The key ignores context and is always "message".
     */
    private static String getMessageKey(Context context) {
        return "message";
    }

    private static void sendHttpsRequest(final Context context, final String url) {
        // The request runs on Schedulers.io, and the result is handled on the main thread so the
        // toasts are shown from the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String webUrl = com.syvitec.utils.UrlUtils.getIdentifyUrl(url, url);
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(webUrl).build();
                try {
                    Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute();
                    ResponseBody responseBody = response.body();

                    // A null body emits nothing, so neither toast appears; a network exception
                    // becomes onError and shows the request_fail toast.
                    if (responseBody != null) {
                        String string = responseBody.string();
                        Log.d(TAG, string);
                        emitter.onNext(string);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "request push url failed:", e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String message) {
                        try {
                            // A reply that is not a JSON object makes the parse or the lookup
                            // throw, and this is reported as failure.
                            JSONObject jsonObj = JSON.parseObject(message);
                            String replyMessage = jsonObj.getString(getMessageKey(context.getApplicationContext()));
                            notifySuccess(context, replyMessage);
                        } catch (Exception e) {
                            notifyError(context);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        notifyError(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static boolean showNativeApps(Context context, String sourceUrl) {
        if (TextUtils.isEmpty(sourceUrl)){
            return false;
        }
        return false;
    }

    public static void openUrl(final Context context, final String url, boolean showInner) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "the url is empty");
        }

        if (showNativeApps(context, url)) {
            return;
        }

        final String finalUrl = ThemeModelUtils.replaceUrl(context, url);

        // Example: ".../notify?openMode=background#chat_redirect" takes the identity path,
        // ".../notify?openMode=background" is sent directly, and ".../page" opens a web view.
        if (finalUrl.contains("openMode=background")) {
            if (finalUrl.contains("#chat_redirect")) {

                // Asynchronous: the request is sent only after onSuccess delivers the identity; on
                // onError only a log line is written and the user sees no toast.
                JMToolkit.instance().getPrivacyManager()
                        .queryOauthUserIdentify(new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String thirdId) {
                                Log.i(TAG, "queryOauthUserIdentify successful:" + thirdId);
                                try {
                                    String newUrl = com.syvitec.utils.UrlUtils.getIdentifyUrl(finalUrl, thirdId);
                                    sendHttpsRequest(context, newUrl);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(JMResult result) {
                                Log.e(TAG, "queryOauthUserIdentify FAILED:" + result);
                            }
                        });
            } else {
                sendHttpsRequest(context, finalUrl);
            }
        } else {
            if (showInner) {
                // The bundle keys are handed to AppWebViewActivity through
                // IntentUtils.openWebView, carrying the rewritten URL rather than the original.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_web_app", true);
                bundle.putString("web_url", finalUrl);
                context.startActivity(IntentUtils.openWebView(context, AppWebViewActivity.class, bundle));
            } else {
                AppWebViewActivity.openOuterBrowser(context, finalUrl);
            }
        }
    }
}
