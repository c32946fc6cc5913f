/*
 * Reads and saves the user's display language for an ILanguageSwitchView. Each language Observable
 * produces its value on the io scheduler, and the public methods switch to the Android main thread
 * before calling the view. attach registers this presenter with the toolkit and detach unregisters
 * it, so the two must be called in pairs to keep the registration from outliving the view.
 * isSwitchDifferent compares a chosen Locale with the application's current configuration directly
 * on the calling thread.
 */
package com.jm.gzb.settings.presenter;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.settings.ui.ILanguageSwitchView;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class LanguageSwitchPresenter extends GzbBasePresenter<ILanguageSwitchView> {
    
    
    public LanguageSwitchPresenter(ILanguageSwitchView view) {
        super(view);
    }

    @Override
    public void attach(ILanguageSwitchView attachView) {
        // super.attach runs first, so the view is already attached when the presenter registers as
        // a toolkit listener.
        super.attach(attachView);
        
        //注册监听器
        JMToolkit.instance().registerListener(this);
        
    }

    @Override
    public void detach() {
        super.detach();
        //取消监听器
        JMToolkit.instance().unregisterListener(this);
    }
    
    private String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * Reads the saved language in the background and hands it to onGetLanguageSuccess on the main
     * thread; read errors are only logged.
     */
    public void getDefaultLanguage(){
        getLanguageFromPreferenceRx().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Locale>() {
            @Override
            public void accept(Locale result) throws Exception {
                getAttachView().onGetLanguageSuccess(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "throwable=" + throwable);
            }
        });

    }

    /**
     * On subscription, the lookup runs on an io thread and passes the view's Context and the
     * current user's JID to LocalConfigs. The emitter gets one value and no onComplete.
     */
    private Observable getLanguageFromPreferenceRx(){
        return Observable// 创建
                .create(new ObservableOnSubscribe<Locale>() {// 1.创建被观察者 & 生产事件
                    @Override
                    public void subscribe(ObservableEmitter<Locale> emitter) throws Exception {
                        // With no view or Context there is nothing to read with, so null is
                        // emitted and the read is skipped.
                        if(getAttachView() == null || getAttachView().getContext() == null){
                            emitter.onNext(null);
                            return;
                        }
                        Locale locale = LocalConfigs.getLanguage(getAttachView().getContext(), getMyJid());
                        emitter.onNext(locale);
                    }

                })
                .subscribeOn(Schedulers.io())// 设置被观察者的上游线程
                ;

    }

    /**
     * Saves on an io thread, then on the main thread reports the saved Locale to
     * onSaveDefLanguageSuccess. A failure is logged, and its message goes to
     * onSaveDefLanguageError only while a view with a Context is attached.
     */
    public void saveSelectLanguage(Locale locale){
        saveLanguageToServiceRx(locale).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Locale>() {
            @Override
            public void accept(Locale result) throws Exception {
                getAttachView().onSaveDefLanguageSuccess(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "throwable=" + throwable);
                if(null != getAttachView() && null != getAttachView().getContext()){
                    getAttachView().onSaveDefLanguageError(throwable.getMessage());
                }

            }
        });;

    }

    /**
     * Returns true when choose differs from the application's current config.locale. For example,
     * if the current locale is en_US, choose zh_CN gives true and choose en_US gives false.
     * Locale.equals compares language, country and variant, so all three must match for false. An
     * attached view with a Context is required.
     */
    public boolean isSwitchDifferent(Locale choose){
        boolean changed = false;
        Resources resources = getAttachView().getContext().getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale nowLocale;
        nowLocale = config.locale;
        if(nowLocale.equals(choose)){
            changed = false;
        }else {
            changed = true;
        }
        return changed;

    }

    /**
     * The saved Locale is emitted followed by onComplete, so the subscriber in saveSelectLanguage
     * gets one success value. An exception thrown by saveLanguage goes to its error consumer
     * instead.
     */
    private Observable saveLanguageToServiceRx(Locale locale){
        return Observable// 创建
                .create(new ObservableOnSubscribe<Locale>() {// 1.创建被观察者 & 生产事件
                    @Override
                    public void subscribe(ObservableEmitter<Locale> emitter) throws Exception {

                        LocalConfigs.saveLanguage(getAttachView().getContext(), locale);
                        emitter.onNext(locale);
                        emitter.onComplete();

                    }

                })
                .subscribeOn(Schedulers.io())// 设置被观察者的上游线程
                ;

    }
    
    
}
