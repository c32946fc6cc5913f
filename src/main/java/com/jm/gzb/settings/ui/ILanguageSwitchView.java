/*
 * Callbacks for the language screen: saving the default language reports a Locale or an error
 * message, and the current locale is reported separately.
 */
package com.jm.gzb.settings.ui;

import com.jm.gzb.base.IContractView;

import java.util.Locale;

public interface ILanguageSwitchView extends IContractView {

    /**
     * 默认语言设置成功
     *
     * @param locale
     */
    void onSaveDefLanguageSuccess(Locale locale);

    /**
     * 保存默认语言失败
     *
     * @param errorMsg
     */
    void onSaveDefLanguageError(String errorMsg);

    /**
     * 获取语言环境
     */
    void onGetLanguageSuccess(Locale locale);

}
