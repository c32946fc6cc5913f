/*
 * Feeds the user's own profile screen with their vCard, online status, online terminal URL and
 * password change URL, all requested for the current user's jid or a given account. The presenter
 * registers with the toolkit in attach rather than in the constructor, and unregisters in detach.
 * While it is registered, vCard and status events update the view through the same view methods
 * that the request methods use.
 */
package com.jm.gzb.main.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.IMeView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.toolkit.manager.privacy.entity.WebUrlResult;
import com.jm.toolkit.manager.status.entity.OnlineStatus;
import com.jm.toolkit.manager.status.event.UpdateOnlineStatusEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MePresenter extends GzbBasePresenter<IMeView> {

	public MePresenter(IMeView v) {
		super(v);
	}
	
	@Override
	public void attach(IMeView view) {
		super.attach(view);
		JMToolkit.instance().registerListener(this);
	}
	
	@Override
	public void detach() {
		super.detach();
		JMToolkit.instance().unregisterListener(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
		// vCard updates for other users are dropped by comparing the event's jid with the current
		// user's jid.
		if (getAttachView() != null && event != null && event.getVCard() != null) {
			if (TextUtils.equals(event.getVCard().getJid(),
					JMToolkit.instance().getSystemManager().getMyJid())) {
				getAttachView().getVCardSuccess(event.getVCard());
			}
		}
	}
	
	public void getMyVcard() {
		JMToolkit.instance().getOrgManager()
		.getVCard(JMToolkit.instance().getSystemManager().getMyJid(), true,
				new IJMCallback<VCard, JMResult>() {

					@Override
					public void onSuccess(final VCard result) {
						// The vCard is posted to the UI thread, and the view is checked inside the
						// Runnable because it may have been detached in the meantime.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getAttachView() != null) {
									getAttachView().getVCardSuccess(result);
								}
							}
						});
					}

					@Override
					public void onError(JMResult error) {

					}
				});
	}
	
	public void getOnlineTerminalUrl() {
		JMToolkit.instance().getPrivacyManager().getOnlineTerminalUrl(new IJMCallback<WebUrlResult, JMResult>() {

			@Override
			public void onSuccess(WebUrlResult result) {
				if (getAttachView() == null) {
					return;
				}
				
				// A null result is reported as an error; otherwise only result.getValue() reaches
				// the view.
				if (result != null) {
					getAttachView().onGetOnlineTerminalUrlSuccess(result.getValue());
				} else {
					getAttachView().onGetOnlineTerminalUrlError();
				}
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() == null) {
					return;
				} 
				getAttachView().onGetOnlineTerminalUrlError();
			}
		});
	}
	
	public void queryModifyPasswordUrl(String account) {
		JMToolkit.instance().getPrivacyManager().queryModifyPasswordUrl(account, new IJMCallback<String, JMResult> () {

			@Override
			public void onSuccess(final String result) {
				if (getAttachView() == null) {
					return;
				}
				
				// The URL string is passed to the view unchanged.
				getAttachView().onQueryModifyPasswordUrlSuccess(result);
			}

			@Override
			public void onError(JMResult error) {
				if (getAttachView() == null) {
					return;
				}
				
				getAttachView().onQueryModifyPasswordUrlError();
			}
			
		});
	}
	
    public void getMyStatus() {
        JMToolkit.instance().getStatusManager().getStatus(JMToolkit.instance().getSystemManager().getMyJid(),
                new IJMCallback<OnlineStatus, JMResult>() {

					@Override
					public void onSuccess(final OnlineStatus result) {
						Log.d(TAG, "OnlineStatus result:" +result);
						// The view is checked before posting and again inside the Runnable, since
						// it may be detached between the two checks.
						if (getAttachView() == null) {
							return;
						}
						
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (getAttachView() != null) {
									getAttachView().onGetMyStatus(result);
								}
							}
							
						});
					}

					@Override
					public void onError(JMResult error) {
						
					}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateOnlineStatusEvent event) {
		if (getAttachView() != null && event != null) {
			// The event's status goes to the same onGetMyStatus that getMyStatus calls, so both
			// paths update the view in the same way.
			getAttachView().onGetMyStatus(event.getStatus());
		}
	}
}
