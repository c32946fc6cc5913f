/*
 * Holds the user's collected stickers and the subset the user has ticked, and drives the view's
 * list refresh, per-item refresh, count subtitle and bottom action bar. loadCollectionEmoticons
 * replaces the whole list on the UI thread. selectItem and unSelectItem keep checkedCollections in
 * step and show or hide the bottom bar depending on whether anything is still ticked. delete sends
 * the ticked ids in one request. On success it clears the selection, reloads the list after half a
 * second and posts CollectionEmoticonDeleteSuccess on the default EventBus.
 */
package com.jm.gzb.chatting.presenter;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IEmoticonManagerView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.emoticon.entity.CollectParam;
import com.jm.toolkit.manager.emoticon.entity.EmoticonCollection;
import com.jm.toolkit.manager.emoticon.entity.GetCollectionsResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmoticonManagerPresenter extends GzbBasePresenter<IEmoticonManagerView> {

    /**
     * The getters hand out these live lists, not copies, so whatever the view builds on them sees
     * every clear and addAll. Being final keeps that reference stable.
     */
    private final List<EmoticonCollection> emoticonCollections = new ArrayList<>(); // 收藏的表情
    private final List<EmoticonCollection> checkedCollections = new ArrayList<>(); // 选中的表情

    public EmoticonManagerPresenter(IEmoticonManagerView view) {
        super(view);
    }

    public List<EmoticonCollection> getEmoticonCollections() {
        return emoticonCollections;
    }

    public List<EmoticonCollection> getCheckedCollections() {
        return checkedCollections;
    }

    public void loadCollectionEmoticons() {
        JMToolkit.instance().getEmoticonManager().getCollections(
                "", new IJMCallback<GetCollectionsResponse, JMResult>() {

                    @Override
                    public void onSuccess(final GetCollectionsResponse result) {

                        // Clearing and refilling happen together on the UI thread, so the stored
                        // list is replaced by the server's rather than merged with it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<EmoticonCollection> collections = result.getCollections();
                                emoticonCollections.clear();
                                emoticonCollections.addAll(collections);
                                if (getAttachView() != null) {
                                    getAttachView().notifyDataSetChanged();
                                    // The subtitle is the localized label with the count appended:
                                    // with 12 stickers it reads label + "(12)".
                                    getAttachView().updateSubTitleText(String.format(
                                            getAttachView().getContext().getString(R.string.stickers_my_stickers) + "(%s)"
                                            , emoticonCollections.size()));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult result) {

                    }
                });
    }

    /**
     * Duplicates are not checked, so ticking the same item twice stores it twice, and one
     * List.remove in unSelectItem drops only the first copy.
     */
    public void selectItem(EmoticonCollection collection) {
        checkedCollections.add(collection);

        // indexOf gives -1 when the item is not in the loaded list, and that value is passed to
        // the view as it is. Because an item was just added, the size test below always takes the
        // showBottomBar branch.
        int index = emoticonCollections.indexOf(collection);
        if (getAttachView() != null) {
            getAttachView().notifyDataItem(index);
            if (checkedCollections.size() > 0) {
                getAttachView().showBottomBar();
            } else {
                getAttachView().dismissBottomBar();
            }
        }
    }

    public void unSelectItem(EmoticonCollection... collections) {
        if (collections == null || collections.length == 0) return;
        // With no view attached nothing happens at all: the ticked list is left unchanged as well,
        // not just the UI.
        if (getAttachView() != null) {
            for (EmoticonCollection collection : collections) {
                checkedCollections.remove(collection);
                int index = emoticonCollections.indexOf(collection);
                getAttachView().notifyDataItem(index);
            }
            if (checkedCollections.size() > 0) {
                getAttachView().showBottomBar();
            } else {
                getAttachView().dismissBottomBar();
            }
        }
    }

    public void delete() {
        // Only the ids of ticked items are sent, with setAdd(false) on the same collect call used
        // for collecting. An empty selection still sends a request with an empty id list.
        CollectParam collectParam = new CollectParam();
        collectParam.setAdd(false);
        List<String> imageIds = new ArrayList<>();
        for (EmoticonCollection collection : checkedCollections) {
            imageIds.add(collection.getId());
        }

        collectParam.setImageIds(imageIds);

        JMToolkit.instance().getEmoticonManager().collect(collectParam, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The selection is cleared at once in the callback, before the delayed UI work
                // runs.
                checkedCollections.clear();

                // After 500 ms the view shows a toast and hides the bar, the list is fetched
                // again, and the delete event is posted whether or not a view is still attached.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().toastTips(getAttachView().getContext().getString(R.string.delete_emoticons));
                            getAttachView().dismissBottomBar();
                        }
                        loadCollectionEmoticons();

                        EventBus.getDefault().post(new CollectionEmoticonDeleteSuccess());
                    }
                }, 500);
            }

            @Override
            public void onError(JMResult result) {

            }
        });
    }

    /**
     * Marker event with no fields, posted once per successful delete so other subscribers can
     * react.
     */
    public static class CollectionEmoticonDeleteSuccess {
    }
}
