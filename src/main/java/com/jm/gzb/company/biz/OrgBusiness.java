/*
 * Wraps the toolkit's organization and privacy managers behind a lazily created singleton and
 * turns their IJMCallback replies into the two small listener interfaces declared here. Presenters
 * call getTenements or getTenementById and get back either the data or the JMResult error. A null
 * listener simply drops the outcome. getTenementNameLanguageById reads a custom-language entry and
 * pulls the "value" field out of its JSON reply.
 */
package com.jm.gzb.company.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.utils.StringResult;

import java.util.List;

public class OrgBusiness {
    public static final String TAG = "OrgBusiness";

    public interface GetTenementsInterface {
        public void onSuccess(List<Tenement> tenementList);

        public void onFail(JMResult error);
    }

    public interface GetTenementInterface {
        public void onSuccess(Tenement tenement);

        public void onFail(JMResult error);
    }


    private OrgBusiness() {
    }

    public static OrgBusiness getInstance() {
        return OrgBusiness.SingletonClassInstance.instance;
    }

    /**
     * Holder class: the JVM initializes it, and so creates the single instance, on the first
     * getInstance call, with no explicit locking.
     */
    private static class SingletonClassInstance {
        private static final OrgBusiness instance = new OrgBusiness();
    }

    public void getTenements(final GetTenementsInterface getTenementsInterfaceImp){
        JMToolkit.instance().getOrgManager().getTenements(new IJMCallback<List<Tenement>, JMResult>() {
            @Override
            public void onSuccess(List<Tenement> result) {
                if(getTenementsInterfaceImp != null){
                    getTenementsInterfaceImp.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if(getTenementsInterfaceImp != null){
                    getTenementsInterfaceImp.onFail(error);
                }
            }
        });

    }

    /**
     * An empty or null id returns at once and neither listener method is called, so the caller
     * gets no failure signal for it.
     */
    public void getTenementById(final String mTenementId, final GetTenementInterface getTenementInterfaceImp){
        if(TextUtils.isEmpty(mTenementId)){
            return;
        }
        JMToolkit.instance().getOrgManager().getTenementInfo(mTenementId, new IJMCallback<Tenement, JMResult>() {
            @Override
            public void onSuccess(Tenement tenement) {
                if(getTenementInterfaceImp != null){
                    getTenementInterfaceImp.onSuccess(tenement);
                }
            }

            @Override
            public void onError(JMResult error) {
                if(getTenementInterfaceImp != null){
                    getTenementInterfaceImp.onFail(error);
                }
            }
        });
    }

    public String getTenementNameLanguageById(String tid){
        return getCustomLanguage(4,tid);
    }

    /**
     * The returned string is whatever onSuccess has stored in resultValue by the time the toolkit
     * call returns. If onError runs instead, or no callback has run yet, the holder's initial
     * value comes back.
     */
    private String getCustomLanguage(final int type, final String key) {
        final StringResult resultValue = new StringResult();
        JMToolkit.instance().getPrivacyManager().getCustomLanguage(type, key, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed as a JSON object and only its "value" key is kept.
                String name = JSONObject.parseObject(result).getString("value");
                resultValue.setValue(name);
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        return resultValue.getValue();
    }
}
