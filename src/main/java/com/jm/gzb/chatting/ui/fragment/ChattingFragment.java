package com.jm.gzb.chatting.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.syvitec.utils.Base64;
import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatroom.ui.activity.AtMemberAndSelectActivity;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.IChattingView;
import com.jm.gzb.chatting.ui.activity.CameraPhotoActivity;
import com.jm.gzb.chatting.ui.activity.CollectionEmoticonManagerActivity;
import com.jm.gzb.chatting.ui.activity.FileSelectActivity;
import com.jm.gzb.chatting.ui.activity.IntercomMemberActivity;
import com.jm.gzb.chatting.ui.activity.MultiImageSelectorActivity;
import com.jm.gzb.chatting.ui.activity.RecordVideoActivity;
import com.jm.gzb.chatting.ui.activity.SendRedPacketActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.adapter.ChattingAdapter;
import com.jm.gzb.chatting.ui.adapter.ShadowNoticesAdapter;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.GzbChatInputMenu;
import com.jm.gzb.chatting.ui.view.GzbEmojiconMenu;
import com.jm.gzb.chatting.ui.view.GzbExtMenuPagerView;
import com.jm.gzb.chatting.ui.view.GzbFitKeyBoardFrameLayout;
import com.jm.gzb.chatting.ui.view.GzbVoiceRecorderView;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.search.ui.activity.SearchMessageActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbSwipeRefreshLayout;
import com.jm.gzb.utils.AndroidVersion;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.ExecutorHelper;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.OnceWrapperContainer;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.WebTextSizeUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.EmoticonMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.entity.FunctionMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.NewsMessage;
import com.jm.toolkit.manager.message.entity.RichTextMessage;
import com.jm.toolkit.manager.message.entity.TextMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.toolkit.manager.message.entity.VoiceMessage;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.webapp.entity.WebAppExt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Chat screen for one session, single or group. Arguments come from newInstance. Views are bound
 * in onCreateView, and the presenter is created in onActivityCreated once those views exist. The
 * presenter calls back through IChattingView.
 */
public class ChattingFragment extends GzbBaseFragment implements IChattingView, View.OnClickListener, GzbSwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * 聊天消息界面单聊/群聊 ID 标识
	 */
	private final static String PARAM_SESSION = "PARAM_SESSION";
	
	/**
	 * 聊天消息界面单聊/群聊名称标识
	 */
	private final static String PARAM_TITLE = "PARAM_TITLE";

	/**
	 * 聊天消息界面中未读消息的总数
	 */
	private final static String PARAMS_UN_READ_COUNT = "PARAMS_UN_READ_COUNT";

	/**
	 * 聊天消息界面中第一条未读消息的id
	 */
	private final static String PARAMS_FIRST_UN_READ_MESSAGE_ID = "PARAMS_FIRST_UN_READ_MESSAGE_ID";

	/**
	 * 聊天内容目标时间戳
	 */
	private final static String PARAMS_TIMESTAMP = "PARAMS_TIMESTAMP";

	/**
	 * 是否已加入其他组聊
	 */
	private final static String PARAMS_HAD_JOIN_OTHER_INTERCOM = "PARAMS_HAD_JOIN_OTHER_INTERCOM";


	/**
	 * Request codes checked in onActivityResult. Request 18 is the photo preview opened from the
	 * video recorder result.
	 */
	public static final int FILE_WITH_DATA = 111;
	public static final int PICTURE_WITH_DATA = 222;
	public static final int OPPO_PUSH = 333;
	private static final int VIDEO_WITH_DATA = 777;
	private static final int AUDIO_CODE = 5;

	/**
	 * Item ids for built-in extension menu entries. ITEM_FILE is also used for the media push
	 * entry.
	 */
	static final int ITEM_TAKE_PHOTO = 1;
	static final int ITEM_PICTURE = 2;
	static final int ITEM_FILE = 3;
	static final int ITEM_RED_PACKET = 4;
	static final int ITEM_WHITE_BOARD = 5;
	static final int ITEM_TAKE_VIDEO = 6;
	static final int ITEM_INTERCOM = 7;

	/**
	 * Static, so it is shared by every instance. It is set in onPause and cleared in onResume.
	 * While it is set, the global layout listener ignores size changes and does not scroll to the
	 * bottom.
	 */
	public static boolean layoutLock = false;
	
	private ChattingPresenter mChattingPresenter;
	private String mSession;
	private RecyclerView mRvChatting;
	private RecyclerView mRvShadowNotices;
	private ShadowNoticesAdapter mShadowNoticesAdapter;
	private ChattingAdapter mAdapter;
	private GzbSwipeRefreshLayout srl_container;
	private GzbFitKeyBoardFrameLayout fbf_main;
	private GzbChatInputMenu input_menu;
	private LinearLayout multi_selected_menu;
	private GzbVoiceRecorderView voice_recorder;
    private MaterialDialog micDialog = null;
    private ImageView iv_action_call, iv_action_setting;
    private ImageView imgBack;
    private TextView textLeftAction, tv_unread_count, tv_state_desc, tv_delete_room_tips, tv_intercom_tips;  // 1:1聊天页面-未读数, 1:1聊天页面-状态, 用户被群封禁或删除灰色提示
    private int unReadCount = 0, mIdType = -1;
    private ImageButton ib_forward, ib_save, ib_delete, ib_more;
    private ConstraintLayout cl_action_bar;
    private ConstraintLayout cl_intercom_container, toolbar;  // 组聊控制面板, toolbar
    private ConstraintLayout cl_intercom_tips; // 组聊提示条
    private TextView tv_intercom_group_number; // 组聊群成员数量
    private TextView tv_intercom_current_speaker_desc; // 当前对讲群的说话人
    private RelativeLayout rl_voice_button;  // 按住对讲按钮
    private ImageView iv_right_arrow;

    private ImageView iv_reference_bar_close; // 引用栏关闭
    private RelativeLayout rl_reference_message_bar;
    private TextView tv_reference_name, tv_reference_content;
    private String firstUnReadMessageId;
    private TextView tv_unread_remind; // 新消息未读提醒
	private FrameLayout btn_search;
	private boolean hadJoinOtherIntercom;
	private long timestamp;
	private String myJid;

	/**
	 * Extension menu items. initExtendPanel fills the built-ins, and each
	 * onLoadExtendMenuAppsSuccess call appends web apps without deduplication. The whole list is
	 * handed to the input menu each time.
	 */
	final List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> models = new LinkedList<>();

	public static ChattingFragment newInstance(String session, long timestamp, String firstUnReadMessageId, int unReadCount, boolean hadJoinOtherIntercom){
		ChattingFragment chattingFragment = new ChattingFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_SESSION, session);
		args.putLong(PARAMS_TIMESTAMP, timestamp);
		args.putBoolean(PARAMS_HAD_JOIN_OTHER_INTERCOM, hadJoinOtherIntercom);
		args.putInt(PARAMS_UN_READ_COUNT, unReadCount);
		args.putString(PARAMS_FIRST_UN_READ_MESSAGE_ID, firstUnReadMessageId);
		chattingFragment.setArguments(args);
		return chattingFragment;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){

			this.myJid = JMToolkit.instance().getSystemManager().getMyJid();
			this.mSession = getArguments().getString(PARAM_SESSION);
			this.firstUnReadMessageId = getArguments().getString(PARAMS_FIRST_UN_READ_MESSAGE_ID);
			this.unReadCount = getArguments().getInt(PARAMS_UN_READ_COUNT);
			// 0 means open at the latest messages. A positive value is the time to load around,
			// and onLoadMessagesSuccess then scrolls to the top.
			this.timestamp = getArguments().getLong(PARAMS_TIMESTAMP, 0);
			this.hadJoinOtherIntercom = getArguments().getBoolean(PARAMS_HAD_JOIN_OTHER_INTERCOM);
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on every resume so the layout listener scrolls again; pending messages are then
		// marked read.
		layoutLock = false;
		if(mChattingPresenter != null){
			mChattingPresenter.readMessage();
		}
	}



	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container , @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatting, null);
		initViews(view);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter is created after initViews has run, because it calls back into views bound
		// there.
		mChattingPresenter = new ChattingPresenter(this);
		mChattingPresenter.attach(this);
		mChattingPresenter.init();
		if(getView() != null) {
			((GzbChatInputMenu)getView().findViewById(R.id.input_menu)).init();
			((GzbChatInputMenu)getView().findViewById(R.id.input_menu)).attachFitKeyBoardFrameLayout(fbf_main);
		}
		mAdapter = new ChattingAdapter(getAppContext(), mChattingPresenter, mSession);
		// Runs each time a row is bound, that is, scrolled into view. Binding removes the message
		// from the presenter's new-message map, so the remind counter only counts messages not yet
		// seen.
		mAdapter.setOnBindListener(new ChattingAdapter.OnBindListener() {
            // Reused across binds so that removeCallBacks can find and cancel the previous
            // posting.
            Job job = new Job();

			@Override
			public void onItemBind(BaseMessage message) {
                // remove returns non-null only the first time a message is bound.
                BaseMessage remove = mChattingPresenter.getNewMessagesMap().remove(message.getId());
                if(remove != null){
                    Log.d(TAG, "删除新消息提醒-->" + remove);
                }
				// Only acts while the remind button has a target. Text for @ targets is set
				// elsewhere, so only the plain "x new messages" text is refreshed here.
				if(tv_unread_remind != null && tv_unread_remind.getTag() instanceof BaseMessage){
					if (!(((BaseMessage) tv_unread_remind.getTag()).isAtAll() || ((BaseMessage) tv_unread_remind.getTag()).getAtUserIds().contains(myJid))){

						int count = mChattingPresenter.getNewMessagesMap().values().size();
						String showCount = String.valueOf(count);
						// Counts above 99 are shown as "99+", for example 150 shows "99+" and 42
						// shows "42".
						if (count > 99){
							showCount = "99+";
						}

						tv_unread_remind.setText(String.format(getString(R.string.replenish_x_news), showCount));
						Log.d(TAG, "设置新消息未读数");
					}
                    // The target counts as reached when a bound message has the same time, not the
                    // same id. Any message with an identical timestamp also clears the target.
                    if(message.getTime() == ((BaseMessage) tv_unread_remind.getTag()).getTime()){
                        // Clear the tag first, so a later bind with the same time does not
                        // re-trigger before a new target is set.
                        tv_unread_remind.setTag(null);
                        BaseMessage targetRemindMessage = getTargetRemindMessage();
                        Log.d(TAG, "新的新消息提醒-->" + targetRemindMessage);
                        if(targetRemindMessage == null){
                            tv_unread_remind.setVisibility(View.GONE);
                        }else {
							LinearLayoutManager layoutManager = (LinearLayoutManager) mRvChatting.getLayoutManager();
							if(layoutManager == null){
								Log.d(TAG, "没有布局管理器");
								return;
							}

							int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
							int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
							// The single Job instance is cancelled before any reschedule, so at
							// most one retry is pending at a time.
							removeCallBacks(job);
							// -1 means the layout manager has not laid out rows yet. Retry through
							// Job every 100 ms instead of judging visibility from nothing.
							if(firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1){
								Log.d(TAG, "无法获取准确位置");
								job.setLayoutManager(layoutManager);
								job.setTargetRemindMessage(targetRemindMessage);
								runOnMainThreadSafety(job, 100);
								return;
							}

							processRemindViewOnBind(targetRemindMessage, firstVisibleItemPosition, lastVisibleItemPosition);
                        }
                    }
                }
			}

			// Shows the button only when the target is off screen. Plain targets show the unread
			// count. @ targets show either the number of @ messages (more than one) or the
			// sender's name (exactly one).
			private void processRemindViewOnBind(BaseMessage targetRemindMessage, int firstVisibleItemPosition, int lastVisibleItemPosition) {
				if (setupRemindView(targetRemindMessage, firstVisibleItemPosition, lastVisibleItemPosition)) {
					tv_unread_remind.setClickable(true);
					tv_unread_remind.setVisibility(View.VISIBLE);
					tv_unread_remind.setOnClickListener(ChattingFragment.this);

					if (!(targetRemindMessage.isAtAll() || targetRemindMessage.getAtUserIds().contains(myJid))){
						int count = mChattingPresenter.getNewMessagesMap().values().size();
						String showCount = String.valueOf(count);
						if (count > 99){
							showCount = "99+";
						}
						tv_unread_remind.setText(String.format(getString(R.string.replenish_x_news), showCount));
						Log.d(TAG, "设置新消息未读数");
					} else {
						final int atMessageCount = getAtMessageCount();
						if(atMessageCount > 1){
							Log.d(TAG, "at 消息数量大于1");
							tv_unread_remind.setText(String.format(getString(R.string.message_many_remind_you), String.valueOf(atMessageCount)));
						}else if(atMessageCount == 1){
							Log.d(TAG, "at 消息数量等于1");
							// The sender name is resolved through CompositeInfoController and
							// delivered to onFit. The text changes only when the result is a
							// SimpleVCard; otherwise the previous text stays.
							CompositeInfoController.getInstance().fitWrapper(getContext(), targetRemindMessage.getSender(), tv_unread_remind, new OnceWrapperContainer<TextView>() {
									@Override
									public void onFit(TextView textView, Object ext) {
										if(ext instanceof SimpleVCard){
											textView.setText(String.format(getString(R.string.message_remind_you), ((SimpleVCard) ext).getName()));
										}
									}
								});
						}
					}
				} else {
					tv_unread_remind.setVisibility(View.GONE);
				}
			}

			// Retry task for the remind button. It re-posts itself every 100 ms until both visible
			// positions are known, with no retry limit, then runs the same update as an immediate
			// bind.
			class Job implements Runnable {
                private LinearLayoutManager layoutManager;
                private BaseMessage targetRemindMessage;

                private void setTargetRemindMessage(BaseMessage targetRemindMessage) {
                    this.targetRemindMessage = targetRemindMessage;
                }

                private void setLayoutManager(LinearLayoutManager layoutManager) {
                    this.layoutManager = layoutManager;
                }

                @Override
                public void run() {
					int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
					int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
					if(firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1){
						runOnMainThreadSafety(this, 100);
						return;
					}
					BaseMessage remindMessage = targetRemindMessage;
					processRemindViewOnBind(remindMessage, firstVisibleItemPosition, lastVisibleItemPosition);
                }
            }
		});
		mRvChatting.setLayoutManager(mAdapter.getLayoutManager());
		mRvChatting.setAdapter(mAdapter);
		mChattingPresenter.loadMessages(timestamp, false);
		mChattingPresenter.loadEmoticons();
		mChattingPresenter.getDraft();
		// Built-in extension items are added before the web app request is made. Web apps are
		// appended to the same list, so built-ins come first.
		initExtendPanel();
		mChattingPresenter.loadAppsForLongClickMenu();
		if (idType() != IdType.PUBLIC_ACCOUNT) {  // 公众号不需要加载扩展面板
			mChattingPresenter.loadAppsForExtendPanel();
		}
		srl_container.setOnRefreshListener(this);
		mChattingPresenter.checkActionAvailable();
		mChattingPresenter.getFirstUnReadMessage(firstUnReadMessageId, unReadCount);
		mShadowNoticesAdapter = new ShadowNoticesAdapter();
		mRvShadowNotices.setLayoutManager(mShadowNoticesAdapter.getLinearLayoutManager(getAppContext()));
		mRvShadowNotices.setAdapter(mShadowNoticesAdapter);
		mChattingPresenter.getShadowNoticesBySession();
		// Opens the notice URL with gzbExt appended. gzbExt is Base64 of {itemType, sessionId,
		// sessionType} in platform-default bytes. It is joined with '&', so the action URL is
		// expected to carry a query already. Example: IdType.CHAT_ROOM sends sessionType "chatroom".
		// Unlisted values such as IdType.TENEMENT_APP send an empty string.
		mShadowNoticesAdapter.setItemClickListener(new ShadowNoticesAdapter.OnShadowNoticeItemClickListener() {
			@Override
			public void onItemClick(ShadowNotice shadowNotice) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_web_app", true);
				JSONObject data = new JSONObject();
				data.put("itemType", "sessionExt");
				data.put("sessionId", session());
				String sessionType = "";
				switch (idType()) {
					case IdType.USER: sessionType = "user"; break;
					case IdType.CHAT_ROOM: sessionType = "chatroom"; break;
					case IdType.PUBLIC_ACCOUNT: sessionType = "publicAccount"; break;
					case IdType.WEB_APP: sessionType = "app"; break;
					case IdType.VISITOR: sessionType = "visitor"; break;
				}
				data.put("sessionType", sessionType);
				String paramsGzbExt = Base64.encodeBytes(data.toJSONString().getBytes());
				bundle.putString("web_url", shadowNotice.getActionUrl() + "&gzbExt=" + paramsGzbExt);
				startActivity(IntentUtils.openWebView(getAppContext(), AppWebViewActivity.class, bundle));
			}
		});
	}

	/**
	 * Built-in order is picture, video (Lollipop or later), file, red packet (config flag),
	 * intercom (config flag and group chat), then media push (config flag and single or group
	 * chat).
	 */
	private void initExtendPanel() {
		GzbExtMenuPagerView.BaseChatMenuExtItemModel picModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_PICTURE,
				getResources().getString(R.string.message_toolbar_image),
				getResources().getDrawable(R.drawable.icon_image)) {
			@Override
			protected void onClick() {
				MultiImageSelectorActivity.startSelect(ChattingFragment.this, PICTURE_WITH_DATA, 10, 1);
			}
		};
		models.add(picModel);

		// 拍摄视频 仅 Android 5.0 及以上版本
		if(AndroidVersion.isLollipopOrHigher() ) {
			GzbExtMenuPagerView.BaseChatMenuExtItemModel takeVideoModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_TAKE_VIDEO,
					getResources().getString(R.string.message_toolbar_video),
					ResourcesCompat.getDrawable(getResources(), R.drawable.icon_camera, null)) {
				@Override
				protected void onClick() {
					// Video recording is refused while a call is active.
					if (!mChattingPresenter.isOnCall()) {
						Intent iRecordVideo = new Intent(getAppContext(), RecordVideoActivity.class);
						ChattingFragment.this.startActivityForResult(iRecordVideo, VIDEO_WITH_DATA);
					} else {
						GzbToastUtils.show(getAppContext(), R.string.qx_callisbusy_tryitlater, 1);
					}
				}
			};

			models.add(takeVideoModel);
		}

		// 分享文件
		GzbExtMenuPagerView.BaseChatMenuExtItemModel shareFileModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_FILE,
				getResources().getString(R.string.files),
				getResources().getDrawable(R.drawable.ic_chatting_external_panel_file)) {
			@Override
			protected void onClick() {
				Intent iFileSelect = new Intent(getAppContext(), FileSelectActivity.class);
				startActivityForResult(iFileSelect, FILE_WITH_DATA);
			}
		};
		models.add(shareFileModel);

		// 红包 开关开启
		if(JMToolkit.instance().getSystemManager().getGeneralConfig("redPacket.enabled", false)){
			GzbExtMenuPagerView.BaseChatMenuExtItemModel redPacketModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_RED_PACKET,
					getResources().getString(R.string.red_packet),
					getResources().getDrawable(R.drawable.ic_icon_red_packet)) {
				@Override
				protected void onClick() {
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append("file:///android_asset/dist/redPackage.html?");
					urlBuilder.append("session=");
					urlBuilder.append(JMToolkit.instance().getSystemManager().getBareId(session()));
					urlBuilder.append("&sessionType=");
					if(idType() == IdType.CHAT_ROOM){
						urlBuilder.append("chatRoom");
						// Falls back to 1 when the chat room or its user list is not loaded.
						int num = 1;
						if(mChattingPresenter != null && mChattingPresenter.getTargetChatRoom() != null && mChattingPresenter.getTargetChatRoom().getUsers() != null){
							num = mChattingPresenter.getTargetChatRoom().getUsers().size();
						}
						urlBuilder.append("&roomMemberCount=");
						urlBuilder.append(num);
					}else{
						urlBuilder.append("user");
					}
					urlBuilder.append("&theme=");
					urlBuilder.append(LocalConfigs.getSkin(getAppContext()));
                    urlBuilder.append("&ftsize=");
                    urlBuilder.append(WebTextSizeUtils.getFtsize(getAppContext()));
					String language = LanguageUtils.getSuitableLocale(getAppContext()).toString();
					final String languageDef = "zh-CN";
					// The locale string "zh_CN" becomes "zh-CN". An empty locale falls back to
					// "zh-CN".
					if(TextUtils.isEmpty(language)){
						language = languageDef;
					}else {
						language = language.replace('_', '-');
					}
					urlBuilder.append("&lng=");
					urlBuilder.append(language);
					urlBuilder.append("#/send");
					SendRedPacketActivity.sendRedPacket(getAppContext(), urlBuilder.toString());
				}
			};
			models.add(redPacketModel);
		}

		// 对讲功能开启 且当前是群聊
		boolean intercomEnabled = JMToolkit.instance().getSystemManager()
				.getGeneralConfig("chatroom.intercom.enabled", false)
				&& idType() == IdType.CHAT_ROOM;
		if (intercomEnabled) {
			GzbExtMenuPagerView.BaseChatMenuExtItemModel intercomModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_INTERCOM,
					getResources().getString(R.string.qx_intercom),
					getResources().getDrawable(R.drawable.icon_talkback), "") {
				@Override
				protected void onClick() {
					// No intercom yet: confirm and create one. Intercom exists and is joined: just
					// show the panel. Intercom exists and is not joined: confirm and join.
					if (mChattingPresenter.getIntercom() == null) {  // 未开启组聊
						@SuppressLint("InflateParams")
						Dialog createIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
								getString(R.string.tip),
								getString(R.string.replenish_sure_open), getString(R.string.cancel),
								getString(R.string.ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mChattingPresenter.createIntercom();
									}
								});
						if (createIntercomDialog != null) {
							createIntercomDialog.show();
						}
					} else {  // 已开启组聊
						if (mChattingPresenter.hadJoinIntercom()) { // 已经加入
							cl_intercom_container.setVisibility(View.VISIBLE);
						} else {  // 尚未加入
							@SuppressLint("InflateParams")
							Dialog joinIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
									getString(R.string.tip),
									getString(R.string.replenish_confirm_join), getString(R.string.cancel),
									getString(R.string.ok),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mChattingPresenter.joinIntercom();
										}
									});
							if (joinIntercomDialog != null) {
								joinIntercomDialog.show();
							}

						}
					}
				}
			};

			models.add(intercomModel);
		}

		// 多媒体推送 扩展应用（单聊或群聊）
		boolean sessionTxtEnabled = JMToolkit.instance().getSystemManager()
				.getGeneralConfig("keda.sessionExt.txts.enable", false);
		// Non-short-circuit | and & evaluate every operand but give the same result as || and &&.
		// Once cached, idType() has no side effects.
		if ((idType() == IdType.USER | idType() == IdType.CHAT_ROOM) & sessionTxtEnabled) {
			final String url = JMToolkit.instance().getSystemManager().getGeneralConfig("keda.sessionExt.txts.url", "");
			GzbExtMenuPagerView.BaseChatMenuExtItemModel txtsModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(ITEM_FILE,
					getResources().getString(R.string.media_push),
					getResources().getDrawable(R.drawable.ic_chatting_external_panel_image_push)) {
				@Override
				protected void onClick() {
					JSONObject data = new JSONObject();
					data.put("itemType", "sessionExt");
					data.put("sessionId", session());
					String sessionType = "";
					switch (idType()) {
						case IdType.USER: sessionType = "user"; break;
						case IdType.CHAT_ROOM: sessionType = "chatroom"; break;
					}
					data.put("sessionType", sessionType);
					// The configured URL gets "&gzbExt=" plus Base64 of the session JSON, the same
					// shape as for shadow notices.
					String value = url;
					value += "&gzbExt=";
					value += Base64.encodeBytes(data.toJSONString().getBytes());
					OpenUrlUtils.openUrl(getAppContext(), value, true);
				}
			};

			models.add(txtsModel);
		}

		if(input_menu != null) {
			input_menu.changeExtMenu(models, 4, 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case PICTURE_WITH_DATA:
				if (data == null) {
					return;
				}
				processPickImageOrVideo(data);
				break;
			// Result of CameraPhotoActivity.showPhoto(..., 18, ...) started from the
			// VIDEO_WITH_DATA branch below.
			case ActivityCodeConstant.REQUEST_CODE_CAMERA_PHOTO_ACTIVITY:
				String imagePath = data.getStringExtra("image_path");
				if (TextUtils.isEmpty(imagePath)) {
					return;
				}
				File imageFile = new File(imagePath);
				Log.e(TAG, "imageFile size()" + imageFile.length());
				// Only outWidth and outHeight are used, as the dimensions sent with the image
				// message.
				BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(imagePath, 1000 * 1000);
				mChattingPresenter.sendImageMessage(imagePath, imageFile.getName(), imageFile.length(), bitmapOptions.outWidth, bitmapOptions.outHeight, false);
				break;
			case FILE_WITH_DATA:
				if (data == null) {
					return;
				}
				String path = data.getStringExtra("file_path");
				File file = new File(path);
				mChattingPresenter.sendFileMessage(path, file.getName(), file.length());
				break;
			case VIDEO_WITH_DATA:
				// 相机录像返回
				if (data == null) {
					return;
				}

				String videoPath = data.getStringExtra("video_path");
				String videoImagePath = data.getStringExtra("image_path");
				// A recorder result carries either a video path, which is sent, or a photo path.
				// The photo path opens a preview whose result returns as request 18.
				if (!TextUtils.isEmpty(videoPath)) {
					// 发送视频信息
					String thumbnailPath  = data.getStringExtra("thumbnail_path");
					int duration = data.getIntExtra("video_duration", 0);
					int thumbnailWidth = data.getIntExtra("thumbnail_width", 0);
					// The extra key is read exactly as spelled and must match the key the recorder
					// writes.
					int thumbnailHeight  = data.getIntExtra("thumbnail_heigth", 0);
					mChattingPresenter.sendVideoMessage(videoPath, thumbnailPath,
							new File(videoPath).length(), duration, new File(thumbnailPath).length(), thumbnailWidth, thumbnailHeight);
				} else if (!TextUtils.isEmpty(videoImagePath)) {
					// 预览拍摄的照片
					CameraPhotoActivity.showPhoto(getActivity(), ActivityCodeConstant.REQUEST_CODE_CAMERA_PHOTO_ACTIVITY, videoImagePath, true);
				}

				break;

		}
	}

	/**
	 * Runs on the io scheduler, so the presenter's send calls are made off the main thread. Picked
	 * videos arrive as paths with a "?mime_type=video/" suffix. Plain paths are sent as images.
	 */
	private void processPickImageOrVideo(final Intent data) {
		Observable.create(new ObservableOnSubscribe<List<BaseMessage>>() {
			@Override
			public void subscribe(ObservableEmitter<List<BaseMessage>> emitter) throws Exception {

				ArrayList<String> paths = data.getStringArrayListExtra("select_result");
				for (final String path : paths) {

					if(!TextUtils.isEmpty(path) && path.contains("?mime_type=video/")) {
						// Split at the last marker. Example: "/sdcard/a.mp4?mime_type=video/mp4"
						// gives "/sdcard/a.mp4".
						int index = path.lastIndexOf("?mime_type=video/");
						if(index != -1) {
							String videoPath = path.substring(0, index);
							File videoFile = new File(videoPath);
							if (!videoFile.exists()) {
								Log.d(TAG, "pick video not exists");
								// A picked video that no longer exists is skipped; the other
								// selections are still sent.
								continue;
							}

							String mimeType = FileUtils.getMIMEType(videoFile);
							if (mimeType.equals("video/mp4")) {

								// Every "mp4" in the name is replaced, for example "a.mp4" becomes
								// "a.jpg" and "mp4clip.mp4" becomes "jpgclip.jpg". The thumbnail
								// is written to the image cache directory.
								File thumbnailFile = new File(AppDirectory.getImageCacheDirectory(), videoFile.getName().replace("mp4", "jpg"));
								int thumbnailWidth;
								int thumbnailHeight;

								int durations;
								try {
									//1. Prepare for Video Thumbnails stored in local
									MediaMetadataRetriever mmr = new MediaMetadataRetriever();

									Bitmap bit;
									try {
										mmr.setDataSource(videoPath);

										bit = mmr.getFrameAtTime();
									} finally {
										mmr.release();
									}

									thumbnailWidth = bit.getWidth();

									thumbnailHeight = bit.getHeight();

									FileOutputStream out = new FileOutputStream(thumbnailFile.getAbsolutePath());
									try {
										bit.compress(Bitmap.CompressFormat.JPEG, 90, out);
										out.flush();
									} finally {
										out.close();
									}

									//2. Video duration :ms
									MediaPlayer mp = new MediaPlayer();

									try {
										mp.setDataSource(videoPath);

										mp.prepare();

										durations = mp.getDuration();
									} finally {
										mp.release();
									}

									Log.i(TAG, "width " + thumbnailWidth + ", height: " + thumbnailHeight);

									Log.i(TAG, "duration: " + durations);
									//3. send data
									mChattingPresenter.sendVideoMessage(videoPath, thumbnailFile.getAbsolutePath(),
											new File(videoPath).length(), durations/1000 +1 ,
											thumbnailFile.length(), thumbnailWidth, thumbnailHeight);
								} catch (Exception e) {
									e.printStackTrace();
									File file = new File(videoPath);
									mChattingPresenter.sendFileMessage(videoPath, file.getName(), file.length());
								}

							} else {
								// Any MIME type other than video/mp4 is sent through
								// sendImageMessage with the stripped path.
								File imageFile = new File(videoPath);
								BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(videoPath, 1000 * 1000);
								mChattingPresenter.sendImageMessage(videoPath, imageFile.getName(), imageFile.length(), bitmapOptions.outWidth, bitmapOptions.outHeight, false);
							}
						}
					}else {
						File imageFile = new File(path);
						BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(path, 1000 * 1000);
						mChattingPresenter.sendImageMessage(path, imageFile.getName(), imageFile.length(), bitmapOptions.outWidth, bitmapOptions.outHeight, false);
					}
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(mChattingPresenter != null) {
			mChattingPresenter.detach();
		}
	}



	/**
	 * Saves the input as a draft when it is non-empty, otherwise deletes the stored draft. Also
	 * undoes fitsSystemWindows from initViews.
	 */
	@Override
	public void onDestroy() {
		CompositeInfoController.getInstance().release(getContext());
		super.onDestroy();
		if(fbf_main != null) {
			fbf_main.setFitsSystemWindows(false);
		}
		if(input_menu != null && input_menu.getInputEditText() != null && mChattingPresenter != null) {
			if(!TextUtils.isEmpty(input_menu.getInputEditText().getText().toString())) {  // 如果输入框不为空 保存 草稿
				mChattingPresenter.saveDraft(input_menu.getInputEditText().getText().toString());
			}else { // 如果输入框为空 删除 草稿
				mChattingPresenter.deleteDraft();
			}
		}


	}

	/**
	 * Binds views and registers skin attributes through dynamicAddView. DrawableCompat.setTint
	 * applies the current skin color once, at this point.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews(View view) {

		dynamicAddView(view.findViewById(R.id.toolbar), "background", R.color.color_main_bg);
		dynamicAddView(view.findViewById(R.id.cl_action_bar), "background", R.color.color_main_bg);

		toolbar = (ConstraintLayout)view.findViewById(R.id.toolbar);
		this.imgBack = (ImageView)view.findViewById(R.id.imgBack);
		this.btn_search = (FrameLayout)view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		view.findViewById(R.id.tv_search).setOnClickListener(this);
		this.cl_action_bar = (ConstraintLayout)view.findViewById(R.id.cl_action_bar);
		this.mRvChatting = (RecyclerView)view.findViewById(R.id.rv_chatting);

		tv_reference_name = (TextView) view.findViewById(R.id.tv_reference_name);
		tv_reference_content = (TextView) view.findViewById(R.id.tv_reference_content);
		iv_reference_bar_close = (ImageView) view.findViewById(R.id.iv_reference_bar_close);
		iv_reference_bar_close.setOnClickListener(this);
		dynamicAddView(tv_reference_name, "textColor", R.color.color_maintext);
		dynamicAddView(tv_reference_content, "textColor", R.color.color_maintext);

		if(LocalConfigs.getSkin(view.getContext()).equals("dark")){
			iv_reference_bar_close.setImageResource(R.drawable.icon_reference_bar_close_black);
		}else{
			iv_reference_bar_close.setImageResource(R.drawable.icon_reference_bar_close_white);
		}
		this.mRvShadowNotices = (RecyclerView)view.findViewById(R.id.rv_shadow_notices);
		mRvChatting.setHasFixedSize(true);
        mRvChatting.setItemAnimator(null);
		mRvShadowNotices.setHasFixedSize(true);
		mRvShadowNotices.setItemAnimator(null);

		// A touch down on the list closes the keyboard and extension menu, except while the
		// intercom panel is shown. Returning false lets the list still scroll.
		mRvChatting.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(input_menu != null && cl_intercom_container.getVisibility() != View.VISIBLE) { // 隐藏输入面板
						input_menu.hideKeyboard();
						input_menu.hideExtendMenuContainer();
					}
				}
				return false;
			}
		});
		fbf_main = (GzbFitKeyBoardFrameLayout) view.findViewById(R.id.fbf_main);
		fbf_main.setFitsSystemWindows(true);
		srl_container = (GzbSwipeRefreshLayout)view.findViewById(R.id.srl_container);
		voice_recorder = (GzbVoiceRecorderView)view.findViewById(R.id.voice_recorder);
		input_menu = (GzbChatInputMenu)view.findViewById(R.id.input_menu);
		multi_selected_menu = (LinearLayout) view.findViewById(R.id.multi_selected_menu);
		dynamicAddView(input_menu.findViewById(R.id.extend_menu_container), "background", R.color.color_sub_bg);
		dynamicAddView(input_menu.findViewById(R.id.primary_menu_container), "background", R.color.color_sub_bg);
		dynamicAddView(fbf_main, "background", R.color.color_main_bg);
		dynamicAddView(multi_selected_menu, "background", R.color.color_sub_bg);
		dynamicAddView(mRvChatting, "background", R.color.color_main_bg);

		tv_intercom_tips = (TextView)view.findViewById(R.id.tv_intercom_tips);
		tv_intercom_group_number = (TextView)view.findViewById(R.id.tv_intercom_group_number);
        tv_intercom_current_speaker_desc = (TextView)view.findViewById(R.id.tv_intercom_current_speaker_desc);

		dynamicAddView(tv_intercom_tips, "textColor", R.color.color_tip_text);
		dynamicAddView(tv_intercom_group_number, "textColor", R.color.color_tip_text);

		iv_right_arrow = (ImageView)view.findViewById(R.id.iv_right_arrow);
		DrawableCompat.setTint(iv_right_arrow.getDrawable(), SkinManager.getInstance().getColor(R.color.color_tip_text));

		tv_state_desc = (TextView)view.findViewById(R.id.tv_state_desc);
		textLeftAction = (TextView)view.findViewById(R.id.textLeftAction);
		tv_unread_count = (TextView)view.findViewById(R.id.tv_unread_count);
		tv_delete_room_tips = (TextView)view.findViewById(R.id.tv_delete_room_tips);
        tv_unread_remind = (TextView)view.findViewById(R.id.tv_unread_remind);
		DrawableCompat.setTint(imgBack.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		DrawableCompat.setTint(tv_unread_remind.getBackground(), SkinManager.getInstance().getColor(R.color.color_list_top));

		dynamicAddView(tv_unread_remind, "textColor", R.color.color_selectiontext );
		dynamicAddView(textLeftAction, "textColor", R.color.color_maintext);
		dynamicAddView(tv_unread_count,"textColor", R.color.color_maintext);
		dynamicAddView(tv_delete_room_tips, "textColor", R.color.color_subtext);
		dynamicAddView(tv_state_desc, "textColor", R.color.color_maintext);
		dynamicAddView(tv_intercom_tips, "textColor", R.color.color_maintext);

		dynamicAddView(btn_search,"background", R.color.color_sub_bg);
		dynamicAddView(btn_search,"background", R.color.color_sub_bg);
		DrawableCompat.setTint((view.findViewById(R.id.tv_search)).getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));



		textLeftAction.setOnClickListener(this);
		tv_unread_count.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		iv_action_call = (ImageView)view.findViewById(R.id.iv_action_call);
		DrawableCompat.setTint(iv_action_call.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		iv_action_setting = (ImageView)view.findViewById(R.id.iv_action_setting);
		DrawableCompat.setTint(iv_action_setting.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		DrawableCompat.setTint(tv_unread_count.getBackground(), SkinManager.getInstance().getColor(R.color.color_list_press_down));
		iv_action_call.setOnClickListener(this);
		iv_action_setting.setOnClickListener(this);

		cl_intercom_container = (ConstraintLayout)view.findViewById(R.id.cl_intercom_container);
        cl_intercom_tips = (ConstraintLayout)view.findViewById(R.id.cl_intercom_tips);

        cl_intercom_tips.setOnClickListener(this);

		rl_reference_message_bar = (RelativeLayout) view.findViewById(R.id.rl_reference_message_bar);
		rl_reference_message_bar.setOnClickListener(this);
		dynamicAddView(rl_reference_message_bar, "background", R.color.color_sub_bg);

        rl_voice_button = (RelativeLayout) view.findViewById(R.id.rl_voice_button);
        // Returns true for every event so ACTION_UP is delivered to this listener. The tag records
        // whether the button is held. intercomCallConnected reads it to claim speak permission
        // late, and the exit and minimize buttons ignore clicks while it is true.
        rl_voice_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    	// Without RECORD_AUDIO the press is consumed after requesting permission.
                    	// The tag is not set, so a held press does not count as speaking.
                    	if (getAppContext() != null
								&& ActivityCompat.checkSelfPermission(getAppContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
							requestAudioPermission();
							return true;
						}
                        v.setTag(true);  // 标识为已按下

                        if(mChattingPresenter.getIntercom() != null) {
                            if (mChattingPresenter.hadJoinIntercom()) {  // 已经加入
                                mChattingPresenter.requestIntercomSpeakPermission();
                            } else {  // 尚未加入
                                Dialog joinIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
                                        getString(R.string.tip),
                                        getString(R.string.replenish_confirm_join), getString(R.string.cancel),
                                        getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mChattingPresenter.joinIntercom();
                                            }
                                        });
                                if (joinIntercomDialog != null) {
                                    joinIntercomDialog.show();
                                }
                            }

                        }else{  // 未开启组聊

                            // In this dialog the first button is OK and its listener creates the
                            // intercom. The other intercom dialogs put cancel first, so listener
                            // order follows label order.
                            Dialog createIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
                                    getString(R.string.tip),
                                    getString(R.string.replenish_sure_open), getString(R.string.ok),
                                    getString(R.string.cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mChattingPresenter.createIntercom();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            if( createIntercomDialog != null){
                                createIntercomDialog.show();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release speak permission on lift, but only when an intercom exists and
                        // this user has joined.
                        v.setTag(false); // 标识为已抬起
                        if(mChattingPresenter.getIntercom() != null) {
                            if (mChattingPresenter.hadJoinIntercom()) {  // 已经加入
                                mChattingPresenter.giveUpIntercomSpeakPermission();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

		view.findViewById(R.id.ll_intercom_exit).setOnClickListener(this);
		view.findViewById(R.id.ll_intercom_minimize).setOnClickListener(this);

		dynamicAddView(cl_intercom_container, "background", R.color.color_sub_bg);
		dynamicAddView(cl_intercom_tips, "background", R.color.color_tip_bar);
		dynamicAddView(cl_intercom_container.findViewById(R.id.tv_minimize), "textColor", R.color.color_subtext);
		dynamicAddView(cl_intercom_container.findViewById(R.id.tv_exit), "textColor", R.color.color_subtext);
		dynamicAddView(cl_intercom_container.findViewById(R.id.tv_intercom_current_speaker_desc), "textColor", R.color.color_subtext);

		DrawableCompat.setTint(((ImageView)cl_intercom_container.findViewById(R.id.iv_minimize)).getDrawable(), SkinManager.getInstance().getColor(R.color.color_subtext));
		DrawableCompat.setTint(((ImageView)cl_intercom_container.findViewById(R.id.iv_exit)).getDrawable(), SkinManager.getInstance().getColor(R.color.color_subtext));


		this.ib_forward = (ImageButton)view.findViewById(R.id.ib_forward);
		this.ib_save = (ImageButton)view.findViewById(R.id.ib_save);
		this.ib_delete = (ImageButton)view.findViewById(R.id.ib_delete);
		this.ib_more = (ImageButton)view.findViewById(R.id.ib_more);

		DrawableCompat.setTint(ib_forward.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_save.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_delete.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_more.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));

		ib_forward.setOnClickListener(this);
		ib_save.setOnClickListener(this);
		ib_delete.setOnClickListener(this);
		ib_more.setOnClickListener(this);

		ib_forward.setEnabled(false);
		ib_save.setEnabled(false);
		ib_delete.setEnabled(false);
		ib_more.setEnabled(false);

		view.findViewById(R.id.iv_action_call).setOnClickListener(this);
		input_menu.setChatInputMenuListener(new GzbChatInputMenu.ChatInputMenuListener() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Text changes are forwarded to the presenter's watcher only when idType() is
				// IdType.CHAT_ROOM.
				if (idType() == IdType.CHAT_ROOM) {
					mChattingPresenter.getTextWatcher().beforeTextChanged(s, start, count, after);
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (idType() == IdType.CHAT_ROOM) {
					mChattingPresenter.getTextWatcher().onTextChanged(s, start, before, count);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (idType() == IdType.CHAT_ROOM) {
					mChattingPresenter.getTextWatcher().afterTextChanged(s);
				}

			}

			@Override
			public void onSendMessage(String content) {
				mChattingPresenter.sendTextMessage();
			}

			@Override
			public void onBigExpressionClicked(GzbEmojicon emoji) {
				// The "manage favorites" tile is recognised by its drawable resource id in string
				// form. It opens the manager instead of sending a message.
				if(String.valueOf(R.drawable.gzb_selector_delete_favorites_expression).equals(emoji.getIdentityCode())) {
					Log.d(TAG, "delete emoticon collect");
					CollectionEmoticonManagerActivity.startActivity(getAppContext());
				}else {
					mChattingPresenter.sendEmoticonMessage(emoji);
				}
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				Log.d(TAG, "onPressToSpeakBtnTouch");
				// Voice recording is refused during a call or without RECORD_AUDIO. Otherwise the
				// recorder handles the touch with a 59-second limit.
				if (mChattingPresenter.isOnCall()) {
					GzbToastUtils.show(getAppContext(), R.string.qx_callisbusy_tryitlater, 1);
					return false;
				}

				if (getAppContext() != null
						&& ActivityCompat.checkSelfPermission(getAppContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					requestAudioPermission();
					return false;
				}

				return voice_recorder.onPressToSpeakBtnTouch(v, event,
						recorderCallback, mChattingPresenter.getVoiceMsgAutoPlayer(),
						getActivity() != null ? getActivity().findViewById(android.R.id.content) : null, 59L, TimeUnit.SECONDS);
			}
		});
		srl_container.setSize(1);
		srl_container.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
	}

	/**
	 * Registers one global layout listener per view; the tag under R.id.global_layout_listener_id
	 * marks the view as done. This method runs after every full message load, and the tag check
	 * keeps listeners from stacking.
	 */
	private void startListenLayoutChangeFor(View view) {
		if(view == null) {
			return;
		}
		ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) view.getTag(R.id.global_layout_listener_id);
		if(listener == null) {
			listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				private int mLastWidth = 0;
				private int mLastHeight = 0;
				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onGlobalLayout() {
					if(layoutLock) {
						return;
					}
					// A zero size means the first pass or an unmeasured view. The size is recorded
					// so that the first real layout does not count as a change.
					if(mLastWidth == 0 || mLastHeight == 0) {
						mLastWidth = view.getWidth();
						mLastHeight = view.getHeight();
					}
					// Only a real size change, such as the keyboard opening or closing, scrolls to
					// the last item.
					if(mLastWidth != view.getWidth() || mLastHeight != view.getHeight()) {
						Log.d(TAG, "onGlobalLayout");
						mLastWidth = view.getWidth();
						mLastHeight = view.getHeight();
						if(mAdapter != null && !isChangLayoutBySelectMode) {
							mRvChatting.scrollToPosition(mAdapter.getItemCount() - 1);
						}
						// A resize caused by entering or leaving multi-select mode skips the
						// scroll once. The flag is then cleared so the next resize scrolls again.
						if(isChangLayoutBySelectMode) {
							isChangLayoutBySelectMode = false;
						}
					}

				}
			};
			// 记录已注册的监听, 避免重复注册
			if(view.getTag(R.id.global_layout_listener_id) == null) {
				view.setTag(R.id.global_layout_listener_id, listener);
			}
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);

		}

	}

	@Override
	public Context getAppContext() {
		return this.getContext();
	}
	@Override
	public String session() {
		return this.mSession;
	}

	@Override
	public boolean hadJoinOtherIntercom() {
		return this.hadJoinOtherIntercom;
	}

	@Override
	public int idType() {
		// -1 means not resolved. The value is looked up once the presenter exists and cached after
		// that. Before onActivityCreated this returns -1.
		if (mIdType == -1 && mChattingPresenter != null) {
			mIdType = mChattingPresenter.getJidType(session());
		}
		return mIdType;
	}
	@Override
	public void setTitle(String title) {
		textLeftAction.setText(title);
	}

    @Override
    public void notifyRemindView(int count) {
        // Posted to the main thread. Re-posts itself every 100 ms while the presenter has no
        // wrappers or rows are not yet laid out. count is the value shown for plain targets; @
        // targets use getAtMessageCount instead.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if(mChattingPresenter == null || mChattingPresenter.getMessageWrappers().size() == 0){
                    runOnMainThreadSafety(this, 100);
                    return;
                }

                BaseMessage message = getTargetRemindMessage();
                // No new messages means nothing to point at; the button is left as it is.
                if(message == null) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRvChatting.getLayoutManager();
                if(layoutManager == null) return;

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if(firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1){
                    runOnMainThreadSafety(this, 100);
					return;
                }

                if (setupRemindView(message, firstVisibleItemPosition, lastVisibleItemPosition)) {
                    tv_unread_remind.setClickable(true);
                    tv_unread_remind.setVisibility(View.VISIBLE);

                    if (!(message.isAtAll() || message.getAtUserIds().contains(myJid))){
                        String showCount = String.valueOf(count);
                        if (count > 99){
                            showCount = "99+";
                        }

                        tv_unread_remind.setText(String.format(getString(R.string.replenish_x_news), showCount));
                        Log.d(TAG, "设置新消息未读数");
                    } else {
                        final int atMessageCount = getAtMessageCount();
                        if(atMessageCount > 1){
                            Log.d(TAG, "at 消息数量大于1");
                            tv_unread_remind.setText(String.format(getString(R.string.message_many_remind_you), String.valueOf(atMessageCount)));
                        }else if(atMessageCount == 1){
                            Log.d(TAG, "at 消息数量等于1");
                            CompositeInfoController.getInstance().fitWrapper(getContext(), message.getSender(), tv_unread_remind, new OnceWrapperContainer<TextView>() {
                                @Override
                                public void onFit(TextView textView, Object ext) {
                                    if(ext instanceof SimpleVCard){
                                        textView.setText(String.format(getString(R.string.message_remind_you), ((SimpleVCard) ext).getName()));
                                    }
                                }
                            });
                        }
                    }
                    tv_unread_remind.setOnClickListener(ChattingFragment.this);
                } else {
                    tv_unread_remind.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns false only when the message's wrapper index lies inside the visible range. Otherwise
     * it sets an up or down arrow, tags the button with the message and returns true. Example:
     * with rows 10..20 visible, index 5 gives an up arrow, 25 gives a down arrow, and 15 returns
     * false. A message missing from the wrapper map keeps the old arrow but is still tagged.
     */
    private boolean setupRemindView(BaseMessage message, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        int index = -1;
        if(mChattingPresenter.getWrapperMap().containsKey(message.getId())){
            MessageWrapper wrapper = mChattingPresenter.getWrapperMap().get(message.getId());
            // A null wrapper leaves index at -1, which is below any visible position, so the up
            // arrow is shown.
            if(wrapper != null){
                index = wrapper.getIndex();
            }
            if(index >= firstVisibleItemPosition && index <= lastVisibleItemPosition){
                Log.d(TAG, "在可见范围内，不显示定位按钮");
                return false;
            }else{
                if(index < firstVisibleItemPosition){
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_up);
                    DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_selectiontext));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_unread_remind.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
                    DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_selectiontext));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_unread_remind.setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
        // The tag is the button's current target. The bind listener and the click handler both
        // read it back to decide when to move on to the next target.
        tv_unread_remind.setTag(message);
        Log.d(TAG, "定位按钮样式设置成功");
        return true;
    }

    /**
     * Picks the message the remind button should jump to. After sorting, the preferred target is
     * the last element. Non-@ messages come first, newest to oldest, and @ messages (for me or for
     * all) come after them, oldest to newest. Example: plain messages at t=1,2,3 and @ messages at
     * t=4,5 sort to [3,2,1,4,5], so the target is 5. With no @ messages, the target is the oldest
     * new message.
     */
    private BaseMessage getTargetRemindMessage() {
        List<BaseMessage> messages = new ArrayList<>(mChattingPresenter.getNewMessagesMap().values());
        if(messages.isEmpty()){
            return null;
        }

        Collections.sort(messages, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
				if((o1.getAtUserIds().contains(myJid) || o1.isAtAll()) && !(o2.getAtUserIds().contains(myJid) || o2.isAtAll())){
					return 1;
				}else if((o2.getAtUserIds().contains(myJid) || o2.isAtAll()) && !(o1.getAtUserIds().contains(myJid) || o1.isAtAll())){
					return -1;
				}else if((o1.isAtAll() || o1.getAtUserIds().contains(myJid)) && (o2.isAtAll() || o2.getAtUserIds().contains(myJid))){
					return Long.compare(o1.getTime(), o2.getTime());
				}else{
					return Long.compare(o2.getTime(), o1.getTime());
				}

            }
        });

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvChatting.getLayoutManager();
        // Before a layout manager exists, visibility cannot be judged, so the preferred target is
        // returned as is.
        if(layoutManager == null){
            return messages.get(messages.size() - 1);
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // If the preferred target is already on screen, walk back through the sorted list. Take
        // the first message that has a wrapper and lies outside the visible range. If none
        // qualifies, the visible target is returned unchanged.
        BaseMessage message = messages.get(messages.size() - 1);

        MessageWrapper wrapper = mChattingPresenter.getWrapperMap().get(message.getId());
        if(wrapper != null && wrapper.getIndex() >= firstVisibleItemPosition && wrapper.getIndex() <= lastVisibleItemPosition){
            for (int i = messages.size() - 2; i >= 0; i--) {
                MessageWrapper w = mChattingPresenter.getWrapperMap().get(messages.get(i).getId());
                if(w != null && (w.getIndex() < firstVisibleItemPosition || w.getIndex() > lastVisibleItemPosition)){
                    message = messages.get(i);
                    break;
                }
            }
        }

        return message;
    }

	/**
	 * Counts messages in the new-message map that @ me or @ all; drives the "n messages mention
	 * you" text.
	 */
	private int getAtMessageCount(){
		List<BaseMessage> messages = new ArrayList<>(mChattingPresenter.getNewMessagesMap().values());
		int count = 0;
		for(BaseMessage message:messages){
			if(message.isAtAll() || message.getAtUserIds().contains(myJid)){
				++ count;
			}
		}
		return count;
	}

	@Override
	public void setUnReadCount(int unReadCount) {
		// Zero or negative counts hide the badge.
		if(unReadCount > 0 ) {
			tv_unread_count.setVisibility(View.VISIBLE);
			tv_unread_count.setText(String.valueOf(unReadCount));
		}else {
			tv_unread_count.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadExtendMenuAppsSuccess(List<WebAppExt> apps) {
		// Web app ids start at 100 and increase by one per app, staying clear of the ITEM_ ids
		// 1–7.
		int id = 100;
		for(final WebAppExt appExt : apps) {
			GzbExtMenuPagerView.BaseChatMenuExtItemModel picModel = new GzbExtMenuPagerView.BaseChatMenuExtItemModel(id,
					appExt.getName(),
					getResources().getDrawable(R.drawable.gzb_icon_default_app),
					appExt.getIcon() + "&thumbnail=small") {
				@Override
				protected void onClick() {
					mChattingPresenter.handleExtWebAppClick(appExt);
				}
			};
			models.add(picModel);
			id ++;
		}
		if(input_menu != null) {
			input_menu.changeExtMenu(models, 4, 2);
		}
	}

	@Override
	public void onLoadMessagesSuccess(boolean smoothScrollToResult, long timestamp, List<MessageWrapper> baseMessages) {
		// A positive timestamp means the list was loaded around a target time, so it is scrolled
		// to index 0. Otherwise it goes to the last message. The smooth flag only chooses an
		// animated or instant scroll.
		mAdapter.setMessageWrappers(baseMessages);
		if(smoothScrollToResult){
			/**
			 * 需要滑动到指定位置
			 */
			if(timestamp > 0){
				mRvChatting.smoothScrollToPosition(0);
			}else{
				mRvChatting.smoothScrollToPosition(baseMessages.size() - 1);
			}
		}else{
			if(timestamp > 0){
				mRvChatting.scrollToPosition(0);
			}else{
				mRvChatting.scrollToPosition(baseMessages.size() - 1);
			}
		}
		// Registration is idempotent, so calling this on every load is fine.
		startListenLayoutChangeFor(mRvChatting);
	}

	@Override
	public void onLoadMoreMessagesSuccess(int index) {
		srl_container.setRefreshing(false);
		// index is the position kept at the top after older messages are prepended, so the view
		// does not jump.
		if (mChattingPresenter.getMessageWrappers().size() > 0) {
			mAdapter.notifyDataSetChanged();
			mAdapter.getLayoutManager().scrollToPositionWithOffset(index, 0);
		}
	}

	@Override
	public void onLoadToFirstUnReadMessageSuccess() {
		mAdapter.notifyDataSetChanged();
		mRvChatting.smoothScrollToPosition(0);
	}

	@Override
	public void onLoadBigEmoticonSuccess(final List<GzbEmojiconGroupEntity> groupEntities) {

		if(getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GzbEmojiconMenu) input_menu.getEmojiconMenu()).init(groupEntities);
			}
		});
	}

	@Override
	public void onReceiveNewMessage() {
		// 已在底部时显示最后一条消息
		if (mRvChatting.computeVerticalScrollExtent() + mRvChatting.computeVerticalScrollOffset() >= mRvChatting.computeVerticalScrollRange()) {
			mAdapter.notifyDataSetChanged();
			mRvChatting.scrollToPosition(mAdapter.getItemCount() - 1);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyAdapterItem(int index) {
		mAdapter.notifyItemChanged(index);
	}

	@Override
	public void onSentMessage() {
		mAdapter.notifyDataSetChanged();
		mRvChatting.scrollToPosition(mAdapter.getItemCount() - 1);
	}

	@Override
	public void toastTips(String msg) {
		GzbToastUtils.show(getAppContext(), msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void errorToastTips(String msg) {
		GzbToastUtils.show(getAppContext(), msg, Toast.LENGTH_SHORT);
	}
    /**
     * Set by show/dismissMultiSelectMode and consumed by the next size change seen in the layout
     * listener.
     */
    private boolean isChangLayoutBySelectMode = false;

    @Override
	public void showMultiSelectMode() {
        isChangLayoutBySelectMode = true;
		// With the input menu hidden, a 49 dp bottom margin stops the multi-select bar from
		// covering the list. dismissMultiSelectMode resets it to 0.
		if (input_menu.getVisibility() != View.VISIBLE) {
			RelativeLayout.LayoutParams multiRlp = (RelativeLayout.LayoutParams) srl_container.getLayoutParams();
			multiRlp.bottomMargin = DensityUtils.dip2px(getAppContext(), 49);
			srl_container.setLayoutParams(multiRlp);
		}
		multi_selected_menu.setVisibility(View.VISIBLE);
		btn_search.setVisibility(View.VISIBLE);
		cl_action_bar.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_icon_phone_close);
		DrawableCompat.setTint(imgBack.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		input_menu.hideExtendMenuContainer();
		input_menu.hideKeyboard();
	}

	@Override
	public void dismissMultiSelectMode() {
        isChangLayoutBySelectMode = true;
		multi_selected_menu.setVisibility(View.GONE);
		btn_search.setVisibility(View.GONE);
		cl_action_bar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams multiRlp = (RelativeLayout.LayoutParams) srl_container.getLayoutParams();
		multiRlp.bottomMargin = 0;
		srl_container.setLayoutParams(multiRlp);
		imgBack.setImageResource(R.drawable.vector_drawable_icon_back);
		DrawableCompat.setTint(imgBack.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
	}

	@Override
	public void enableBottomAction() {
		// Save is only enabled when online preview is disabled.
		if (!mChattingPresenter.isOnlinePreviewEnable()) {
			ib_save.setEnabled(true);
			DrawableCompat.setTint(ib_save.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		}
		ib_forward.setEnabled(true);
		DrawableCompat.setTint(ib_forward.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		ib_delete.setEnabled(true);
		DrawableCompat.setTint(ib_delete.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));

		// More is shown only when long-click web apps exist; it stays hidden otherwise.
		List<WebAppExt> items = mChattingPresenter.getLongClickMenuItems();
		if(items != null && items.size() > 0) {
			ib_more.setVisibility(View.VISIBLE);
			ib_more.setEnabled(true);
			DrawableCompat.setTint(ib_more.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
		}else {
			ib_more.setVisibility(View.GONE);
		}

	}

	@Override
	public void disableBottomAction() {
		ib_forward.setEnabled(false);
		ib_save.setEnabled(false);
		ib_delete.setEnabled(false);
		ib_more.setEnabled(false);
		List<WebAppExt> items =  mChattingPresenter.getLongClickMenuItems();

		if(items != null && items.size() > 0) {
			ib_more.setVisibility(View.VISIBLE);
		}else {
			ib_more.setVisibility(View.GONE);
		}
		DrawableCompat.setTint(ib_forward.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_save.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_delete.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
		DrawableCompat.setTint(ib_more.getDrawable(), SkinManager.getInstance().getColor(R.color.color_mainicon));
	}

	@Override
	public void disableInputMenu() {
		input_menu.setVisibility(View.GONE);
	}


	@Override
	public void setInputMenuVisibility(int dismiss) {
		input_menu.setVisibility(dismiss);
	}

	@Override
	public void setGroupDismissTipsViewVisibility(int visibility) {
		tv_delete_room_tips.setText(R.string.message_log_disband_group);
		tv_delete_room_tips.setVisibility(visibility);
	}

	@Override
	public void setGroupExitedTipsViewVisibility(int visibility) {
		tv_delete_room_tips.setText(R.string.leave_group_tip);
		tv_delete_room_tips.setVisibility(visibility);
	}

	@Override
	public void setInputMenuEditText(String text) {
		if (input_menu != null && input_menu.getInputEditText() != null) {
			if (!TextUtils.isEmpty(input_menu.getInputEditText().getText())) {
				// Any existing input is kept and text is appended after it, then the combined
				// string replaces the field content.
				text = input_menu.getInputEditText().getText().append(text) + "";
			}
			input_menu.getInputEditText().setText(text);
		}
	}

	// 在光标相应位置插入指定字符串
	@Override
	public void insertInputMenuEditText(String text) {
		if (input_menu != null && input_menu.getVisibility() == View.VISIBLE && input_menu.getInputEditText() != null) {
			int index = input_menu.getInputEditText().getSelectionStart();
			Editable editable = input_menu.getInputEditText().getText();
			editable.insert(index, text);
		}
	}

	// 选择@的人（包含所有@MEMBER）
	public void onAtUserSelectResult(SelectResult result) {
		// U+2005 ends the inserted mention. dismissReferenceLayout uses it as the end of the text
		// to delete.
		insertInputMenuEditText(result.getName() + "\u2005");
		mChattingPresenter.addAtUser(result.getJid(), result.getName());
	}

	@Override
	public void setExtraInfo(String status) {
		// An empty status leaves the label as it was; it is never hidden here.
		if (!TextUtils.isEmpty(status)) {
			tv_state_desc.setVisibility(View.VISIBLE);
			tv_state_desc.setText(status);
		}
	}

	@Override
	public void notifyAdapterChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void showMessageLongClickDialog(String[] items, final Integer[] localMenu, BaseMessage message) {
		new GzbMaterialListDialog.Builder(getAppContext())
				.setItemString(items)
				.setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
					@Override
					public void clickItem(int whichButton, String itemString) {
						int menuItem = -1;
						// 本地菜单项, 或者文字为删除的项; 否则为 WebApp 菜单项
						if(whichButton < localMenu.length) {
							menuItem = localMenu[whichButton];
						}else {
							if(TextUtils.equals(items[whichButton], getString(R.string.delete))) {
								menuItem = R.string.delete;
							}
						}
						// Resource ids are positive, so -1 here means the click belongs to a web
						// app entry.
						if(menuItem > 0) {
							switch (menuItem) {
								case R.string.copy:
									if(message instanceof TextMessage || message instanceof RichTextMessage) {
										try {
											String textContent;
											if(message instanceof TextMessage) {
												textContent = ((TextMessage)message).getContent();
											}else {
												textContent = ((RichTextMessage)message).getContent();
											}
											ClipboardUtils.copyText(
													getContext(),
													textContent
											);
										} catch (NullPointerException e) {
											e.printStackTrace();
										}
									}

									break;
								case R.string.delete:   //删除
									JMDialogs.showCommonDialog(getContext(),
											getContext().getResources().getString(R.string.tip),
											getContext().getResources().getString(R.string.message_delete_message),
											getContext().getResources().getString(R.string.delete),
											getContext().getResources().getString(R.string.cancel),
											new MaterialDialog.SingleButtonCallback() {
												@Override
												public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
													mChattingPresenter.deleteMessages(message.getId());
												}
											}, null);
									break;

								case R.string.recall: //撤回
									mChattingPresenter.recallMessage(message);
									break;

								case R.string.forward: //转发
									mChattingPresenter.addForwardMessageId(message.getId());
									SelectUtils.showForTransmit(getActivity()); //跳转到 选择器页面
									break;

								case R.string.message_quote: //引用
									// The quote bar replaces the divider line until
									// dismissReferenceLayout restores it.
									rl_reference_message_bar.setVisibility(View.VISIBLE);
									input_menu.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
									CompositeInfoController.getInstance().fitView(getAppContext(), message.getSender(), tv_reference_name, TargetValue.VCARD_NAME);
									if (message instanceof TextMessage) {
										tv_reference_content.setText(((TextMessage) message).getContent());
									} else if (message instanceof RichTextMessage) {
										tv_reference_content.setText(((RichTextMessage) message).getContent());
									} else {
										String name = "";
										if (message instanceof ImageMessage) {
											name = getAppContext().getString(R.string.message_list_photo);
										} else if (message instanceof VideoMessage) {
											name = getAppContext().getString(R.string.message_list_video);
										} else if (message instanceof EmoticonMessage) {
											name = ((EmoticonMessage) message).getContent();
										} else if (message instanceof VoiceMessage) {
											name = getAppContext().getString(R.string.message_list_audio);
										} else if (message instanceof FunctionMessage) {
											name = ((FunctionMessage) message).getName();
										} else if (message instanceof FileMessage) {
											name = getAppContext().getString(R.string.message_list_file) + ((FileMessage) message).getName();
										}
										tv_reference_content.setText(name);
									}
									mChattingPresenter.setReferenceMessage(message);

									// if 被引用消息的发送者在群聊内 且 引用内容不是自己发的
									if (idType() == IdType.CHAT_ROOM && !TextUtils.equals(message.getSender(), JMToolkit.instance().getSystemManager().getMyJid())) {
										// Only a sender whose info is already cached gets an @
										// prefix. Nothing is fetched here.
										if (CompositeInfoController.getInstance().getCompositeInfo().containsKey(message.getSender())) {
											Object object = CompositeInfoController.getInstance().getCompositeInfo().get(message.getSender());

											// 在输入框开头插入@消息体
											if (object instanceof SimpleVCard && input_menu.getVisibility() == View.VISIBLE) {  // 当消息输入菜单可见 & 解析 对象为 SimpleVCard
												EditText editText = input_menu.getInputEditText();
												Editable editable = editText.getText();
												// The @ mention for a quote goes at position 0 and
												// ends with U+2005. dismissReferenceLayout removes
												// it by looking for those two characters.
												editable.insert(0, "@" + ((SimpleVCard) object).getName() + "\u2005");
												mChattingPresenter.addAtUser(((SimpleVCard) object).getJid(), ((SimpleVCard) object).getName());
											}
										}
									}
									break;

								case R.string.multi_select: //多选
									mChattingPresenter.toggleMultiSelectMode();
									break;
								case R.string.stickers: // 贴纸
									if(message instanceof ImageMessage) {
										mChattingPresenter.collectEmoticon(((ImageMessage)message).getImageId());
									}
									break;
								case R.string.save:
									// The save runs on a background executor, and the toast is
									// posted back to the main thread.
									ExecutorHelper.execute(new Runnable() {
										@Override
										public void run() {
											if(message instanceof ImageMessage) {
												final boolean result = mChattingPresenter.saveImage(((ImageMessage)message));
												runOnMainThreadSafety(new Runnable() {
													@Override
													public void run() {
														if(result) {
															toastTips(getString(R.string.replenish_save_success));
														}else {
															toastTips(getString(R.string.replenish_save_failed));
														}
													}
												});
											}
										}
									});
									break;
								case R.string.message_convert_to_text:
									if(message instanceof VoiceMessage) {
										mChattingPresenter.translateVoiceToText(((VoiceMessage)message));
									}
									break;
								case R.string.message_pack_up_text:
									if(message instanceof VoiceMessage) {
										mChattingPresenter.foldTranslatedText(message.getId());
									}
									break;
								case R.string.qx_silenceplay:
									if (mChattingPresenter.isOnCall()) {
										GzbToastUtils.show(getAppContext(), R.string.qx_callisbusy_tryitlater, 1);
										break;
									} else if (message instanceof VideoMessage) {
										// getResult() 0 passes the local path. Any other value
										// passes an empty path and relies on the file id.
										if (((VideoMessage)message).getResult() == 0) {
											VideoViewerActivity.startActivity(getAppContext(), ((VideoMessage)message).getPath(), "", "",
													message.getId(), ((VideoMessage)message).getFileId(), true);
										} else {
											VideoViewerActivity.startActivity(getAppContext(), "", "", "",
													message.getId(), ((VideoMessage)message).getFileId(), true);
										}
									}
									if(message instanceof VoiceMessage) {
										mChattingPresenter.translateVoiceToText(((VoiceMessage)message));
									}
									break;
								default:
									break;
							}
						}else {
							List<WebAppExt> exts = mChattingPresenter.getLongClickMenuItems();
							final WebAppExt webAppExt = exts.get(whichButton-localMenu.length);
							Log.d(TAG, webAppExt.getName() + " -- " + webAppExt.getUrl());
							mChattingPresenter.handleMenuWebAppClick(webAppExt, message);
						}
					}
				}).create().show();
	}

	/*************************************录音事件*****************************************/
	private GzbVoiceRecorderView.GzbVoiceRecorderCallback recorderCallback = new GzbVoiceRecorderView.GzbVoiceRecorderCallback() {
		@Override
		public void onVoiceRecordComplete(String voiceFilePath, long voiceTimeLength) {
			// A zero-length recording shows the microphone permission text instead of sending. The
			// length is cast to int for the presenter.
			if(voiceTimeLength > 0L) {
				mChattingPresenter.sendVoiceMessage(voiceFilePath, (int)voiceTimeLength);
			}else {
				GzbToastUtils.show(getAppContext(), R.string.permission_microphone_dialog_content, Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * 文本消息编辑器输出框信息
	 */
	@Override
	public String textMessageContent() {
		if (input_menu != null && input_menu.getInputEditText() != null) {
			return input_menu.getInputEditText().getText().toString();
		}
		return null;
	}

	/**
	 * 当前会话右上角的设置 action 按钮可视化
	 */
	@Override
	public void settingActionButtonVisibility(int visibility, int drawableID) {
		iv_action_setting.setVisibility(visibility);
		if (drawableID != 0) {
			// Visibility is applied first. The icon is changed only while the activity is alive.
			if(getActivity() == null || getActivity().isDestroyed()){
				return;
			}
			Drawable drawable = getResources().getDrawable(drawableID);
			DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_maintext));
			iv_action_setting.setImageDrawable(drawable);
		}
	}

	/**
	 * 当前会话右上角的电话 action 按钮可视化
	 */
	@Override
	public void callActionButtonVisibility(int visibility, int drawableID) {
		iv_action_call.setVisibility(visibility);
		if (drawableID != 0) {
			// Same rule as the setting button: visibility first, then the icon only while the
			// activity is alive.
			if(getActivity() == null || getActivity().isDestroyed()){
				return;
			}
			Drawable drawable = getResources().getDrawable(drawableID);
			DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_maintext));
			iv_action_call.setImageDrawable(drawable);
		}
	}

	/**
	 * 消息头像被长按事件 ，主要是插入消息 用于 @
	 */
	@Override
	public void onAvatarLongClick(String sourceJid) {

		// 当输入框可见的时候 在光标处插入 @
		if (input_menu.getVisibility() == View.VISIBLE) {
			EditText editText = input_menu.getInputEditText();
			int index = editText.getSelectionStart();
			Editable editable = editText.getText();
			// Inserts sourceJid exactly as passed, followed by U+2005. No at-user is registered
			// with the presenter here.
			editable.insert(index, "@" + sourceJid + "\u2005");

		}

	}

	@Override
	public void gotoAtMemberAndSelect() {
		if (idType() == IdType.CHAT_ROOM) {
			AtMemberAndSelectActivity.startActivity(getActivity(), session(), 10);
		}
	}

	@Override
	public void deleteAt(int index) {
		if (idType() == IdType.CHAT_ROOM && input_menu != null && input_menu.getInputEditText() != null) {
			int start = input_menu.getInputEditText().getSelectionStart();
			Editable editable = input_menu.getInputEditText().getText();
			editable.delete(index, start);
		}
	}

	/**
	 * 显示组聊提示条, 提示条包括群组编号等信息
	 */
	@Override
	public void showIntercomTips(String numberStr, int memberCount) {

		cl_intercom_tips.setVisibility(View.VISIBLE);
		tv_intercom_tips.setText(numberStr);
		if (memberCount > 0) {
			tv_intercom_group_number.setVisibility(View.VISIBLE);
			tv_intercom_group_number.setText(String.valueOf(memberCount));
		}else {
			tv_intercom_group_number.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示当前组聊的说话人描述
	 * @param desc 描述信息
	 */
	@Override
	public void setCurrentSpeakerDesc(String desc) {

		tv_intercom_current_speaker_desc.setText(desc);
	}

	@Override
	public void dismissReferenceLayout() {
        rl_reference_message_bar.setVisibility(View.GONE);
        input_menu.findViewById(R.id.v_line).setVisibility(View.VISIBLE);

		// 当前处于群聊引用@之后, 取消引用时消失@的人
		if (input_menu.getVisibility() == View.VISIBLE) {
			EditText editText = input_menu.getInputEditText();
			Editable editable = editText.getText();
			if (editable != null) {
				int index = editable.toString().indexOf('@');
				if (index == 0) {
					int ending = editable.toString().indexOf('\u2005');
					if (ending != -1) {
						editable.delete(index, ending + 1);
					}
				}
			}
		}
	}

	/**
	 * 隐藏组聊tips
	 */
	@Override
	public void dismissIntercomTips() {
		cl_intercom_tips.setVisibility(View.GONE);
		cl_intercom_container.setVisibility(View.GONE);
	}

	/**
	 * 呼入或者呼出对讲（欲连接对讲）操作成功
	 */
	@Override
	public void intercomCallConnected() {
        if(cl_intercom_container.getVisibility() != View.VISIBLE){
            input_menu.expandMore();
            cl_intercom_container.setVisibility(View.VISIBLE);
        }
		// The user was still holding the talk button when the connection completed, so speak
		// permission is requested now.
		if (rl_voice_button.getTag() instanceof Boolean && rl_voice_button.getTag().equals(true) ) {
			mChattingPresenter.requestIntercomSpeakPermission();
		}
	}

	/**
	 * 退出对讲操作成功
	 */
	@Override
	public void exitIntercomSuccess() {
		if (cl_intercom_container.getVisibility() == View.VISIBLE) {
			cl_intercom_container.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求说话权限成功
	 */
	@Override
	public void requestIntercomSpeakPermissionSuccess() {
		rl_voice_button.setBackgroundResource(R.drawable.shape_intercom_container_pressed);
	}

	/**
	 * 请求说话权限失败
	 */
	@Override
	public void requestIntercomSpeakPermissionFailed() {
		rl_voice_button.setBackgroundResource(R.drawable.shape_intercom_container_disabled);
	}

	/**
	 * 放弃发言权限(取消使用发言权限)成功
	 */
	@Override
	public void giveUpIntercomSpeakPermissionSuccess() {
		rl_voice_button.setBackgroundResource(R.drawable.shape_intercom_container_normal);
	}

	@Override
	public void exitChatting() {
		if(getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public boolean isViewResumed() {
		return isResumed();
	}

	@Override
	public void getShadowNoticesSuccess(List<ShadowNotice> shadowNotices) {

		mShadowNoticesAdapter.setShadowNotices(shadowNotices);
	}

    @Override
    public void onPause() {
        // Set before super.onPause so layout passes during pause do not scroll. A joined user is
        // released from speaking and the held flag is reset, so the button does not stay pressed
        // across a pause.
        layoutLock = true;
        if (mChattingPresenter != null
                && mChattingPresenter.getIntercom() != null
                && mChattingPresenter.hadJoinIntercom()) {
            rl_voice_button.setTag(false);
            mChattingPresenter.giveUpIntercomSpeakPermission();
        }
        super.onPause();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBack:
			case R.id.textLeftAction:
			case R.id.tv_unread_count:
				// In multi-select mode, back leaves the mode and clears the selection instead of
				// closing the screen.
				if(MessageWrapper.isMultiSelectMode){
					mChattingPresenter.toggleMultiSelectMode();
					mChattingPresenter.getSelectedMessageWrappers().clear();
				}else{
					if(getActivity() != null) {
						getActivity().finish();
					}
				}
				break;
			case R.id.iv_action_call:
				mChattingPresenter.handleActionCall(toolbar);
				break;
			case R.id.iv_action_setting:
				mChattingPresenter.handleActionSetting();
				break;
			case R.id.ib_forward:  // 转发
				handleForward();
				break;
			case R.id.ib_save:   // 保存
				mChattingPresenter.save();
				break;
			case R.id.ib_delete: // 删除
				handleDelete();
				break;
			case R.id.ib_more:
				handleMore();  // 应用
				break;
            case R.id.cl_intercom_tips:
				if (getAppContext() != null
						&& ActivityCompat.checkSelfPermission(getAppContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					requestAudioPermission();
					return;
				}

                if(mChattingPresenter.hadJoinIntercom()){  // 已经加入
					IntercomMemberActivity.startActivity(getAppContext(), session());
                }else{  // 尚未加入
                    Dialog joinIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
                            getString(R.string.tip),
                            getString(R.string.replenish_confirm_join), getString(R.string.cancel),
                            getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mChattingPresenter.joinIntercom();
                                }
                            });
                    if (joinIntercomDialog != null) {
                        joinIntercomDialog.show();
                    }

                }
                break;
            case R.id.ll_intercom_exit:

                // Exit and minimize are ignored while the talk button is held.
                if (Boolean.valueOf(true).equals(rl_voice_button.getTag())) {
                	return;
                }

                // 是否 已经加入组聊
                if (mChattingPresenter.hadJoinIntercom()) {
                    @SuppressLint("InflateParams")
                    Dialog exitIntercomDialog = GzbDialogUtils.createCommonDialog(getAppContext(),
                            getString(R.string.tip),
                            getString(R.string.replenish_whether_quit), getString(R.string.cancel),
                            getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mChattingPresenter.exitIntercom();
                                }
                            });
                    if (exitIntercomDialog != null) {
                        exitIntercomDialog.show();
                    }
                } else {
                    // 关闭对应的组聊控制面板
                    if (cl_intercom_container.getVisibility() == View.VISIBLE) {
                        cl_intercom_container.setVisibility(View.GONE);
                    }
                }

                break;
			case R.id.ll_intercom_minimize:

				if (Boolean.valueOf(true).equals(rl_voice_button.getTag())) {
					return;
				}

				if (cl_intercom_container.getVisibility() == View.VISIBLE) {
					cl_intercom_container.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_search:
			case R.id.tv_search:
				SearchMessageActivity.startActivityWithSessionId(getAppContext(), session());
				break;
			case R.id.rl_reference_message_bar:
				BaseMessage referenceMsg = mChattingPresenter.getReferenceMessage();

				// 内存中是否存在此消息, 如果不存在, 则加载该条消息上下的消息, 并且定位到本条
				if (referenceMsg != null){
					MessageWrapper wrapper = mChattingPresenter.getWrapperMap().get(referenceMsg.getId());
					if(wrapper != null){
						mAdapter.getLayoutManager().scrollToPositionWithOffset(wrapper.getIndex(), 0);
					}else{
						// The quoted message is not loaded, so the screen reloads around its time
						// with a smooth scroll. The timestamp field is overwritten.
						timestamp = referenceMsg.getTime();
						mChattingPresenter.loadMessages(timestamp, true);
					}
				}

				break;
			case R.id.iv_reference_bar_close:
				mChattingPresenter.clearReferenceMessage();
				break;
			// A plain target clears the whole new-message map, so one tap marks every plain new
			// message as seen. An @ target stays in the map until its row is bound.
			case R.id.tv_unread_remind:
				BaseMessage message = getTargetRemindMessage();
				if(message == null){
					tv_unread_remind.setVisibility(View.GONE);
					return;
				}

                if(mChattingPresenter.getWrapperMap().containsKey(message.getId())){
                    MessageWrapper wrapper = mChattingPresenter.getWrapperMap().get(message.getId());
                    if(wrapper != null) {

						if (!(message.isAtAll() || message.getAtUserIds().contains(myJid))){
							mChattingPresenter.getNewMessagesMap().clear();
						}
                        mAdapter.getLayoutManager().scrollToPositionWithOffset(wrapper.getIndex(), 0);
                    }
                }else{
					mChattingPresenter.loadMessages(message.getTime(), false);
                }
				break;
			default:
				break;
		}
	}

    @Override
    public void onRefresh() {
        mChattingPresenter.loadMoreMessages();
    }

    /**
	 * 进入选人界面转发消息
	 *
	 * @param result 选中的转发目标
	 */
	public void performForward(CopyOnWriteArrayList<SelectResult> result) {
		// Builds one target id per selection and a display string joined with U+3001. Example:
		// "Ann、Bob".
		if (result == null || result.isEmpty()){
			return;
		}
		int multiCount = mChattingPresenter.getSelectedMessageWrappers().size();
		String forwardContent = "";
		StringBuilder tipsBuilder = new StringBuilder();
		final String[] forwardIds = new String[result.size()];

		for (int i = 0; i < result.size(); i++) {
			SelectResult r = result.get(i);
			forwardIds[i] = r.getJid();
			if(i != 0){
				tipsBuilder.append("\u3001");
			}
			tipsBuilder.append(r.getName());
		}

		boolean isDirtyMessage = false;
		// 多选转发
		if (MessageWrapper.isMultiSelectMode) {

			final List<String> messageIds = new ArrayList<>();
			for(int i = 0; i < mChattingPresenter.getSelectedMessageWrappers().size(); ++i){
				MessageWrapper messageWrapper = mChattingPresenter.getSelectedMessageWrappers().get(i);
				final BaseMessage message = messageWrapper.getMessage();
				// Voice, function and news messages are left out of a multi-select forward. If any
				// were left out, the user confirms before the rest are sent.
				if(message != null) {								 // 语音/应用/新闻 消息不能转发, 将其过滤, 有这些类型的消息 弹框提示
					if (message instanceof VoiceMessage || message instanceof FunctionMessage || message instanceof NewsMessage){
						isDirtyMessage = true;
					}else{
						messageIds.add(message.getId());
					}
				}
			}
			if(isDirtyMessage){   // 存在特殊消息体 在多选转发里面 剔除
				JMDialogs.showCommonDialog(getAppContext(),
						getString(R.string.tip),
						getString(R.string.qx_unablesendspecialmultiselectmessage),
						getString(R.string.ok),
						getString(R.string.cancel),
						new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
								mChattingPresenter.addForwardMessageId(messageIds.toArray(new String[messageIds.size()]));
								mChattingPresenter.toggleMultiSelectMode();
								mChattingPresenter.getSelectedMessageWrappers().clear();
								mChattingPresenter.forwardMessage(forwardIds);
							}
						}, new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
							}
						});
				return;
			}else{
				mChattingPresenter.addForwardMessageId(messageIds.toArray(new String[messageIds.size()]));
				forwardContent = String.format(getString(R.string.forward_multiple_numeral_messages), String.valueOf(multiCount));
				mChattingPresenter.toggleMultiSelectMode();
				mChattingPresenter.getSelectedMessageWrappers().clear(); // 多选按照每次添加后都会清空
			}

		} else {
			// Single forward uses the first queued id. Images get an image confirmation; other
			// types get a text summary, left empty for unlisted types. Cancelling clears the
			// queued ids.
			if(!mChattingPresenter.getForwardMessageIds().isEmpty()){
				String messageId = mChattingPresenter.getForwardMessageIds().get(0);
				MessageWrapper messageWrapper = mChattingPresenter.getWrapperMap().get(messageId);
				if(messageWrapper != null){
					final BaseMessage forwardMessage = messageWrapper.getMessage();
					if (forwardMessage instanceof TextMessage) {
						forwardContent = ((TextMessage) forwardMessage).getContent();
					} else if (forwardMessage instanceof ImageMessage) {
						JMDialogs.showImageConfirmDialog(getAppContext(),
								String.format(getString(R.string.forward_send_to), tipsBuilder.toString()),
								((ImageMessage) forwardMessage).getThumbnailUrl(),
								new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										mChattingPresenter.forwardMessage(forwardIds);
										dialog.dismiss();
									}
								}, new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										mChattingPresenter.getForwardMessageIds().clear();
										dialog.dismiss();
									}
								});
						return;
					} else if (forwardMessage instanceof VoiceMessage) {
						forwardContent = getResources().getString(R.string.message_list_audio);
					} else if (forwardMessage instanceof FileMessage) {
						forwardContent = getResources().getString(R.string.message_list_file);
					} else if (forwardMessage instanceof VideoMessage) {
						forwardContent = getResources().getString(R.string.message_list_video);
					} else if (forwardMessage instanceof NewsMessage) {
						forwardContent = getResources().getString(R.string.message_list_image_text);
					} else if (forwardMessage instanceof EmoticonMessage) {
						forwardContent = "[" + ((EmoticonMessage) forwardMessage).getContent() + "]";
					} else if (forwardMessage instanceof FunctionMessage) {
						forwardContent = "[" + ((FunctionMessage) forwardMessage).getName() + "]";
					}
				}


			}
		}
		JMDialogs.showTextConfirmDialog(getContext(),
				String.format(getString(R.string.forward_send_to), tipsBuilder.toString()),
				forwardContent,
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						mChattingPresenter.forwardMessage(forwardIds);
						dialog.dismiss();
					}
				}, new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						mChattingPresenter.getForwardMessageIds().clear();
						dialog.dismiss();
					}
				});
	}

	/* ------------------------------- 操作隐藏栏 ------------------------------- */

	/**
	 * 转发
	 */
	private void handleForward() {

		SelectUtils.showForTransmit(getActivity());
	}

	/**
	 * 删除
	 */
	private void handleDelete() {

		JMDialogs.showCommonDialog(getContext(),
				getContext().getResources().getString(R.string.tip),
				getContext().getResources().getString(R.string.message_delete_message),
				getContext().getResources().getString(R.string.delete),
				getContext().getResources().getString(R.string.cancel),
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Every selected message is deleted, then the selection is cleared and
						// multi-select mode is left.
						for (MessageWrapper messageWrapper : mChattingPresenter.getSelectedMessageWrappers()) {
							mChattingPresenter.deleteMessages(messageWrapper.getMessage().getId());
						}
						mChattingPresenter.getSelectedMessageWrappers().clear();
						mChattingPresenter.toggleMultiSelectMode();
					}
				}, null);
	}

	/**
	 * 更多 应用
	 */
	private void handleMore() {

		// One bottom-sheet entry per long-click web app; null entries are skipped.
		GzbRecyclerBottomSheetDialog bottomSheetDialog = new GzbRecyclerBottomSheetDialog(getAppContext());
		List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new LinkedList<>();
		final List<WebAppExt> data = mChattingPresenter.getLongClickMenuItems();

		if (data != null && !data.isEmpty()) {
			for (final WebAppExt item : data) {
				if (item != null) {
					GzbRecyclerBottomSheetDialog.BaseMenuItem textItem = GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(item.getName(), R.color.black_111111, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
						@Override
						public void onItemClick(View itemView) {
							Log.d(TAG, item.getName() + " -- " + item.getUrl());

							// The selection is read at click time, so the array reflects the
							// messages selected at that moment.
							final List<MessageWrapper> selectedMessages = mChattingPresenter.getSelectedMessageWrappers();
							BaseMessage[] selectedMessageArr = new BaseMessage[selectedMessages.size()];
							for (int i = 0; i < selectedMessages.size(); i++) {
								selectedMessageArr[i] = selectedMessages.get(i).getMessage();
							}
							mChattingPresenter.handleMenuWebAppClick(item, selectedMessageArr);
							if(bottomSheetDialog.isShowing()) {
								bottomSheetDialog.dismiss();
							}
						}
					});
					menuList.add(textItem);
				}
			}
		}

		GzbRecyclerBottomSheetDialog.BottomSheetAdapter bottomSheetAdapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter<>(getAppContext(), menuList);
		bottomSheetDialog.setAdapter(bottomSheetAdapter);
		bottomSheetDialog.show();
	}
}
