/*
 * Shows the user's collected emoticons in a four-column grid, each with a checkbox for
 * multi-selection. The presenter owns both the collection list and the set of checked items: the
 * count and each bound row are read from it on every call, and checkbox clicks are reported back
 * through selectItem and unSelectItem. After changing the presenter's list, the adapter must be
 * notified for the grid to match.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseRecyclerViewHolder;
import com.jm.gzb.chatting.presenter.EmoticonManagerPresenter;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.emoticon.entity.EmoticonCollection;

public class CollectionEmoticonsAdapter extends RecyclerView.Adapter<GzbBaseRecyclerViewHolder<EmoticonCollection>> {

    private GridLayoutManager gridLayoutManager;
    private EmoticonManagerPresenter managerPresenter;
    private Context mContext;

    public CollectionEmoticonsAdapter(Context context, EmoticonManagerPresenter presenter) {
        this.mContext = context;
        this.managerPresenter = presenter;
    }

    public GridLayoutManager getGridLayoutManager() {
        if (gridLayoutManager == null) {
            // Built lazily with four columns and reused on later calls.
            gridLayoutManager = new GridLayoutManager(mContext, 4);
        }
        return gridLayoutManager;
    }

    @NonNull
    @Override
    public GzbBaseRecyclerViewHolder<EmoticonCollection> onCreateViewHolder(@NonNull ViewGroup parent,
                                                                            int viewType) {

        // Every row uses the same holder type, so viewType is ignored.
        return CollectionEmoticonViewHolder.from(mContext, managerPresenter);
    }

    @Override
    public void onBindViewHolder(@NonNull GzbBaseRecyclerViewHolder<EmoticonCollection> holder, int position) {
        // Reads straight from the presenter's list, so the position must be valid against its
        // current contents.
        EmoticonCollection emoticonCollection = managerPresenter.getEmoticonCollections().get(position);
        holder.onBindViewHolder(emoticonCollection, position);
    }

    @Override
    public int getItemCount() {
        return managerPresenter.getEmoticonCollections().size();
    }


    /**
     * Binds one collected emoticon: loads its image and mirrors its selection state in the
     * checkbox.
     */
    public static class CollectionEmoticonViewHolder extends GzbBaseRecyclerViewHolder<EmoticonCollection> {

        private EmoticonManagerPresenter managerPresenter;
        private ImageView mPic;
        private CheckBox mCheckbox;

        public CollectionEmoticonViewHolder(View itemView, EmoticonManagerPresenter presenter) {
            super(itemView);
            this.mPic = ViewUtils.findViewById(itemView, R.id.pic);
            this.mCheckbox = ViewUtils.findViewById(itemView, R.id.check_box);
            this.managerPresenter = presenter;
        }

        static CollectionEmoticonViewHolder from(Context context, EmoticonManagerPresenter presenter) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_emotion_favorite_item,
                    null);
            return new CollectionEmoticonViewHolder(contentView, presenter);
        }

        @Override
        public void onBindViewHolder(EmoticonCollection itemData, int position) {
            GlideUtils.loadLargeImage(itemView.getContext(), itemData.getUrl(), mPic, false, R.drawable.gzb_default_image);

            // Selection is tested with contains, which relies on EmoticonCollection equality
            // against the presenter's checked collection.
            boolean selected = managerPresenter.getCheckedCollections().contains(itemData);
            if (selected) {
                // setChecked does not fire the OnClickListener, so restoring the state here never
                // calls selectItem or unSelectItem.
                mCheckbox.setChecked(true);
            } else {
                mCheckbox.setChecked(false);
            }

            // Replaced on every bind so a recycled holder reports the item it now shows; a
            // CheckBox toggles before onClick runs, so isChecked is already the new state.
            mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckbox.isChecked()) {
                        managerPresenter.selectItem(itemData);
                    } else {
                        managerPresenter.unSelectItem(itemData);
                    }
                }
            });
        }
    }
}
