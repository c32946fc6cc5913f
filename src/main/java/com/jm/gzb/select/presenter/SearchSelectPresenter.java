/*
 * Runs contact searches for a selection screen and passes each result or failure to the attached
 * view; a reply is dropped when no view is attached at callback time. Each of the four search
 * methods sends a query to the toolkit search manager with an anonymous callback, and that
 * callback's success and error paths map to matching view methods. The main corp id is fetched by
 * a callback and cached in a field for later synchronous reads. After attach registers the
 * presenter with the toolkit, the two subscribed handlers push vCard and public account updates to
 * the view on the main thread.
 */
package com.jm.gzb.select.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.select.ui.ISearchSelectView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountEvent;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;
import com.jm.toolkit.manager.search.param.SearchContactParam;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供搜索，订阅名片和公众号更新
 */
public class SearchSelectPresenter extends GzbBasePresenter<ISearchSelectView> {

	/**
	 * Set only by the success callback of getMainCorpId; null until the first successful fetch.
	 */
	private String mMainCorpId;

	public SearchSelectPresenter(ISearchSelectView mView) {
		super(mView);
	}


	/**
	 * Registering here lets the toolkit deliver the UpdateSimpleVCardEvent and
	 * UpdatePublicAccountEvent handled below.
	 */
	@Override
	public void attach(ISearchSelectView iSelectView) {
		super.attach(iSelectView);
		JMToolkit.instance().registerListener(this);
	}


	public void searchUser(String key, String nodeId) {
		JMToolkit.instance().getSearchManager().searchUser(key, nodeId, new IJMCallback<List<SearchContactResult>, JMResult>() {
			@Override
			public void onSuccess(List<SearchContactResult> result) {
				// A view that was detached between the request and the reply gets nothing, and the
				// result is discarded.
				if (getAttachView() != null) {
					getAttachView().onSearchUserSuccess(result);
				}
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() != null) {
					getAttachView().onSearchUserError();
				}
			}
		});
	}

	public void searchLocalContact(String key) {
		JMToolkit.instance().getSearchManager().searchLocalContact(key, new IJMCallback<List<SearchContactResult>, JMResult>() {
			@Override
			public void onSuccess(List<SearchContactResult> result) {
				if (getAttachView() != null) {
					getAttachView().onSearchLocalContactSuccess(result);
				}
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() != null) {
					getAttachView().onSearchLocalContactError();
				}
			}
		});
	}

	public void searchSelectContact(SearchContactParam searchContactParam) {
		// The key is read before the request is sent, so this method needs a non-null param.
		Log.e(TAG, "searchSelectContact:searchContactParam.getKey():" + searchContactParam.getKey());
		JMToolkit.instance().getSearchManager().searchContact(searchContactParam, new IJMCallback<List<SearchContactResult>, JMResult>() {
			@Override
			public void onSuccess(List<SearchContactResult> result) {
				if (getAttachView() != null) {
					getAttachView().onSearchContactSuccess(result);
				}
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() != null) {
					getAttachView().onSearchContactError();
				}
			}
		});
	}


	public void searchOtherCompanyContact(String key, List<String> nodeIds) {
		// A null list becomes an empty one, so the size and first-element logging below cannot
		// throw and the manager always receives a list.
		if (null == nodeIds){
			nodeIds = new ArrayList<>();
		}
		Log.e(TAG,"searchOtherCompanyContact()");
		Log.e(TAG,"key:"+key);
		Log.e(TAG,"nodeIds.size():"+nodeIds.size());
		Log.e(TAG,"nodeIds.get(0):"+(nodeIds.isEmpty() ? null : nodeIds.get(0)));

		JMToolkit.instance().getSearchManager().searchNodeUser(key, nodeIds, false, 0, -1, new IJMCallback<SearchNodeUserResult, JMResult>() {
			@Override
			public void onSuccess(SearchNodeUserResult result) {
				if (getAttachView() != null) {
					getAttachView().onSearchOtherCompanyContactSuccess(result);
				}

			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() != null) {
					getAttachView().onSearchOtherCompanyContactError();
				}

			}
		});
	}

	/**
	 * 获取MainCorpId
	 */
	public void getMainCorpId() {
		JMToolkit.instance().getOrgManager().getMainCorpId(new IJMCallback<String, JMResult>() {
			@Override
			public void onSuccess(String result) {
				// The id is cached before the view check, so it is kept even when no view is
				// attached to receive it.
				mMainCorpId = result;
				if (getAttachView() == null) {
					return;
				}
				getAttachView().onGetMainCorpIdSuccess(result);
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() == null) {
					return;
				}
				getAttachView().onGetMainCorpIdError();
			}
		});
	}

	/**
	 * Returns the cached id without sending a request; it stays null until a getMainCorpId call
	 * has succeeded.
	 */
	public String getmMainCorpId() {

		return mMainCorpId;
	}

	public DynamicUIConfig loadMixedContactsConfig() {
		Log.e(TAG, "loadMixedContactsConfig");
		// A synchronous read from the system manager, unlike the callback-based methods above.
		return JMToolkit.instance().getSystemManager().getDynamicUIConfig();
	}

	/**
	 * 名片更新的事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateSimpleVCardEvent event) {
		// Both update handlers check the view first, then the event and its payload, so an event
		// without a card or account is ignored without a view call.
		if (getAttachView() == null) {
			return;
		}
		if (event == null || event.getSimpleVCard() == null) {
			return;
		}
		Log.e(TAG, "onEvent(UpdateSimpleVCardEvent event)");
		SimpleVCard simpleVCard = event.getSimpleVCard();
		Log.e(TAG, "SimpleVCard simpleVCard:" + simpleVCard.getName());
		getAttachView().onUpdateSimpleVCardSuccess(simpleVCard);
	}

	/**
	 * 监听更新公众号
	 *
	 * @param event 公众号事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdatePublicAccountEvent event) {
		if (getAttachView() == null) {
			return;
		}
		if (event == null || event.getAccount() == null) {
			return;
		}

		Log.e(TAG, "onEvent(UpdatePublicAccountEvent event)");
		PublicAccount publicAccount = event.getAccount();
		Log.e(TAG, "PublicAccount publicAccount:" + publicAccount.getName());

		getAttachView().onUpdatePublicAccountEventSuccess(publicAccount);
	}

}
