/*
 * Resolves the web address of an app for the attached view and reports success or failure on the
 * UI thread. getUrlByAppId fetches the combined web app list, finds the app by its saas app id,
 * and, if the app's URL contains "#chat_redirect", first queries the user's OAuth identity and
 * folds it into the URL. The presenter registers with the toolkit in its constructor and
 * unregisters in detach, so the event handlers run only between those calls. The stored appId lets
 * a finished web app load repeat the last lookup, and a successful login is forwarded to the view.
 */
package com.jm.gzb.main.presenter;

import android.text.TextUtils;

import com.syvitec.utils.UrlUtils;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.IMainWebView;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.webapp.entity.WebAppCombinedList;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.toolkit.manager.webapp.event.LoadWebAppFinishEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWebPresenter extends GzbBasePresenter<IMainWebView> {
	/**
	 * Last id passed to getUrlByAppId; null or empty means there is no lookup for
	 * onEvent(LoadWebAppFinishEvent) to repeat.
	 */
	private String appId;
    public MainWebPresenter(IMainWebView v) {
        super(v);
        JMToolkit.instance().registerListener(this);
    }
    
    @Override
    public void detach() {
    	super.detach();
    	JMToolkit.instance().unregisterListener(this);
    }
    
    public void getUrlByAppId(final String appId) {
    	// Stored before the request so that a later LoadWebAppFinishEvent can run the same lookup
    	// again once the app list is loaded.
    	this.appId = appId;
        JMToolkit.instance().getWebAppManager().getWebAppList(new IJMCallback<WebAppCombinedList, JMResult>() {
            @Override
            public void onSuccess(WebAppCombinedList result) {
                // Tenant apps are appended to the general list, so the search below covers both.
                List<WebAppInfo> apps = result.getApps();
                Map<String, List<WebAppInfo>> tenementApps = result.getTenementApps();
                for (String key : tenementApps.keySet()) {
                    apps.addAll(tenementApps.get(key));
                }
                
                WebAppInfo webAppInfo = null;
                // The first non-null app whose saas app id equals appId wins; later duplicates are
                // ignored.
                for (WebAppInfo app : apps) {
                    if (app != null && TextUtils.equals(appId, app.getSaasAppId())) {
                    	webAppInfo = app;
                    	break;
                    }
                }
                if (webAppInfo != null) {
                    // A final copy is needed because the anonymous callbacks below read it.
                    final WebAppInfo finalWebAppInfo = webAppInfo;
                    // For such URLs the identity must be fetched before the URL is reported, and
                    // the identity query's error is reported the same way as a missing app.
                    if (webAppInfo.getUrl().contains("#chat_redirect")) {
                        JMToolkit.instance().getPrivacyManager().queryOauthUserIdentify(new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(final String result) {
                                // Each result is posted with runOnUiThread, and the view is
                                // checked again inside the Runnable because it may have been
                                // detached before the Runnable runs.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    	String identifyUrl = UrlUtils.getIdentifyUrl(finalWebAppInfo.getUrl(), result);
                                    	if (getAttachView() != null) {
                                    		getAttachView().getUrlSuccess(identifyUrl);
                                    	}
                                    }
                                });
                            }

                            @Override
                            public void onError(JMResult error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    	if (getAttachView() != null) {
                                    		getAttachView().getUrlError();
                                    	}
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            	if (getAttachView() != null) {
                            		getAttachView().getUrlSuccess(finalWebAppInfo.getUrl());
                            	}
                            }
                        });
                    }
                } else {
                    // No app matched the id, so the view gets the same error as a failed list
                    // request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	if (getAttachView() != null) {
                        		getAttachView().getUrlError();
                        	}
                        }
                    });
                }
            }

            @Override
            public void onError(JMResult error) {
            	Log.e(TAG, "getUrlByAppId onError:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	if (getAttachView() != null) {
                    		getAttachView().getUrlError();
                    	}
                    }
                });
            }
        });
    }
    
    /**
     * The URL is first turned into its open-directly form synchronously. The replaced URL from the
     * privacy manager is then passed to the same getUrlSuccess that getUrlByAppId uses.
     */
    public void getReplaceUrl(String beforeUrl) {
    	Log.d(TAG, "getReplaceUrl() ->beforeUrl:"+beforeUrl);
        String openDirectlyUrl = JMToolkit.instance().getPrivacyManager().getOpenDirectlyUrl(beforeUrl);
        JMToolkit.instance().getPrivacyManager().replaceUrl(openDirectlyUrl, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                	
                    @Override
                    public void run() {
                    	if (getAttachView() != null) {
                    		getAttachView().getUrlSuccess(result);
                    		Log.d(TAG, "getReplaceUrl() ->after:"+result);
                    	}
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            	Log.e(TAG, "getReplaceUrl onError:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	if (getAttachView() != null) {
                    		getAttachView().getUrlError();
                    	}
                    }
                });
            }
        });
    }
    
    public boolean isConnected() {
    	return JMToolkit.instance().getLoginManager().isConnected();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
    	if (getAttachView() == null) {
    		return;
    	}
    	
    	// Only LOGIN_SUCCESS reaches the view; other connection codes are ignored. The MAIN thread
    	// mode lets the view be called directly.
    	if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
    		getAttachView().onConnected();
    	}
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadWebAppFinishEvent event) {
    	Log.d(TAG, "LoadWebAppFinishEvent");
    	// The lookup is repeated only if getUrlByAppId was called earlier with a non-empty id.
    	if (!TextUtils.isEmpty(appId)) {
    		getUrlByAppId(appId);
    	}
    }
}
