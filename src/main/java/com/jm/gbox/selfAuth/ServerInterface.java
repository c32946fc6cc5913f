/*
 * Declares the server operations for G-box devices: fetching a box for a user, fetching the bound
 * box, looking up a projection user, starting a projection with a Command, and pushing a Message.
 * Each operation returns nothing and reports its result through its own nested callback instead.
 * Each callback has three outcomes: success with a data bean, error carrying a BaseErrorBean, and
 * failure with no payload.
 */
package com.jm.gbox.selfAuth;

import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.BaseResultBean;
import com.jm.gbox.selfAuth.bean.Command;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.selfAuth.bean.Message;

//服务器数据接口
public interface ServerInterface {
    void getGBox(String userId, GetGBoxCallBack getGBoxCallBack);
    void getBindGBox(GetBindGBoxCallBack getBindGBoxCallBack);
    void getProjectionUser(String projectionCode, GetProjectionUserCallBack getProjectionUserCallBack);
    /**
     * Takes both the projection code and a user id, whereas getProjectionUser takes the code
     * alone.
     */
    void gboxProjection(String projectionCode, String userId, Command command, GboxProjectionCallBack gboxProjectionCallBack);
    void pushMessageToGBox(String projectionCode, Message message,PushMessageToGBoxCallBack pushMessageToGBoxCallBack);

    public interface GetGBoxCallBack {
        void onGetGBoxSuccess(GBox gBox);

        void onGetGBoxError(BaseErrorBean baseErrorBean);

        void onGetGBoxFail();
    }

    /**
     * Success delivers a GBox, as in GetGBoxCallBack, but the request that feeds it takes no user
     * id.
     */
    public interface GetBindGBoxCallBack {
        void onGetBindGBoxSuccess(GBox data);

        void onGetBindGBoxError(BaseErrorBean baseErrorBean);

        void onGetBindGBoxFail();
    }

    public interface GetProjectionUserCallBack {
        void onGetProjectionUserSuccess(BaseResultBean baseResultBean);

        void onGetProjectionUserError(BaseErrorBean baseErrorBean);

        void onGetProjectionUserFail();
    }

    public interface GboxProjectionCallBack {
        void onGboxProjectionSuccess(BaseResultBean baseResultBean);

        void onGboxProjectionError(BaseErrorBean baseErrorBean);

        void onGboxProjectionFail();
    }

    public interface PushMessageToGBoxCallBack {
        void onPushMessageToGBoxSuccess(BaseResultBean baseResultBean);
        void onPushMessageToGBoxError(BaseErrorBean baseErrorBean);
        void onPushMessageToGBoxFail();
    }

    public interface DeleteCallBack{
        void onDeleteSuccess(BaseResultBean baseResultBean);
        void onDeleteUserError(BaseErrorBean baseErrorBean);
        void onDeleteFail();
    }
}
