/*
 * Prepares the sectioned member list for a chat room member picker. getChatRoomMemberGroupById
 * starts two toolkit lookups on io threads, one for the room with its member roles and one for the
 * members' vcards, and zips their results. When both arrive and a view is attached, it sorts the
 * vcards and passes them with the room to buildGroupData, and the resulting sections go to the
 * view. The sections start with an all-members pseudo entry, then a single administrator if one is
 * found, then one section per pinyin initial, with '#' for the rest. The presenter listens for
 * toolkit events while attached.
 */
package com.jm.gzb.chatroom.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatroom.ui.IAtMemberAndSelectView;
import com.jm.gzb.chatroom.ui.adapter.GroupItemData;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AtMemberAndSelectPresenter  extends GzbBasePresenter<IAtMemberAndSelectView> {
    private static final  String TAG = AtMemberAndSelectPresenter.class.getSimpleName();
    public AtMemberAndSelectPresenter(IAtMemberAndSelectView view) {
        super(view);
    }

    @Override
    public void attach(IAtMemberAndSelectView view) {
        super.attach(view);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getChatRoomMemberGroupById(final String roomJid){


        Observable<ChatRoom> groupObservable = Observable.create(new ObservableOnSubscribe<ChatRoom>() {
            @Override
            public void subscribe(ObservableEmitter<ChatRoom> emitter) throws Exception {
                getChatRoomById(roomJid,emitter);
            }
        }).subscribeOn(Schedulers.io());

        Observable<List<SimpleVCard>> userOrderObservable = Observable.create(new ObservableOnSubscribe<List<SimpleVCard>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SimpleVCard>> emitter) throws Exception {
                getChatroomUserInfo(roomJid,emitter);
            }
        }).subscribeOn(Schedulers.io());

        // No observeOn is applied, so the zip function and the view's success callback run on the
        // io thread that delivered the later of the two results.
        Observable.zip(groupObservable, userOrderObservable, new BiFunction<ChatRoom,List<SimpleVCard>,Boolean>(){

            @Override
            public Boolean apply(ChatRoom chatRoom, List<SimpleVCard> simpleVCards) throws Exception {

                if (getAttachView() != null) {
                    sortMember(simpleVCards);
                    List<GroupItemData<SimpleVCard>> groupItemDataList = buildGroupData(chatRoom, simpleVCards);
                    getAttachView().onGetChatRoomMembersGroupByIdSuccess(groupItemDataList);
                }

                return true;
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean o) {

            }

            // Reached when the zip function throws; failures of either lookup are reported from
            // their own callbacks instead.
            @Override
            public void onError(Throwable e) {
                if (getAttachView() != null) {
                    getAttachView().onGetChatRoomMembersGroupByIdError();
                }
            }

            @Override
            public void onComplete() {

            }
        });



    }

    /**
     * Adapts the callback lookup to the emitter: success emits the room and completes. On error
     * the emitter gets no signal, so the zip never fires, and the view is told directly here.
     */
    public void getChatRoomById(String roomJid, final ObservableEmitter<ChatRoom> emitter) {
        JMToolkit.instance().getChatRoomManager().getChatRoomById(roomJid, new IJMCallback<ChatRoom, JMResult>() {
            @Override
            public void onSuccess(ChatRoom chatRoom) {
                emitter.onNext(chatRoom);
                emitter.onComplete();
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetChatRoomMembersGroupByIdError();
                }
            }
        });
    }

    /**
     * Same adapter as getChatRoomById, applied to the list of member vcards.
     */
    public void getChatroomUserInfo(String roomJid, final ObservableEmitter<List<SimpleVCard>> emitter) {
        JMToolkit.instance().getChatRoomManager().getChatroomUserInfo(roomJid, new IJMCallback<List<SimpleVCard>, JMResult>() {
            @Override
            public void onSuccess(List<SimpleVCard> simpleVCards) {
                emitter.onNext(simpleVCards);
                emitter.onComplete();
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getAttachView() != null) {
                    getAttachView().onGetChatRoomMembersGroupByIdError();
                }
            }
         });
    }


    private List<GroupItemData<SimpleVCard>> buildGroupData(ChatRoom chatRoom, List<SimpleVCard> simpleVCards) {
        List<GroupItemData<SimpleVCard>> list = new LinkedList<>();

        // A room with no users, or no vcards, gives an empty list without even the all-members
        // entry.
        if (chatRoom.getUsers() == null || chatRoom.getUsers().isEmpty() || simpleVCards == null || simpleVCards.isEmpty()) {
            return list;
        }

        Character poundSignCharacter = Character.valueOf('#');
        Map<Character, List<SimpleVCard>> map = new HashMap<>();
        SimpleVCard admin = null;
        // Entries are added in the order of chatRoom.getUsers(), and each lookup is a linear scan
        // of the vcard list.
        for (ChatRoom.ChatRoomMember member : chatRoom.getUsers()) {
            SimpleVCard simpleVCard = getSimpleVCardById(member.getId(),simpleVCards);
            // Only one administrator is kept: each admin member overwrites admin, with null if no
            // vcard matches, and admins never enter a letter section.
            if (member.isAdmin()) {
                admin = simpleVCard;
                continue;
            }

            // members without a matching vcard cannot be listed
            if (simpleVCard == null) {
                continue;
            }

            // Empty pinyin goes to the '#' section, as does any first character that is not a
            // letter below.
            if (TextUtils.isEmpty(simpleVCard.getPinYin())) {
                List<SimpleVCard> poundSignList = map.get(poundSignCharacter);
                if (poundSignList == null) {
                    poundSignList = new LinkedList<>();
                    map.put(poundSignCharacter, poundSignList);
                }
                poundSignList.add(simpleVCard);
                continue;
            }

            // Uppercasing merges 'z' and 'Z' into one section; any letter counts, so a non-Latin
            // first letter gets a section of its own.
            Character firstLetter = Character.valueOf(Character.toUpperCase(simpleVCard.getPinYin().charAt(0)));
            if (Character.isLetter(firstLetter.charValue())) {
                List<SimpleVCard> members = map.get(firstLetter);
                if (members == null) {
                    members = new LinkedList<>();
                    map.put(firstLetter, members);
                }

                members.add(simpleVCard);
            } else {
                List<SimpleVCard> poundSignList = map.get(poundSignCharacter);
                if (poundSignList == null) {
                    poundSignList = new LinkedList<>();
                    map.put(poundSignCharacter, poundSignList);
                }

                poundSignList.add(simpleVCard);

            }
        }

        List<Map.Entry<Character, List<SimpleVCard>>> entryList = new ArrayList<>(map.entrySet());
        // Sections are ordered by char value; '#' is 35 and 'A' is 65, so the '#' section comes
        // before all letter sections.
        Collections.sort(entryList, new Comparator<Map.Entry<Character, List<SimpleVCard>>>() {
            @Override
            public int compare(Map.Entry<Character, List<SimpleVCard>> lhs, Map.Entry<Character, List<SimpleVCard>> rhs) {
                if (lhs.getKey().charValue() < rhs.getKey().charValue()) {
                    return -1;
                } else if (lhs.getKey().charValue() > rhs.getKey().charValue()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        for (Map.Entry<Character, List<SimpleVCard>> entry : entryList) {
            list.add(new GroupItemData<>(String.valueOf(entry.getKey()), entry.getValue()));
        }

        // Inserting at index 0 before the all-members entry leaves the final order as all members,
        // then administrator, then the sorted sections.
        if (admin != null) {
          list.add(0, new GroupItemData<SimpleVCard>(getAttachView().getContext().getResources().getText(R.string.qx_administrator), Collections.singletonList(admin)));
        }
        SimpleVCard all = new SimpleVCard();
        // The pseudo member carries jid "all" and the localized all-members name, and it is the
        // only entry in the first section.
        all.setJid("all");
        all.setName(String.valueOf(getAttachView().getContext().getResources().getText(R.string.qx_allmembers)));
        list.add(0, new GroupItemData<SimpleVCard>(getAttachView().getContext().getResources().getText(R.string.qx_allmembers), Collections.singletonList(all)));
        return list;
    }


    /**
     * Returns the first vcard whose non-empty jid equals id, or null if none matches.
     */
    private SimpleVCard getSimpleVCardById(@NonNull String id,List<SimpleVCard> simpleVCardList) {
        for (SimpleVCard simpleVCard : simpleVCardList) {
            if (!TextUtils.isEmpty(simpleVCard.getJid()) &&
                    id.equals(simpleVCard.getJid())) {
                return simpleVCard;
            }
        }

        return null;
    }


    /**
     * Sorts in place: vcards with empty pinyin go last and keep their relative order, since
     * Collections.sort is stable, and the rest are ordered by a Chinese-locale Collator. A new
     * Collator is obtained for every comparison.
     */
    private void sortMember(List<SimpleVCard> simpleVCardList){
        Collections.sort(simpleVCardList, new Comparator<SimpleVCard>() {
            @Override
            public int compare(SimpleVCard chatRoomMember1, SimpleVCard chatRoomMember2) {
                Collator myCollator = Collator.getInstance(Locale.CHINA);
                if (TextUtils.isEmpty(chatRoomMember1.getPinYin()) && TextUtils.isEmpty(chatRoomMember2.getPinYin())) {
                    return 0;
                } else if (TextUtils.isEmpty(chatRoomMember1.getPinYin())) {
                    return 1;
                } else if (TextUtils.isEmpty(chatRoomMember2.getPinYin())) {
                    return -1;
                } else {
                    return myCollator.compare(chatRoomMember1.getPinYin(), chatRoomMember2.getPinYin());
                }
            }
        });
    }

}
