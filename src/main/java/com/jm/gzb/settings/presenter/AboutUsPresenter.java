/*
 * Forwards about-screen requests to the toolkit singleton and hands the results back to an
 * IAboutUsView. getGeneralConfig answers synchronously. The other three start an asynchronous
 * toolkit query whose callback posts a Runnable through runOnUiThread. That Runnable looks up the
 * attached view again and skips delivery when it is null, so a screen that went away between
 * request and reply is not called.
 */
package com.jm.gzb.settings.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.settings.ui.IAboutUsView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.utils.entity.ConfigItem;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.util.List;

public class AboutUsPresenter extends GzbBasePresenter<IAboutUsView> {
    public AboutUsPresenter(IAboutUsView view) {
        super(view);
    }

    /**
     * Passes key and defValue straight to the system manager, with defValue as the fallback, and
     * returns its answer on the calling thread.
     */
    public String getGeneralConfig(String key, String defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    /**
     * The result list reaches onGetConfigItemsSuccess on the UI thread; onError has an empty body,
     * so the view gets no call when this query fails.
     */
    public void getConfigItems() {
        JMToolkit.instance().getUtilsManager().getConfigItems(new IJMCallback<List<ConfigItem>, JMResult>() {
            @Override
            public void onSuccess(final List<ConfigItem> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != getAttachView()){
                            getAttachView().onGetConfigItemsSuccess(result);
                        }
                    }
                });
                
            }
    
            @Override
            public void onError(JMResult error) {
        
            }
        });
    }

    /**
     * The help-page address arrives as a String and is delivered to getSystemHelperURLSuccess on
     * the UI thread.
     */
    public void getSystemHelperURL() {
        JMToolkit.instance().getPrivacyManager().getSystemHelpPage(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != getAttachView()){
                            getAttachView().getSystemHelperURLSuccess(result);
                        }
                        
                    }
                });
            }
            
            @Override
            public void onError(JMResult error) {
                // The error is only logged and the view is not told, so it keeps whatever state it
                // had before the request.
                Log.e(TAG, "getSystemHelperURL ERROR:" + error);
            }
        });
    }

    /**
     * This is the only query here that reports both outcomes: onQueryVersionSuccess with the
     * VersionInfo, or onQueryVersionFail with no detail, each on the UI thread.
     */
    public void getVersion() {
        JMToolkit.instance().getVersionManager().queryVersion(new IJMCallback<VersionInfo, JMResult>() {
            @Override
            public void onSuccess(final VersionInfo result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != getAttachView()){
                            getAttachView().onQueryVersionSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "getVersion ERROR:"+error);
                // The failure is posted to the UI thread like the success, and the view is checked
                // again when the posted task runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != getAttachView()){
                            getAttachView().onQueryVersionFail();
                        }
                    }
                });
            }
        });
    }
}
