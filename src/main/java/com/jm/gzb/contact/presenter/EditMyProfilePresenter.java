/*
 * Backs the screen for editing the user's own profile: it loads the user's vCard, orders it and
 * sends changes back. getMyVCard first fetches the user's tenements to learn which one is the main
 * corp. fetchMyVCard then loads the vCard, sorts each tenement's extra attributes by their meta
 * order and moves the main tenement to the front before handing both to the view. mMainTenement is
 * shared by that load and by updateMainTenement, which replaces it after a successful change.
 * Changes to the user's own vCard made elsewhere arrive through the UpdateVCardEvent subscriber.
 */
package com.jm.gzb.contact.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.contact.ui.IEditMyProfileView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.organization.entity.VCardItem;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditMyProfilePresenter extends GzbBasePresenter<IEditMyProfileView> {
    /**
     * Holds the last vCard loaded by fetchMyVCard; the event handler does not refresh it.
     */
    private VCard mVCard;
    /**
     * Stays null until getMyVCard finds a tenement marked as main corp or updateMainTenement
     * succeeds.
     */
    private Tenement mMainTenement;
    /**
     * Starts empty and is replaced only by a non-empty list from getTenements.
     */
    private List<Tenement> mTenementList = new ArrayList<>();

    public EditMyProfilePresenter(IEditMyProfileView iEditMyProfileView) {
        super(iEditMyProfileView);
    }

    @Override
    public void attach(IEditMyProfileView iEditMyProfileView) {
        super.attach(iEditMyProfileView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /*修改个人信息*/
    public void updateVCard(List<VCardItem> itemList, final int resultCode) {
        JMToolkit.instance().getOrgManager().updateVCardItems(getMyJid(), itemList, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (getAttachView() == null) {
                    return;
                }
                // resultCode is echoed back unchanged on success; failures produce no view
                // callback.
                getAttachView().onUpdateVCardSuccess(resultCode);
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    /*修改主企业*/
    public void updateMainTenement(final Tenement tenement) {
        // A tenement with an empty or null tid is ignored, and the view is not called.
        if (TextUtils.isEmpty(tenement.getTid())) {
            return;
        }

        JMToolkit.instance().getOrgManager().setMainCorp(tenement.getTid(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The field is set on the callback's thread before the UI notification is posted,
                // so getMainTenement already returns the new tenement when the view hears of the
                // success.
                mMainTenement = tenement;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onModifyMainTenementSuccess();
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
                            getAttachView().onModifyMainTenementFail();
                        }

                    }
                });
            }
        });


    }

    public void getMyVCard() {
        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(List<Tenement> tenementList) {
                // A null or empty result leaves the previous list and main tenement in place; if
                // no tenement is marked main, mMainTenement also keeps its old value.
                if (tenementList != null && tenementList.size() > 0) {
                    mTenementList = tenementList;
                    for (Tenement tenement : tenementList) {
                        if (tenement.isMainCorp()) {
                            mMainTenement = tenement;
                            break;
                        }
                    }
                }
                // The vCard is loaded whether or not the tenement lookup succeeded, so after a
                // failure it is shown with the existing mMainTenement, which may be null.
                fetchMyVCard();
            }

            @Override
            public void onFail(JMResult error) {
                fetchMyVCard();
            }
        });
    }

    private void fetchMyVCard() {
        JMToolkit.instance().getOrgManager().getVCard(getMyJid(), true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard vCard) {
                mVCard = vCard;
                // Sorting is done in place on the received vCard before the view sees it.
                sortVCard(mVCard,mMainTenement);
                if (getAttachView() != null) {
                    getAttachView().onGetVCardSuccess(mVCard, mMainTenement);
                }
            }

            // A failed load leaves mVCard unchanged, and the view is not informed.
            @Override
            public void onError(JMResult error) {

            }
        });
    }


    /*排序*/
    private void sortVCard(VCard vCard, Tenement majorTid) {
        // A vCard with no tenement list is passed on unsorted. Without a known main tenement the
        // attributes are still sorted, but the tenements keep their order.
        if(vCard.getTenementList() != null) {
            for (TenementAttribute tenementAttribute : vCard.getTenementList()) {
                List<VCardAttribute> vCardAttributeList = tenementAttribute.getExtAttrs();
                if (vCardAttributeList != null) {
                    sortAttribute(vCardAttributeList);
                }
            }

            //排序
            if (majorTid != null) {
                String mainTid = majorTid.getTid();
                sortTenement(vCard.getTenementList(), mainTid);
            }
        }

    }

    private void sortTenement(List<TenementAttribute> tenementAttributes, final String majorTid) {
        Collections.sort(tenementAttributes, new Comparator<TenementAttribute>() {
            @Override
            public int compare(TenementAttribute o1, TenementAttribute o2) {
                // Puts the main tid first and orders the rest by tid string. For example, tids
                // "b", "m" and "a" with main "m" sort to "m", "a", "b".
                if (o1.getTid().equals(majorTid)) {
                    return -1;
                }
                if (o2.getTid().equals(majorTid)) {
                    return 1;
                }
                return o1.getTid().compareTo(o2.getTid());
            }
        });

    }

    /*排序*/
    private void sortAttribute(List<VCardAttribute> list) {
        Collections.sort(list, new Comparator<VCardAttribute>() {
            @Override
            public int compare(VCardAttribute first, VCardAttribute second) {
                int order1 = 0;
                int order2 = 0;
                // An attribute without meta counts as order 0. For example, orders 3, none and 1
                // sort to none, 1, 3.
                if (first.getMeta() != null) {
                    order1 = first.getMeta().getOrder();
                }
                if (second.getMeta() != null) {
                    order2 = second.getMeta().getOrder();
                }

                return order1 - order2;
            }
        });
    }

    public void queryBindEmailUrl() {
        JMToolkit.instance().getPrivacyManager().queryBindEmailUrl(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String s) {
                if (getAttachView() != null) {
                    getAttachView().onQueryBindEmailUrlSuccess(s);
                }

            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().onQueryBindEmailUrlError();
                }
            }
        });
    }

    public void queryModifyPasswordUrl(String account) {
        JMToolkit.instance().getPrivacyManager().queryModifyPasswordUrl(account, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String url) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onQueryModifyPasswordUrlSuccess(url);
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

    /**
     * Runs on the main thread. Only a vCard whose jid matches the user's own is forwarded, and it
     * is neither sorted nor stored in mVCard. It is also sent without the main tenement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        if (getAttachView() == null) {
            return;
        }
        if (event.getVCard().getJid().equals(getMyJid())) {//修改了自己的信息
            getAttachView().onGetVCardSuccess(event.getVCard());
        }

    }


    public String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Tenement> getTenementList() {
        return mTenementList;
    }

    public Tenement getMainTenement() {
        return mMainTenement;
    }
}
