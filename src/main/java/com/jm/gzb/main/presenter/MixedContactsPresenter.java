/*
 * Hands the mixed contacts view the dynamic UI configuration, read synchronously from the system
 * manager on each call. The presenter listens for tenant update events from construction until
 * detach, and the handler only logs the tenant id.
 */
package com.jm.gzb.main.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.IMixedContactsView;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.event.UpdateTenementEvent;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixedContactsPresenter extends GzbBasePresenter<IMixedContactsView> {

	public MixedContactsPresenter(IMixedContactsView v) {
		super(v);
		JMToolkit.instance().registerListener(this);
	}
	
	@Override
	public void detach() {
		super.detach();
		JMToolkit.instance().unregisterListener(this);
	}
	
	public DynamicUIConfig loadMixedContactsConfig() {
		Log.d(TAG, "loadMixedContactsConfig()");
		return JMToolkit.instance().getSystemManager().getDynamicUIConfig();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateTenementEvent event) {
	    Log.e(TAG, "onEvent:" + event.getTenementId());
	}
}
