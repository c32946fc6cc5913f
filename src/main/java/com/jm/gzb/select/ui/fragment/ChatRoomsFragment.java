/*
 * Shows the user's chat rooms as a selector list, loading them each time the fragment starts and
 * mirroring check state kept by the presenter. onCreateView reads the arguments and inflates the
 * layout, onActivityCreated builds the list, and onStart fetches rooms asynchronously and then
 * notifies the optional listener. Loaded rooms are cached in a static field shared by every
 * instance, so a newly built list starts with the last result. Check and uncheck calls update the
 * adapter and then request a refresh. A row tap either opens the chat directly or is forwarded to
 * the presenter's attached view, depending on the entrance value.
 */
package com.jm.gzb.select.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.ui.adapter.ChatRoomListAdapter;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.Collections;
import java.util.List;

/**
 * 我的外部群
 */
public class ChatRoomsFragment extends BaseSelectFragment implements ChatRoomListAdapter.OnItemActionListener {

	public static final String TAG = "ChatRoomsFragment";
	public int viewType;
	/**
	 * Being static, this outlives any single fragment. setChatRooms writes it and initViews reads
	 * it.
	 */
	private static List<ChatRoom> mChatRoomTemp;

	public static ChatRoomsFragment newInstance() {
		SelectViewParameter entrance = new SelectViewParameter();
		// Entrance 0 makes onItemClick open the chat itself instead of reporting the tap to the
		// presenter.
		entrance.setEntranceEnum(0);
		return newInstance(entrance);
	}

	public static ChatRoomsFragment newInstance(SelectViewParameter entrance) {
		ChatRoomsFragment myFragment = new ChatRoomsFragment();
		Bundle bundle = entrance.buildBundle();
		myFragment.setArguments(bundle);
		return myFragment;
	}

	public interface ChatRoomsFragmentListener {
		void onChatRoomsFragmentStarted();
	}

	private ChatRoomsFragmentListener mChatRoomsFragmentListener;

	public ChatRoomsFragmentListener getmChatRoomsFragmentListener() {
		return mChatRoomsFragmentListener;
	}

	public void setmChatRoomsFragmentListener(ChatRoomsFragmentListener mChatRoomsFragmentListener) {
		this.mChatRoomsFragmentListener = mChatRoomsFragmentListener;
	}

	private View mView;

	private ProgressConstraintLayout mBaseLayout;
	private RecyclerView mRv;
	private SelectViewParameter mSelectViewParameter;
	private ChatRoomListAdapter mChatRoomListAdapter;
	private boolean mCheckable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read before inflation so that mCheckable is known when initViews builds
		// the adapter.
		initArguments();
		mView = inflater.inflate(R.layout.fragment_selector_chatroom, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is built here, after onCreateView has set mView.
		initViews();
	}

	private boolean isOnStarted;

	@Override public void onStart() {
		super.onStart();
		// Set before getChatRooms, which returns early unless this flag is true.
		isOnStarted = true;
		getChatRooms();
		if (mChatRoomsFragmentListener != null) {
			mChatRoomsFragmentListener.onChatRoomsFragmentStarted();
		}
	}

	@Override public void onStop() {
		super.onStop();
		// Cleared so that a later getChatRooms call outside the started state does nothing.
		isOnStarted = false;
	}

	private void initArguments() {
		if (getArguments() != null) {
			mSelectViewParameter = SelectViewParameter.getArguments(getArguments());
			if (mSelectViewParameter != null) {
				// Only the multiple-check type makes rows checkable. With no arguments or no
				// parameter, mCheckable keeps its default of false.
				if (mSelectViewParameter.getType() != SelectViewParameter.CHECK_TYPE_MULTIPLE) {
					mCheckable = false;
				} else {
					mCheckable = true;
				}
			}

		}
	}

	// 初始化
	protected void initViews() {
		mBaseLayout = (ProgressConstraintLayout) findViewById(mView, R.id.baseLayout);
		mRv = (RecyclerView) findViewById(mView, R.id.rv);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRv.setLayoutManager(layoutManager);
		mRv.setHasFixedSize(true);
		mRv.setItemAnimator(null);

		mChatRoomListAdapter = new ChatRoomListAdapter(mView.getContext(), isSkinAble(), mCheckable);
		mChatRoomListAdapter.changeData(Collections.<ChatRoom>emptyList());
		mRv.setAdapter(mChatRoomListAdapter);

		// Reuses rooms loaded by any earlier instance, so the list is not empty until the fetch
		// started in onStart returns.
		if (mChatRoomTemp != null) {
			changeAdapterData(mChatRoomTemp);
		} else {
			changeAdapterData(Collections.<ChatRoom>emptyList());
		}

		mChatRoomListAdapter.setOnItemActionListener(this);

		if (isSkinAble()) {
			setUpSkin();
		} else {
			mBaseLayout.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
		}
	}

	private void setUpSkin() {
		dynamicAddView(mRv, "background", R.color.color_main_bg);
		dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
	}

	private void changeAdapterData(List<ChatRoom> results) {
		// The check lists are pushed before the data so that the rows bound by changeData already
		// reflect them. Without a presenter, the adapter keeps its current lists.
		if (mSelectPresenter != null) {
			mChatRoomListAdapter.setHadcheckJidList(mSelectPresenter.getCheckedIdList());
			mChatRoomListAdapter.setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
		}
		if (mChatRoomListAdapter != null) {
			mChatRoomListAdapter.changeData(results);
		}
	}

	public void setChatRooms(List<ChatRoom> results) {
		// The rooms are cached even when the view is not built yet, so that initViews can show
		// them later.
		mChatRoomTemp = results;
		if (mChatRoomListAdapter != null) {
			changeAdapterData(results);
		}
	}

	private void notifyDataSetChanged() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (mChatRoomListAdapter != null) {
					mChatRoomListAdapter.notifyDataSetChanged();
				}
			}
		};
		// Every check-state change funnels its refresh through here. The adapter null check runs
		// inside the runnable, at the time it executes.
		runOnMainThreadSafety(r);
	}

	@Override
	public void setCheckedJidList(List<String>hadSelectIdList) {
		// Each check-state method does nothing until initViews has created the adapter.
		if (mChatRoomListAdapter == null) {
			return;
		}
		mChatRoomListAdapter.setHadcheckJidList(hadSelectIdList);
		notifyDataSetChanged();
	}

	@Override
	public void uncheck(String id) {
		if (mChatRoomListAdapter == null) {
			return;
		}
		mChatRoomListAdapter.uncheck(id);
		notifyDataSetChanged();
	}

	@Override public void uncheck(List<String> idList) {
		if (mChatRoomListAdapter == null) {
			return;
		}
		mChatRoomListAdapter.uncheck(idList);
		notifyDataSetChanged();
	}

	@Override
	public void check(String id) {
		if (mChatRoomListAdapter == null) {
			return;
		}
		mChatRoomListAdapter.check(id);
		notifyDataSetChanged();
	}

	@Override public void check(List<String> idList) {
		if (mChatRoomListAdapter == null) {
			return;
		}
		mChatRoomListAdapter.check(idList);
		notifyDataSetChanged();
	}

	@Override public void onItemClick(View itemView, int position, ChatRoom data) {
		// Entrance 0, the default of the no-argument newInstance, opens the chat with the room's
		// id and subject. Any other value forwards the room to the presenter's attached view.
		if (mSelectViewParameter.getEntranceEnum() == 0) {
			ChattingActivity.startActivity(getActivity(), data.getId(), data.getSubject());
		} else {
			if (mSelectPresenter != null) {
				mSelectPresenter.getAttachView().onChatRoomClick(data);
			}
		}
	}

	/**
	 * Avatar taps are deliberately ignored.
	 */
	@Override public void onImgAvatarClick(int position, ChatRoom data) {

	}

	@Override public void onCheck(ChatRoom data) {
		// Check and uncheck events go only to the presenter's attached view. With no presenter
		// they are dropped.
		if (mSelectPresenter != null) {
			mSelectPresenter.getAttachView().onChatRoomCheck(data);
		}
	}

	@Override
	public void onUncheck(ChatRoom data) {

		if (mSelectPresenter != null) {
			mSelectPresenter.getAttachView().onChatRoomUnCheck(data);
		}
	}

	public void setFinalCheckedJidList(List<String> finalHadSelectIdList) {
		if (mChatRoomListAdapter != null) {
			// The final checked list is stored in the adapter and followed by a refresh, but only
			// once the adapter exists. Unlike setChatRooms, nothing is cached for later.
			mChatRoomListAdapter.setFinalCheckedJidList(finalHadSelectIdList);
			notifyDataSetChanged();
		}
	}

	public boolean isOnStarted() {
		return isOnStarted;
	}

	public void getChatRooms() {

		// Skips loading while not started, so calls before onStart or after onStop do nothing.
		if (!isOnStarted) {
			return;
		}

		// mBaseLayout is set by initViews, which runs in onActivityCreated before onStart.
		mBaseLayout.showProgress();

		JMToolkit.instance().getChatRoomManager().getAllChatRooms(new IJMCallback<List<ChatRoom>, JMResult>() {
			@Override public void onSuccess(List<ChatRoom> result) {
				// An empty result shows the empty view without calling setChatRooms, so the cache
				// and the adapter keep their previous rooms. An error is handled the same way.
				if (result.size() > 0) {
					setChatRooms(result);
					mBaseLayout.showContent();
				} else {
					mBaseLayout.showEmpty();
				}
			}

			@Override public void onError(JMResult error) {
				mBaseLayout.showEmpty();

			}
		});

	}
}
