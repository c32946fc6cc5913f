/*
 * Shared facade that owns one instance of each feature manager and a private EventBus, and wraps a
 * native library loaded when the class initializes. initialize(config) sends the whole config as
 * JSON to native code, sets the base and log directories, then initializes each manager. shutdown
 * clears registered callbacks, shuts the managers down, and ends with the native shutdown. The
 * static onCallback and onReceiveEvent dispatch a result or an event to the holder that
 * CallbacksManager keeps under an integer id. Static helpers also make JPEG thumbnails and copy
 * bundled assets to disk.
 */
package com.jm.toolkit;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.config.ToolkitConfig;
import com.jm.toolkit.manager.JSONRPC.JSONRPCManager;
import com.jm.toolkit.manager.callback.EventCallbackManager;
import com.jm.toolkit.manager.calllist.CallListManager;
import com.jm.toolkit.manager.chatroom.ChatRoomManager;
import com.jm.toolkit.manager.conference.ConfManager;
import com.jm.toolkit.manager.control.ControlManager;
import com.jm.toolkit.manager.conversation.ConversationManager;
import com.jm.toolkit.manager.cti.CtiManager;
import com.jm.toolkit.manager.emoticon.EmoticonManager;
import com.jm.toolkit.manager.file.FileManager;
import com.jm.toolkit.manager.friend.FriendManager;
import com.jm.toolkit.manager.localcontacts.LocalContactsManager;
import com.jm.toolkit.manager.login.LoginManager;
import com.jm.toolkit.manager.message.MessageManager;
import com.jm.toolkit.manager.misc.MiscDataManager;
import com.jm.toolkit.manager.notice.NoticeManager;
import com.jm.toolkit.manager.organization.OrganizationManager;
import com.jm.toolkit.manager.privacy.PrivacyManager;
import com.jm.toolkit.manager.publicaccount.PublicAccountManager;
import com.jm.toolkit.manager.search.SearchManager;
import com.jm.toolkit.manager.status.StatusManager;
import com.jm.toolkit.manager.system.SystemManager;
import com.jm.toolkit.manager.system.UploadLogTask;
import com.jm.toolkit.manager.usergroup.UserGroupManager;
import com.jm.toolkit.manager.utils.UtilsManager;
import com.jm.toolkit.manager.version.VersionManager;
import com.jm.toolkit.manager.webapp.WebAppManager;
import com.jm.toolkit.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class JMToolkit {
    private static final String TAG = "JMToolkit";
    /**
     * Lazily created shared instance, handed out by instance().
     */
    private static JMToolkit _toolkit;

    private LoginManager mLoginManager;
    private OrganizationManager mOrgManager;
    private ConfManager mConfManager;
    private ChatRoomManager mChatRoomManager;
    private UtilsManager mUtilsManager;
    private MessageManager mMessageManager;
    private EmoticonManager mEmoticonManager;
    private FileManager mFileManager;
    private JSONRPCManager mJSONRPCManager;
    private MiscDataManager mMiscDataManager;
    private SystemManager mSystemManager;
    private ConversationManager mConversationManager;
    private WebAppManager mWebAppManager;
    private FriendManager mFriendManager;
    private CallListManager mCallListManager;
    private PublicAccountManager mPublicAccountManager;
    private LocalContactsManager mLocalContactsManager;
    private PrivacyManager mPrivacyManager;
    private StatusManager mStatusManager;
    private SearchManager mSearchManager;
    private CtiManager mCtiManager;
    private VersionManager mVersionManager;
    private NoticeManager mNoticeManager;
    private UserGroupManager mUserGroupManager;
    private EventCallbackManager mEventCallbackManager;
    private ControlManager mControlManager;

    /**
     * A separate bus from EventBus.getDefault(), so subscribers registered on the default bus
     * never receive postEvent events.
     */
    private EventBus mEventBus;

    /**
     * Synchronized so concurrent first calls cannot create two instances; the constructor is
     * public, so this holds only for callers that go through instance().
     */
    public static synchronized JMToolkit instance() {
        if (_toolkit == null) {
            _toolkit = new JMToolkit();
        }

        return _toolkit;
    }

    static {
        // Loads libjmtoolkit once, when the class is first initialized; if the library cannot be
        // found, loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("jmtoolkit");
    }

    /**
     * Only constructs manager objects and the bus and makes no native calls; the same managers are
     * reused across each initialize and shutdown cycle.
     */
    public JMToolkit() {
        Log.i(TAG, "JMToolkit version: " + "0.0.2");
        mLoginManager = new LoginManager();
        mOrgManager = new OrganizationManager();
        mConfManager = new ConfManager();
        mChatRoomManager = new ChatRoomManager();
        mUtilsManager = new UtilsManager();
        mMessageManager = new MessageManager();
        mEmoticonManager = new EmoticonManager();
        mFileManager = new FileManager();
        mJSONRPCManager = new JSONRPCManager();
        mMiscDataManager = new MiscDataManager();
        mSystemManager = new SystemManager();
        mConversationManager = new ConversationManager();
        mWebAppManager = new WebAppManager();
        mFriendManager = new FriendManager();
        mCallListManager = new CallListManager();
        mPublicAccountManager = new PublicAccountManager();
        mLocalContactsManager = new LocalContactsManager();
        mPrivacyManager = new PrivacyManager();
        mStatusManager = new StatusManager();
        mSearchManager = new SearchManager();
        mCtiManager = new CtiManager();
        mVersionManager = new VersionManager();
        mNoticeManager = new NoticeManager();
        mUserGroupManager = new UserGroupManager();
        mEventCallbackManager = new EventCallbackManager();
        mControlManager = new ControlManager();

        mEventBus = EventBus.builder().build();
    }

    /**
     * Implemented in the loaded native library; JNIinitialize receives the fastjson serialization
     * of ToolkitConfig.
     */
    native void JNIinitialize(String jsonStr);
    native void JNIshutdown();

    public LoginManager getLoginManager() { return mLoginManager; }

    public OrganizationManager getOrgManager() { return  mOrgManager; }

    public ConfManager getConfManager() { return mConfManager; }

    public ChatRoomManager getChatRoomManager() { return mChatRoomManager; }

    public UtilsManager getUtilsManager() { return mUtilsManager; }

    public MessageManager getMessageManager() { return mMessageManager; }

    public EmoticonManager getEmoticonManager() { return mEmoticonManager; }

    public FileManager getFileManager() { return mFileManager; }

    public JSONRPCManager getJSONRPCManager() { return mJSONRPCManager; }

    public MiscDataManager getMiscDataManager() { return mMiscDataManager; }

    public SystemManager getSystemManager() { return mSystemManager; }

    public ConversationManager getConversationManager() { return mConversationManager; }

    public WebAppManager getWebAppManager() { return mWebAppManager; }

    public FriendManager getFriendManager() { return mFriendManager; }

    public CallListManager getCallListManager() { return mCallListManager; }

    public PublicAccountManager getPublicAccountManager() { return mPublicAccountManager; }

    public LocalContactsManager getLocalContactsManager() { return mLocalContactsManager; }

    public PrivacyManager getPrivacyManager() { return mPrivacyManager; }

    public StatusManager getStatusManager() { return mStatusManager; }

    public SearchManager getSearchManager() { return mSearchManager; }

    public CtiManager getCtiManager() { return mCtiManager; }

    public VersionManager getVersionManager() { return mVersionManager; }

    public NoticeManager getNoticeManager() { return mNoticeManager; }

    public UserGroupManager getUserGroupManager() { return mUserGroupManager; }

    public EventCallbackManager getCallbackManager() { return  mEventCallbackManager; }

    public ControlManager getControlManager() { return  mControlManager; }

    public void registerListener(Object obj) {
        try {
            getEventBus().register(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(Object obj) {
        try {
            getEventBus().unregister(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in try/catch; each subscriber receives the event on the thread its threadMode
     * selects.
     */
    public void postEvent(Object obj) { getEventBus().post(obj); }

    /**
     * The field is already assigned in the constructor, so the locked branch creates a bus only if
     * it is still null.
     */
    private EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (JMToolkit.class) {
                if (mEventBus == null) {
                    mEventBus = EventBus.builder().build();
                }
            }
        }
        return mEventBus;
    }

    public void initialize(ToolkitConfig config) {
        // Process-wide fastjson setting: objects that appear more than once are written out in
        // full rather than as "$ref" references, for every later JSON.toJSONString call as well as
        // this one.
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.DisableCircularReferenceDetect.getMask();
        // Runs before the native init so no callback id left from a previous session can be
        // dispatched in the new one.
        CallbacksManager.instance().clearCallbacks();     //清空上次注册的所有callback
        JNIinitialize(JSON.toJSONString(config));
        // config.getPlatform() and config.getLogger() must be non-null, or this line and the two
        // directory lines below throw NullPointerException.
        UploadLogTask.setAppVersion(config.getPlatform().getAppVersion());

        // SystemManager initializes first; its base and log directories are set after its own
        // initialize and before any other manager initializes.
        mSystemManager.initialize();
        mSystemManager.getDirectoryConfig().setBaseDirectory(config.getPlatform().getBaseDir());        //设置应用可变目录
        mSystemManager.getDirectoryConfig().setLogDirectory(config.getLogger().getPath());             //设置日志目录
        mLoginManager.initialize();
        mOrgManager.initialize();
        mConfManager.initialize();
        mChatRoomManager.initialize();
        mUtilsManager.initialize();
        mMessageManager.initialize();
        mEmoticonManager.initialize();
        mFileManager.initialize();
        mJSONRPCManager.initialize();
        mMiscDataManager.initialize();
        mConversationManager.initialize();
        mWebAppManager.initialize();
        mFriendManager.initialize();
        mCallListManager.initialize();
        mPublicAccountManager.initialize();
        mLocalContactsManager.initialize();
        mPrivacyManager.initialize();
        mStatusManager.initialize();
        mSearchManager.initialize();
        mCtiManager.initialize();
        mVersionManager.initialize();
        mNoticeManager.initialize();
        mUserGroupManager.initialize();
        mEventCallbackManager.initialize();
        mControlManager.initialize();
    }

    /**
     * Callbacks are cleared first and JNIshutdown runs last, after every manager has shut down;
     * SystemManager shuts down in declaration order here, not first as in initialize.
     */
    public void shutdown() {
        CallbacksManager.instance().clearCallbacks();

        mLoginManager.shutdown();
        mOrgManager.shutdown();
        mConfManager.shutdown();
        mChatRoomManager.shutdown();
        mUtilsManager.shutdown();
        mMessageManager.shutdown();
        mEmoticonManager.shutdown();
        mFileManager.shutdown();
        mJSONRPCManager.shutdown();
        mMiscDataManager.shutdown();
        mSystemManager.shutdown();
        mConversationManager.shutdown();
        mWebAppManager.shutdown();
        mFriendManager.shutdown();
        mCallListManager.shutdown();
        mPublicAccountManager.shutdown();
        mLocalContactsManager.shutdown();
        mPrivacyManager.shutdown();
        mStatusManager.shutdown();
        mSearchManager.shutdown();
        mCtiManager.shutdown();
        mVersionManager.shutdown();
        mNoticeManager.shutdown();
        mUserGroupManager.shutdown();
        mEventCallbackManager.shutdown();
        mControlManager.shutdown();

        JNIshutdown();
    }

    /**
     * Decodes the source at the requested size through BitmapUtils and returns false if decoding
     * yields no bitmap. targetPath must have a parent directory, because getParentFile() would
     * otherwise be null.
     */
    public static boolean createThumbnail(String sourcePath, String targetPath, int width, int height) {
        Bitmap bitShow = BitmapUtils.decodeBitmap(sourcePath, width, height);
        if (bitShow == null) {
            return false;
        }

        File target = new File(targetPath);
        // Always written as JPEG at quality 80, whatever extension targetPath has.
        target = BitmapUtils.saveBitmapToFile(bitShow, 80, Bitmap.CompressFormat.JPEG
                , target.getParentFile().getAbsolutePath(), target.getName());
        // Succeeds only if saveBitmapToFile returned a file and that file exists on disk.
        return target != null && target.exists();
    }

    /**
     * Copies the bundled ICU data asset to dataPath and returns copyAssetFile's result.
     */
    public static boolean copyIcuData(Context context, String dataPath) {
        return copyAssetFile(context, "icudt57l.dat", dataPath);
    }

    /**
     * Streams the asset in 1024-byte chunks and overwrites destPath. Any exception, such as a
     * missing asset or an unwritable path, is logged and returns false; an exception mid-copy can
     * leave a partly written file.
     */
    public static boolean copyAssetFile(Context context, String assetFileName, String destPath) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            AssetManager am = context.getAssets();
            is = am.open(assetFileName);
            fos = new FileOutputStream(new File(destPath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            return  true;
        } catch (Exception e) {
            Log.e(TAG, "copy asset file failed:" + e);
            return false;
        } finally {
            // Close failures are swallowed so they cannot replace the value already chosen in the
            // try or catch.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * An unknown id is logged and dropped. Otherwise the holder's callback gets (errMsg, data),
     * and any exception it throws is printed, not passed to the caller.
     */
    public static void onCallback(int callbackID, String errMsg, String data) {
        CallbacksManager.CallbackHolder holder = CallbacksManager.instance().getCallbackHolder(callbackID);
        if (holder == null) {
            Log.e(TAG, "can not find callback with id:" + callbackID);
            return;
        }

        try {
            if (holder.getType() == CallbacksManager.CallbackType.CALL_ONCE) {
                // Removed before the callback runs, so a CALL_ONCE holder is gone even if the
                // callback throws and cannot be found again under the same id.
                CallbacksManager.instance().removeCallbackHolder(callbackID);
            }

            if (holder.getCb() != null) {
                holder.getCb().onCallback(errMsg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and removal as onCallback, but it calls onEvent with data only. Holders that are
     * not CALL_ONCE stay registered and can receive many events.
     */
    public static void onReceiveEvent(int callbackID, String data) {
        CallbacksManager.CallbackHolder holder = CallbacksManager.instance().getCallbackHolder(callbackID);
        if (holder == null) {
            Log.e(TAG, "can not find callback with id:" + callbackID);
            return;
        }

        try {
            if (holder.getType() == CallbacksManager.CallbackType.CALL_ONCE) {
                CallbacksManager.instance().removeCallbackHolder(callbackID);
            }

            if (holder.getCb() != null) {
                holder.getCb().onEvent(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
