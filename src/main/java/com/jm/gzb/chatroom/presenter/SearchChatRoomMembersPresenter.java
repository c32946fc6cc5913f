/*
 * Searches a chat room's members by keyword and fills each result's extraInfo1 with department and
 * position text taken from the member's vcard. The constructor starts fetching the main
 * corporation id, which getSubText prefers when choosing among a vcard's org units. Each search
 * stores the result list, fills rows whose vcard is cached straight away, requests the rest, and
 * hands the list to the view. Each arriving vcard is cached, applied to its waiting result, and
 * the view is told to redraw that row by its index in the latest list.
 */
package com.jm.gzb.chatroom.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatroom.ui.ISearchChatRoomMemberView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardOrgUnit;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchChatRoomMembersPresenter extends GzbBasePresenter<ISearchChatRoomMemberView> {
    private static String TAG = "ChatRoomsPresenter";

    /**
     * Null until the constructor's asynchronous request answers, and stays null on error;
     * getSubText then goes straight to the fallback scan.
     */
    private String mMainCorpId;

    /**
     * The most recent search result; vcard callbacks look up row positions in it, so a vcard for a
     * result not in this list finds no row.
     */
    private List<SearchContactResult> searchContactResults;

    /**
     * Vcard cache by jid, shared by every search for the presenter's lifetime, so a member whose
     * vcard has arrived is not requested again.
     */
    private final Map<String, SimpleVCard> simpleVCardMap = new HashMap<>();
    /**
     * Result objects waiting for a vcard, keyed by id; only uncached ids are put here, and a later
     * search with the same id replaces the entry.
     */
    private final Map<String, SearchContactResult> searchContactResultMap = new HashMap<>();

    //个人名片获取的回调
    private IJMCallback<SimpleVCard, JMResult> getSimpleVcardCallBack = new IJMCallback<SimpleVCard, JMResult>() {
        @Override
        public void onSuccess(final SimpleVCard result) {
            // Cached before processVCardData because getSubText reads simpleVCardMap; in the other
            // order the first load would give an empty sub text.
            simpleVCardMap.put(result.getJid(), result);
            final SearchContactResult contactResult = searchContactResultMap.get(result.getJid());
            processVCardData(result, contactResult);
            if (getAttachView() != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchContactResults != null) {
                            // An index of -1, for example for a null contactResult or a result
                            // from an earlier search, means no row is redrawn.
                            int index = searchContactResults.indexOf(contactResult);
                            if (index >= 0)
                                getAttachView().notifyItemDataChanged(index);
                        }
                    }
                });
            }

        }

        @Override
        public void onError(JMResult error) {

        }
    };

    public SearchChatRoomMembersPresenter(ISearchChatRoomMemberView iSearchChatRoomMemberView) {
        super(iSearchChatRoomMemberView);
        getMainCorpId();
    }

    @Override
    public void attach(ISearchChatRoomMemberView iSearchChatRoomMemberView) {
        super.attach(iSearchChatRoomMemberView);

        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();

        JMToolkit.instance().unregisterListener(this);
    }


    private void getMainCorpId() {

        JMToolkit.instance().getOrgManager().getMainCorpId(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                mMainCorpId = result;
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    public void searchChatRoomMembers(String key, String chatRoomId) {
        JMToolkit.instance().getSearchManager().searchChatRoomUser(key, chatRoomId, new IJMCallback<List<SearchContactResult>, JMResult>() {

            @Override
            public void onSuccess(List<SearchContactResult> result) {
                // searchContactResults always holds the latest result, even when null or empty.
                // The result is still passed to the view unchanged.
                searchContactResults = result;
                if (result != null && !result.isEmpty()) {
                    for (SearchContactResult contactResult : result) {
                        //如果有在缓存的vcard的map中，就直接使用缓存数据，否则获取vcard
                        if (simpleVCardMap.get(contactResult.getId()) == null) {
                            searchContactResultMap.put(contactResult.getId(), contactResult);
                            // The view gets these rows before their vcards arrive; each is filled
                            // in later and redrawn by getSimpleVcardCallBack.
                            JMToolkit.instance().getOrgManager().getSimpleVCard(contactResult.getId(), getSimpleVcardCallBack);
                        } else {
                            SimpleVCard vCard = simpleVCardMap.get(contactResult.getId());
                            processVCardData(vCard, contactResult);
                            contactResult.setExtraInfo1(getSubText(contactResult.getId()));
                        }
                    }
                }

                if (getAttachView() != null) {
                    getAttachView().onSearchChatRoomMembersSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() != null) {
                    getAttachView().onSearchChatRoomMembersError();
                }
            }
        });
    }

    private void processVCardData(SimpleVCard vCard, SearchContactResult searchContactResult) {
        if (searchContactResult != null) {
            // Sets the id to the vcard's jid, which is the key this result was stored under, then
            // fills extraInfo1; a null result (no waiting row) is skipped.
            searchContactResult.setId(vCard.getJid());
            searchContactResult.setExtraInfo1(getSubText(vCard.getJid()));
        }

    }

    /**
     * 获取部门名和职位
     *
     * @param jid
     * @return
     */
    private String getSubText(String jid) {
        // Returns "" unless the jid type is IdType.USER and a vcard for it is cached. Examples:
        // "Sales:Manager"; only "Sales" when there is no position; only "Manager" when there is no
        // department.
        StringBuffer buffer = new StringBuffer();
        if (JMToolkit.instance().getSystemManager().getJidType(jid) == IdType.USER) {
            if (simpleVCardMap.containsKey(jid)) {
                SimpleVCard simpleVCard = simpleVCardMap.get(jid);
                if (simpleVCard != null) {
                    Map<String, SimpleVcardOrgUnit> mapOrgUnits = simpleVCard.getExAttr().getOrgUnits();
                    Map<String, SimpleVcardPostion> positionsMap = simpleVCard.getExAttr().getPositions();
                    // Without org units the result is empty even when positions exist.
                    if (mapOrgUnits != null) {
                        SimpleVcardOrgUnit simpleVcardOrgUnit = null;
                        SimpleVcardPostion simpleVcardPostion = null;
                        if (!TextUtils.isEmpty(mMainCorpId)) {
                            //首先获取主企业名片
                            simpleVcardOrgUnit = mapOrgUnits.get(mMainCorpId);
                            simpleVcardPostion = positionsMap != null ? positionsMap.get(mMainCorpId) : null;
                        }
                        //主企业名片不全时，获取第一个租户Id和部门名都不为空的名片
                        if (simpleVcardOrgUnit == null || simpleVcardPostion == null) {
                            // Runs also when the main corp has an org unit but no position; both
                            // values then come from the first qualifying entry in the map's
                            // iteration order, and if none qualifies the main corp values are
                            // kept.
                            for (Map.Entry<String, SimpleVcardOrgUnit> entry : mapOrgUnits.entrySet()) {
                                SimpleVcardOrgUnit value = entry.getValue();
                                String key = entry.getKey();
                                //如果租户Id和部门名不为空，则认为该值不为空
                                if (!TextUtils.isEmpty(value.tenementId) && !TextUtils.isEmpty(value.orgUnit)) {
                                    simpleVcardOrgUnit = value;
                                    // The position is taken under the same key as the chosen org
                                    // unit, so department and position come from the same tenant
                                    // entry.
                                    simpleVcardPostion = positionsMap != null ? positionsMap.get(key) : null;
                                    break;
                                }
                            }
                        }

                        if (simpleVcardOrgUnit != null && !TextUtils.isEmpty(simpleVcardOrgUnit.getOrgUnit())) {
                            buffer.append(simpleVcardOrgUnit.getOrgUnit());
                        }
                        if (simpleVcardPostion != null && !TextUtils.isEmpty(simpleVcardPostion.getPosition())) {
                            if (simpleVcardOrgUnit != null && !TextUtils.isEmpty(simpleVcardOrgUnit.getOrgUnit())) {
                                buffer.append(":");
                            }
                            buffer.append(simpleVcardPostion.getPosition());
                        }
                    }
                }
            }
        }
        return buffer.toString();
    }

}
