/*
 * Sends JSON-RPC 2.0-style POST requests for device binding, G-Box lookup, projection,
 * projection-user lookup, message push and device deletion to a server whose inner and outer
 * addresses come from the stored corp info. Every request method follows the same path: it builds
 * a BaseRequestBean with a method name, a small random id and a params bean, serializes it with
 * fastjson, and picks the inner or outer URL from the shared isUseOuter flag. It then enqueues the
 * call on OkHttp. A transport failure flips isUseOuter and, on the first attempt, resends once to
 * the other address; a second failure reports the method's Fail callback. A reply is parsed into a
 * BaseResultBean; a non-empty error string becomes a BaseErrorBean for the Error callback, and a
 * parse exception is reported the same way.
 */
package com.jm.gbox.selfAuth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.BaseRequestBean;
import com.jm.gbox.selfAuth.bean.BaseResultBean;
import com.jm.gbox.selfAuth.bean.Command;
import com.jm.gbox.selfAuth.bean.DeleteParams;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.selfAuth.bean.GboxProjectionParams;
import com.jm.gbox.selfAuth.bean.Message;
import com.jm.gbox.selfAuth.bean.MessageParams;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide singleton; getInstance must be called before any request method so that both
 * JSON-RPC URLs are set.
 */
public class SelfAuthService implements ServerInterface {
    public final static String TAG = "SelfAuthController";
    /**
     * Replaced on every getInstance call, so it holds the most recently passed Context.
     */
    private Context mContext;
    private OkHttpClient okHttpClient;
    private static SelfAuthService mSingleton = null;
    /**
     * Corp info deserialized from LocalConfigs; only its inner and outer IP and port are read
     * here.
     */
    private GetDomainResponse mDomain;
    private String mJsonRpcInnerUrl;//内网
    private String mJsonRpcOuterUrl;//外网
    /**
     * Shared by all request methods: false selects the inner URL, true the outer one. It is
     * volatile because OkHttp failure callbacks write it from worker threads while callers read it
     * on their own threads.
     */
    private volatile boolean isUseOuter;

    /**
     * Takes the client from OkHttpUtils, so its timeouts and TLS settings are whatever that helper
     * configures.
     */
    private SelfAuthService(Context context) {
        okHttpClient = OkHttpUtils.getOkHttpClient();
        mContext = context;
    }

    /**
     * Double-checked creation under the class lock makes only the first call construct the
     * instance. Every call, including later ones, then re-reads the corp info and rebuilds both
     * URLs, so a changed configuration takes effect on the next getInstance.
     */
    public static SelfAuthService getInstance(Context context) {
        if (mSingleton == null) {
            synchronized (SelfAuthService.class) {
                if (mSingleton == null) {
                    mSingleton = new SelfAuthService(context);
                }
            }
        }
        // Runs outside the lock, so concurrent callers may each overwrite the context and URLs;
        // the last writer wins.
        mSingleton.mContext = context;

        // The stored corp info must be a JSON object; the fields read below come from its
        // GetDomainResponse mapping.
        String corpInfoJson = LocalConfigs.getCorpInfo(context);
        Log.d(TAG, "corpInfoJson:" + corpInfoJson);
        JSONObject obj = JSON.parseObject(corpInfoJson);
        mSingleton.mDomain = obj.toJavaObject(GetDomainResponse.class);
        mSingleton.mJsonRpcInnerUrl = "https://" + mSingleton.mDomain.getInnerIp() + ":" + mSingleton.mDomain.getInnerPort() + "/jsonrpc";
        mSingleton.mJsonRpcOuterUrl = "https://" + mSingleton.mDomain.getOuterIp() + ":" + mSingleton.mDomain.getOuterPort() + "/jsonrpc";
        return mSingleton;
    }

    /**
     * Public entry point: starts as a first attempt, so one retry on the other network is allowed.
     */
    @Override
    public void getBindGBox(final GetBindGBoxCallBack getBindGBoxCallBack) {
        getBindGBox(true, getBindGBoxCallBack);
    }


    /**
     * Asks the server for the G-Box bound to the current user and hands the last item of the
     * returned list to onGetBindGBoxSuccess. isFirstTimes true permits one resend after a
     * transport failure; false makes the next failure final.
     */
    public void getBindGBox(final boolean isFirstTimes, final GetBindGBoxCallBack getBindGBoxCallBack) {
        Log.d(TAG, "getBindGBox()");
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.getBindGBox";
        // The id is a decimal string from 0 to 15; replies are not matched against it.
        baseRequestBean.id = "" + getRandomId();
        GboxProjectionParams gboxProjectionParams = new GboxProjectionParams();
        // The user is identified by the bare form of the logged-in account's JID taken from
        // JMToolkit.
        gboxProjectionParams.userId = JMToolkit.instance().getSystemManager().getBareId(JMToolkit.instance().getSystemManager().getMyJid());
        baseRequestBean.params = gboxProjectionParams;
        // Converts the bean into a fastjson tree, whose toString yields the JSON body posted
        // below.
        JSONObject baseRequestBeanJSON = (JSONObject) JSON.toJSON(baseRequestBean);

        String requestString = baseRequestBeanJSON.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);

        Log.d(TAG, "requestString:" + requestString);
        Request.Builder builder = new Request.Builder();

        // The flag is captured before sending so the failure handler knows which network this
        // attempt actually used, even if another request flips the shared flag in the meantime.
        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        // An empty URL ends the call here without invoking any callback.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "getBindGBox() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();
        // enqueue returns at once; both handlers below run later on an OkHttp worker thread, so
        // callbacks must not touch UI directly.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getBindGBox()->onFailure: " + e.getMessage());
                // The flag is set opposite to the network this attempt used, so the retry and
                // later requests go to the other address. Example: inner fails, the flag becomes
                // true, and the retry posts to the outer URL; if that also fails, the flag returns
                // to false.
                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                // A retry passes false, so at most two attempts are made before onGetBindGBoxFail.
                if (isFirstTimes) {
                    getBindGBox(false, getBindGBoxCallBack);
                } else {
                    getBindGBoxCallBack.onGetBindGBoxFail();
                }
            }

            // Only transport failures reach onFailure; any HTTP reply, including an error status,
            // is handled here.
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is only logged; a non-JSON error page fails in the parsing below
                // and ends in the catch block.
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                // string() reads and closes the whole body, and it can be read only once.
                String responseString = new String(response.body().string());
                Log.d(TAG, "getBindGBox()->onResponse: " + responseString);
                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);
                    // The server's error member arrives as a JSON string and is parsed into a
                    // BaseErrorBean; an empty error means the result member holds the payload.
                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        getBindGBoxCallBack.onGetBindGBoxError(errorBean);
                    } else {
                        // The result string must be an object with an items array; a missing items
                        // key leaves jsonArray null, which throws below and is reported through
                        // the catch block.
                        JSONArray jsonArray = JSON.parseObject(baseResultBean.result).getJSONArray("items");
                        if (jsonArray.size() > 0) {
                            // When several devices are returned, the last entry is used. Example:
                            // three items give index 2.
                            JSONObject gboxObj = jsonArray.getJSONObject(jsonArray.size() - 1);
                            GBox gBox = gboxObj.toJavaObject(GBox.class);
                            getBindGBoxCallBack.onGetBindGBoxSuccess(gBox);
                        } else {
                            JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                            BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                            getBindGBoxCallBack.onGetBindGBoxError(errorBean);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or mapping exception is wrapped into a BaseErrorBean carrying
                    // only the exception message and reported as an error, not as a failure.
                    Log.d(TAG, "e:" + e.getMessage());
                    BaseErrorBean baseErrorBean = new BaseErrorBean();
                    baseErrorBean.setMessage(e.getMessage());
                    getBindGBoxCallBack.onGetBindGBoxError(baseErrorBean);
                }
            }
        });
    }

    /**
     * Public entry point that starts a first attempt, allowing one resend on the other network.
     */
    @Override
    public void getGBox(String projectionCode, final GetGBoxCallBack getGBoxCallBack) {
        getGBox(true, projectionCode, getGBoxCallBack);
    }

    /**
     * Looks up a G-Box by projection code and reports the first element of the returned items
     * array to onGetGBoxSuccess; retry and network switching work as in getBindGBox.
     */
    public void getGBox(final boolean isFirstTimes, final String projectionCode, final GetGBoxCallBack getGBoxCallBack) {
        Log.d(TAG, "getGBox()");

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.getGBox";
        baseRequestBean.id = "" + getRandomId();
        GboxProjectionParams gboxProjectionParams = new GboxProjectionParams();
        // Only projectionCode is set, so the other params fields are left at their defaults.
        gboxProjectionParams.projectionCode = projectionCode;
        baseRequestBean.params = gboxProjectionParams;
        JSONObject baseRequestBeanJSON = (JSONObject) JSON.toJSON(baseRequestBean);
        String requestString = baseRequestBeanJSON.toString();

        Log.d(TAG, "getGBox() -> url is requestString:" + requestString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        Log.d(TAG, "body:" + body.toString());
        Request.Builder builder = new Request.Builder();
        // Captured per attempt so the failure handler can flip relative to the address really
        // used.
        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "getGBox() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getGBox()->onFailure: " + e.getMessage());
                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                // The recursive call with false makes this the last attempt; its failure goes to
                // onGetGBoxFail.
                if (isFirstTimes) {
                    getGBox(false, projectionCode, getGBoxCallBack);
                } else {
                    getGBoxCallBack.onGetGBoxFail();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                String responseString = new String(response.body().string());
                Log.d(TAG, "getGBox()->onResponse: " + responseString);
                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);
                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        getGBoxCallBack.onGetGBoxError(errorBean);
                    } else {
                        // Takes index 0. An empty items array throws IndexOutOfBoundsException,
                        // and a missing one throws a NullPointerException; both land in the catch
                        // block as onGetGBoxError.
                        JSONObject gboxObj = JSON.parseObject(baseResultBean.result).getJSONArray("items").getJSONObject(0);
                        GBox gBox = gboxObj.toJavaObject(GBox.class);
                        getGBoxCallBack.onGetGBoxSuccess(gBox);
                    }
                } catch (Exception e) {
                    // Parse exceptions are reported as errors carrying the exception message, not
                    // through onGetGBoxFail.
                    BaseErrorBean baseErrorBean = new BaseErrorBean();
                    baseErrorBean.setMessage(e.getMessage());
                    getGBoxCallBack.onGetGBoxError(baseErrorBean);
                }
            }
        });
    }


    /**
     * Public entry point for a projection command; it starts a first attempt so one resend is
     * possible.
     */
    @Override
    public void gboxProjection(String projectionCode, String deviceId, Command command, final GboxProjectionCallBack gboxProjectionCallBack) {
        gboxProjection(true, projectionCode, deviceId, command, gboxProjectionCallBack);
    }

    /**
     * Sends a projection command naming both the projection code and the target device, together
     * with the current user. On success, the raw BaseResultBean is passed through without reading
     * its result.
     */
    public void gboxProjection(final boolean isFirstTimes, final String projectionCode, final String deviceId, Command command, final GboxProjectionCallBack gboxProjectionCallBack) {
        Log.d(TAG, "gboxProjection()");

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.gBoxProjection";
        baseRequestBean.id = "" + getRandomId();
        GboxProjectionParams gboxProjectionParams = new GboxProjectionParams();
        gboxProjectionParams.deviceId = deviceId;
        gboxProjectionParams.projectionCode = projectionCode;
        // Same bare-JID user id as getBindGBox, so the server sees which account issued the
        // command.
        gboxProjectionParams.userId = JMToolkit.instance().getSystemManager().getBareId(JMToolkit.instance().getSystemManager().getMyJid());
        // The Command bean is serialized inside params by fastjson along with the other fields.
        gboxProjectionParams.command = command;
        baseRequestBean.params = gboxProjectionParams;
        JSONObject baseRequestBeanJSON = (JSONObject) JSON.toJSON(baseRequestBean);
        String requestString = baseRequestBeanJSON.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        Log.d(TAG, "gboxProjection() -> requestString:" + requestString.toString());
        Request.Builder builder = new Request.Builder();

        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "gboxProjection() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "gBoxProjection()->onFailure: " + e.getMessage());
                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                // Resends the same command once on the other network; the retry carries the same
                // command object and a new random id.
                if (isFirstTimes) {
                    gboxProjection(false, projectionCode, deviceId, command, gboxProjectionCallBack);
                } else {
                    gboxProjectionCallBack.onGboxProjectionFail();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                String responseString = new String(response.body().string());
                Log.d(TAG, "gBoxProjection()->onResponse: " + responseString);
                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);

                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        gboxProjectionCallBack.onGboxProjectionError(errorBean);
                    } else {
                        // Success is decided only by an empty error member; the result content is
                        // left to the callback.
                        gboxProjectionCallBack.onGboxProjectionSuccess(baseResultBean);
                    }
                } catch (Exception e) {
                    BaseErrorBean baseErrorBean = new BaseErrorBean();
                    baseErrorBean.setMessage(e.getMessage());
                    gboxProjectionCallBack.onGboxProjectionError(baseErrorBean);
                }
            }
        });
    }

    /**
     * Public entry point; it starts a first attempt with one resend allowed.
     */
    @Override
    public void getProjectionUser(String deviceId, GetProjectionUserCallBack getProjectionUser) {
        getProjectionUser(true, deviceId, getProjectionUser);
    }

    /**
     * Asks the server which user is projecting on the given device and passes the whole
     * BaseResultBean to the success callback for the caller to read.
     */
    public void getProjectionUser(final boolean isFirstTimes, final String deviceId, final GetProjectionUserCallBack getProjectionUser) {
        Log.d(TAG, "getProjectionUser()");

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.getProjectionUser";
        baseRequestBean.id = "" + getRandomId();
        GboxProjectionParams gboxProjectionParams = new GboxProjectionParams();
        // deviceId is the only params field set for this query.
        gboxProjectionParams.deviceId = deviceId;
        baseRequestBean.params = gboxProjectionParams;
        JSONObject baseRequestBeanJSON = (JSONObject) JSON.toJSON(baseRequestBean);
        String requestString = baseRequestBeanJSON.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);

        Log.d(TAG, "body:" + body.toString());
        Request.Builder builder = new Request.Builder();

        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        // Returns silently on an empty URL, so no callback fires for this request.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "connect() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getProjectionUser()->onFailure: " + e.getMessage());
                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                if (isFirstTimes) {
                    getProjectionUser(false, deviceId, getProjectionUser);
                } else {
                    getProjectionUser.onGetProjectionUserFail();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                String responseString = new String(response.body().string());
                Log.d(TAG, "getProjectionUser()->onResponse: " + responseString);

                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);
                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        getProjectionUser.onGetProjectionUserError(errorBean);
                    } else {
                        // The result string is not parsed here; the callback receives it as
                        // delivered.
                        getProjectionUser.onGetProjectionUserSuccess(baseResultBean);
                    }
                } catch (Exception e) {
                    BaseErrorBean baseErrorBean = new BaseErrorBean();
                    baseErrorBean.setMessage(e.getMessage());
                    getProjectionUser.onGetProjectionUserError(baseErrorBean);
                }
            }
        });
    }

    /**
     * Unlike the other entry points, this one starts with isFirstTimes false, so a transport
     * failure switches the network flag but reports onPushMessageToGBoxFail without resending.
     */
    @Override
    public void pushMessageToGBox(String deviceId, Message message, PushMessageToGBoxCallBack pushMessageToGBoxCallBack) {
        pushMessageToGBox(false, deviceId, message, pushMessageToGBoxCallBack);
    }

    /**
     * Pushes a Message to one device through MessageParams. The network selection and flag
     * flipping match the other methods, and a resend happens only when a caller passes true.
     */
    public void pushMessageToGBox(final boolean isFirstTimes, final String deviceId, final Message message, final PushMessageToGBoxCallBack pushMessageToGBoxCallBack) {
        Log.d(TAG, "pushMessageToGBox()");

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.pushMessageToGBox";
        MessageParams params = new MessageParams();
        params.message = message;
        params.deviceId = deviceId;
        baseRequestBean.params = params;
        baseRequestBean.id = "" + getRandomId();
        // Serializes straight to a string instead of building a JSONObject first; the posted body
        // has the same JSON form.
        String requestString = JSONObject.toJSONString(baseRequestBean);

        Log.d(TAG, "pushMessageToGBox() -> requestString:" + requestString.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        Log.d(TAG, "body:" + body.toString());
        Request.Builder builder = new Request.Builder();

        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "pushMessageToGBox() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "pushMessageToGBox() ->onFailure: " + e.getMessage());

                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                // Only reached with true when a caller uses this overload directly, since the
                // public entry point passes false.
                if (isFirstTimes) {
                    pushMessageToGBox(false, deviceId, message, pushMessageToGBoxCallBack);
                } else {
                    pushMessageToGBoxCallBack.onPushMessageToGBoxFail();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                String responseString = new String(response.body().string());
                Log.d(TAG, "pushMessageToGBox()->onResponse: " + responseString);

                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);

                    // An empty error member counts as success, and the unparsed BaseResultBean is
                    // handed to the callback.
                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        pushMessageToGBoxCallBack.onPushMessageToGBoxError(errorBean);
                    } else {
                        pushMessageToGBoxCallBack.onPushMessageToGBoxSuccess(baseResultBean);
                    }
                } catch (Exception e) {
                    // Here a parse exception is reported through onPushMessageToGBoxFail, unlike
                    // the other methods, which report it as an error.
                    Log.d(TAG, "e:" + e.getMessage());
                    pushMessageToGBoxCallBack.onPushMessageToGBoxFail();
                }
            }
        });
    }

    /**
     * Returns a value from 0 to 15 inclusive from a fresh Random, so concurrent requests can carry
     * the same id.
     */
    private int getRandomId() {
        int theNum = 0;
        Random random = new Random();
        theNum = random.nextInt(16);
        return theNum;
    }

    public void delete(String deviceId, DeleteCallBack deleteCallBack) {
        delete(true, deviceId, deleteCallBack);
    }

    /**
     * Deletes one device by sending its id inside a list. An error member goes to
     * onDeleteUserError, and a clean reply goes to onDeleteSuccess with the raw BaseResultBean.
     */
    public void delete(final boolean isFirstTimes, final String deviceId, final DeleteCallBack deleteCallBack) {
        Log.d(TAG, "delete()");

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.method = "selfAuth.device.delete";
        baseRequestBean.id = "" + getRandomId();
        DeleteParams deleteParams = new DeleteParams();
        // The server method takes an array of device ids, so the single id is wrapped in a
        // one-element list.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(deviceId);
        deleteParams.setDeviceIds(arrayList);
        baseRequestBean.params = deleteParams;
        JSONObject baseRequestBeanJSON = (JSONObject) JSON.toJSON(baseRequestBean);

        String requestString = baseRequestBeanJSON.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        Log.d(TAG, "delete() -> requestString:" + requestString.toString());
        Request.Builder builder = new Request.Builder();
        final boolean usedOuter = isUseOuter;
        String url = mJsonRpcInnerUrl;
        if (usedOuter) {
            Log.d(TAG, "isUseOuter");
            url = mJsonRpcOuterUrl;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "delete() -> url is null");
            return;
        }
        Request request = builder.url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "delete()->onFailure: " + e.getMessage());

                if (usedOuter) {
                    isUseOuter = false;
                } else {
                    isUseOuter = true;
                }
                // The second attempt passes false, so a repeated transport failure ends in
                // onDeleteFail.
                if (isFirstTimes) {
                    delete(false, deviceId, deleteCallBack);
                } else {
                    deleteCallBack.onDeleteFail();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                String responseString = new String(response.body().string());
                Log.d(TAG, "delete()->onResponse: " + responseString);

                try {
                    JSONObject obj = JSON.parseObject(responseString);
                    BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);
                    // A non-empty error member is parsed into a BaseErrorBean and reported through
                    // onDeleteUserError.
                    if (!TextUtils.isEmpty(baseResultBean.error)) {
                        JSONObject registerResultObj = JSON.parseObject(baseResultBean.error);
                        BaseErrorBean errorBean = JSONObject.toJavaObject(registerResultObj, BaseErrorBean.class);
                        deleteCallBack.onDeleteUserError(errorBean);
                    } else {
                        deleteCallBack.onDeleteSuccess(baseResultBean);
                    }
                } catch (Exception e) {
                    // Parse exceptions reuse onDeleteUserError with only the exception message
                    // filled in.
                    BaseErrorBean baseErrorBean = new BaseErrorBean();
                    baseErrorBean.setMessage(e.getMessage());
                    deleteCallBack.onDeleteUserError(baseErrorBean);
                }
            }
        });
    }
}
