/*
 * Shows the member contacts of a user group in a RecyclerView, each with an avatar, a name and the
 * position held in the current tenement. changeData replaces the list and enters every jid in a
 * map with a null value. When a row binds while its map entry is still null, the listener is asked
 * to fetch that card. updateSimpleVCard then stores the fetched card in both the map and the list
 * and posts a row refresh to the main thread, so later binds of that row no longer ask. Clicks on
 * a row and on its avatar are passed to the listener.
 */
package com.jm.gzb.usergroup.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.select.ui.adapter.BaseSelectAdapter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 *    功    能：用户组-列表
 */
public class DetailUserGroupAdapter extends BaseSelectAdapter<DetailUserGroupAdapter.BaseViewHolder> {
    public static final String TAG = "OrgContactAdapter";

    /**
     * Rows in display order. The list is copy-on-write, so the loop in updateSimpleVCard and the
     * reads in onBindViewHolder each work on a stable snapshot.
     */
    private List<SimpleVCard> mSimpleVCardList;
    /**
     * Keyed by jid: a null value means the card is not fetched yet, and a non-null value is the
     * fetched card.
     */
    private LinkedHashMap<String,SimpleVCard> mSimpleVCardMap;
    /**
     * Picks which entry of a card's position map is shown as the subtitle. When it is empty, no
     * subtitle is shown.
     */
    private String mTenementId;
    private Context mContext;
    private OnItemActionListener mOnItemActionListener;

    public DetailUserGroupAdapter(Context context) {
        super(context, false);
        this.mSimpleVCardList = new CopyOnWriteArrayList<>();
        this.mSimpleVCardMap = new LinkedHashMap<>();
        mContext = context;
    }

    public void setmTenementId(String mTenementId) {
        this.mTenementId = mTenementId;
    }

    /**
     * Only jids already in the map are updated. A card for any other jid is ignored, for example a
     * late answer that belongs to a list already replaced.
     */
    public synchronized void updateSimpleVCard(SimpleVCard simpleVCard){
        if(mSimpleVCardMap.containsKey(simpleVCard.getJid())) {
            mSimpleVCardMap.put(simpleVCard.getJid(), simpleVCard);
            int index = -1;
            for(SimpleVCard sv : mSimpleVCardList){
                if(sv.getJid().equals(simpleVCard.getJid())){
                    index = mSimpleVCardList.indexOf(sv);
                }
            }
            // A jid can be in the map but no longer in the list; in that case nothing is replaced.
            if(index==-1)return;
            mSimpleVCardList.set(index,simpleVCard);
            int notifyIndex = index;
            // notifyItemChanged has to run on the main thread, so the refresh is posted there.
            // This lets the method be called from a background callback.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r=new Runnable(){
                @Override
                public void run() {
                    // Any exception from the notify is caught and dropped, and the row then keeps
                    // its old content.
                    try {
                        notifyItemChanged(notifyIndex);
                    } catch(Exception e) {

                    }
                }
            };
            handler.post(r);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<SimpleVCard> getDataSounce() {
        return mSimpleVCardList;
    }

    public synchronized void changeData(List<SimpleVCard> newData) {
        // A null list is treated as empty, which clears the adapter.
        if (newData == null) {
            newData = new ArrayList<>();
        }
        // The old rows are cleared and notified before the new ones are added.
        this.mSimpleVCardList.clear();
        notifyDataSetChanged();

        this.mSimpleVCardList.addAll(newData);
        // Resetting the map makes every row ask for its card again on first bind, including cards
        // fetched for an earlier list.
        mSimpleVCardMap.clear();
        // a null value marks a card whose details still have to be fetched
        for(SimpleVCard sc:newData){
            mSimpleVCardMap.put(sc.getJid(), null);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        return new BaseViewHolder(itemView, mSkinAble);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (mSimpleVCardList == null) {
            Log.e(TAG, "onBindViewHolder() mSimpleVCardList is null");
            return;
        }
        // A position at or past the list size is logged and skipped, and the holder stays unbound.
        if (position >= mSimpleVCardList.size()) {
            Log.e(TAG, "onBindViewHolder() position >= mSimpleVCardList.size()");
            return;
        }

        final SimpleVCard dataItem = mSimpleVCardList.get(position);
        if (dataItem == null) {
            Log.e(TAG, "onBindViewHolder() dataItem is null");
            return;
        }


        // Texts and visibility are reset first because holders are reused and may still show the
        // previous row's values.
        holder.mTextName.setText("");
        holder.mTextExtra.setText("");

        holder.mTextName.setVisibility(View.VISIBLE);
        holder.mTextExtra.setVisibility(View.VISIBLE);

        // An empty avatar URL shows the default icon directly; otherwise GlideUtils loads the URL
        // and is given the same default icon.
        if(TextUtils.isEmpty(dataItem.getAvatar())){
            holder.imgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
        }else {
            GlideUtils.loadSmallImage(mContext, dataItem.getAvatar(), holder.imgAvatar, true, R.drawable.gzb_icon_default_circle_user);
        }
        holder.mTextName.setText(dataItem.getName());

        // Example: with positions {"t1": "Engineer"} and mTenementId "t1", the subtitle reads
        // Engineer. A missing entry for the tenement, an empty position, or an empty mTenementId
        // hides the subtitle.
        if (dataItem.getExAttr() != null && dataItem.getExAttr().getPositions() != null && !TextUtils.isEmpty(mTenementId)) {
            SimpleVcardPostion simpleVcardPostion = dataItem.getExAttr().getPositions().get(mTenementId);
            if (simpleVcardPostion != null && !TextUtils.isEmpty(simpleVcardPostion.getPosition())) {
                holder.mTextExtra.setText(simpleVcardPostion.getPosition());
            } else {
                holder.mTextExtra.setVisibility(View.GONE);
            }
        } else {
            holder.mTextExtra.setVisibility(View.GONE);
        }


        // The row click reads getAdapterPosition when the click happens, so it reports the current
        // position. The avatar click below passes the position captured at bind time instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemActionListener != null) {
                    mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), dataItem);
                }
            }
        });

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemActionListener != null){
                    mOnItemActionListener.imgAvatarClick(position,dataItem);
                }
            }
        });

        // The fetch request repeats on every bind until updateSimpleVCard stores a card for the
        // jid. A jid missing from the map also reads as null and triggers a request.
        if(mOnItemActionListener!=null&&mSimpleVCardMap.get(dataItem.getJid())==null){
            mOnItemActionListener.onNeedUpdateSimpleVCard(dataItem);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the row click listener is cleared here; onBindViewHolder sets both listeners again
        // on every bind.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return mSimpleVCardList != null ? mSimpleVCardList.size() : 0;
    }


    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }

    /**
     * Receives row clicks, avatar clicks, and requests to fetch a card whose map entry is still
     * null.
     */
    public interface OnItemActionListener {

        void onItemClick(View view, int adapterPosition, SimpleVCard organization);

        void imgAvatarClick(int adapterPosition, SimpleVCard contact);

        void  onNeedUpdateSimpleVCard(SimpleVCard simpleVCard);
    }


    /**
     * Looks up the item_contact views once. The name and subtitle views are searched inside
     * rlText, and setUpSkin links backgrounds and text colors to color resources.
     */
    public static class BaseViewHolder extends SkinBaseRecyclerViewHolder {
        public String jid;

        public ConstraintLayout mBaseLayout;
        public RelativeLayout rlText;
        public TextView mTextName;
        public TextView mTextExtra;
        public ImageView imgAvatar;
        public CheckBox mCbCheck;
        public View divider;

        public BaseViewHolder(View itemView, boolean isSkin) {
            super(itemView);

            mBaseLayout = itemView.findViewById(R.id.baseLayout);
            rlText = itemView.findViewById(R.id.rlText);
            mTextName = rlText.findViewById(R.id.textMain);
            mTextExtra = rlText.findViewById(R.id.textSub);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            mCbCheck = itemView.findViewById(R.id.cbCheck);
            divider = itemView.findViewById(R.id.divider);

            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseLayout, "background", R.color.color_sub_bg);
            dynamicAddView(mTextName, "textColor", R.color.color_maintext);
            dynamicAddView(mTextExtra, "textColor", R.color.color_subtext);
            dynamicAddView(divider, "background", R.color.color_sub);
        }
    }
}
