/*
 * Forms the common base for every system settings row holder. It keeps the context, the presenter
 * and the callback interface through which rows report user actions to the host screen, and it
 * looks up the optional back arrow. Subclasses implement onBindViewHolder for their own item type
 * and extend setUpSkin, calling super first so the shared arrow tinting is applied. The base
 * constructor does not call setUpSkin itself; subclasses that skin their rows call it after their
 * own view lookups.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingBaseListItem;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;

public abstract class SysSettingBaseViewHolder<LISTITEM extends SysSettingBaseListItem> extends SkinBaseRecyclerViewHolder {

    /**
     * Implemented by the host screen; methods that take a position receive the adapter position of
     * the row that was used.
     */
    public interface BaseViewHolderInterface {

        /**
         * 开机启动自检
         */
        void gotoAutoKeepAlive(int position);

        /**
         * 关于我们
         */
        void onAboutUsAction();

        /**
         * 退出登录
         */
        void onClickExit();

        /**
         * 清数据
         */
        void onClearDataAction(int position);

        /**
         * 删除Glide缓存
         */
        void onClearGlideCacheAction(int position);

        /**
         * 文件清理
         */
        void onClearFileAction(int position);

        /**
         * 修改密码
         */
        void onModifyPasswordAction();

        /**
         * 版本号
         */
        void onClickVersionAction();

        /**
         * 去清除记录界面
         */
        void onGoToClearView(int position);

        /**
         * 去语言设置界面
         */
        void onGoToLanguageView(int position);

        /**
         * 去皮肤设置界面
         */
        void onGoToSkinModeView(int position);

        /**
         * 请求访问日志权限
         */
        void showCallLogPermissRequest();

        /**
         * 请求通讯录权限
         */
        void showReadContactsPermissRequest();

        /**
         * 去我的终端
         *
         * @param position 下标
         */
        void onGoToOnlineTerminal(int position);
    }

    public Context mContext;
    public SysSettingPresenter mPresenter;
    public BaseViewHolderInterface mInface;

    /**
     * Null when the row's layout has no R.id.imgBack view.
     */
    public ImageView mImgBack;

    public SysSettingBaseViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(itemView);
        mContext = context;
        mPresenter = presenter;
        mInface = baseViewHolderInterface;

        mImgBack = (ImageView) itemView.findViewById(R.id.imgBack);
    }

    /**
     * Fills the row from its item; implementers set their listeners here because the holder is
     * reused for other positions.
     */
    public abstract void onBindViewHolder(LISTITEM customListItem, int position, SysSettingListAdapter outterAdapter);

    @Override
    public void setUpSkin() {
        //公共设置
        if (mImgBack != null) {
            dynamicAddView(mImgBack, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_maintext);
        }
    }
}
