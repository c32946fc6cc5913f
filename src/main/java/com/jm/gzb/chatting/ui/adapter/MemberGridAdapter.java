/*
 * Backs a BaseAdapter grid of chat members that ends with a trailing add button and can show a
 * delete badge on each member. updateMember copies the given list into mDatas and appends a
 * placeholder entry whose jid is the add tag. getView then sorts entries by jid: the add and
 * delete tags draw fixed icons, and any other jid draws a name and avatar. setDelStatus,
 * setShowAdditionalButtons and updateMember do not notify the view, so callers must call
 * notifyDataSetChanged after them. Delete taps go to the registered ClickDelButtonListener, except
 * when the tapped entry is the current user.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.organization.entity.VCard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends BaseAdapter {
    private static final String TAG = "RoomMemberGridAdapter";

    /**
     * These sentinel jids mark button cells rather than members. A member whose jid matched either
     * tag would be drawn as a button.
     */
    private static final String TAG_ID_DEL = "delete_btn";
    private static final String TAG_ID_ADD = "add_btn";

    private Context mContext;
    private List<MemberGridData> mDatas = new ArrayList<>();
    public boolean isDelBtnShow;
    private ClickDelButtonListener mDelButtonClickListener;

    /**
     * When this is false, getCount leaves out the last mAdditionalButtons entries, which is where
     * updateMember puts the add entry.
     */
    private boolean mIsShowAdditionalButtons = true;
    //如果包含新增或删减按钮，则size需要减去AdditionalButtons
    private int mAdditionalButtons = 0;
    private int mMaxItemSize = 0;

    /**
     * A null list makes updateMember return early, so mDatas stays empty with no add entry and
     * getCount returns 0.
     */
    public MemberGridAdapter(Context context, List<MemberGridData> list, int maxItemSize) {
        mContext = context;
        mMaxItemSize = maxItemSize;
        updateMember(list);
    }

    public MemberGridAdapter(Context context, List<MemberGridData> list) {
        // The maximum item size defaults to 10.
        this(context , list , 10);
    }

    @Override
    public int getCount() {
        // Example: three members plus the add entry give a size of 4. With the buttons shown the
        // count is 4; with them hidden it is 4 - 1 = 3. If the size is not above
        // mAdditionalButtons, such as when only the add entry is present, the hidden count falls
        // to 0.
        if (mDatas != null) {
            if (mIsShowAdditionalButtons) {
                return mDatas.size();
            } else {
                if (mDatas.size() > mAdditionalButtons) {
                    return mDatas.size() - mAdditionalButtons;
                }
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDatas != null) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowAdditionalButtons(boolean isShow) {
        mIsShowAdditionalButtons = isShow;
    }

    public void setDelStatus(boolean select) {
        isDelBtnShow = select;
    }

    public boolean isDelBtnShow() {
        return isDelBtnShow;
    }

    public List<MemberGridData> getDatas() {
        return mDatas;
    }

    // 替换成员列表，并在末尾追加添加按钮
    public void updateMember(List<MemberGridData> list) {
        if (list == null) {
            return;
        }
        // The counter is reset before the add entry is appended, so repeated calls always leave
        // exactly one add entry, and it is at the end.
        mAdditionalButtons = 0;
        mDatas.clear();
        mDatas.addAll(list);
        MemberGridData addMember = new MemberGridData();
        addMember.setJid(TAG_ID_ADD);
        mDatas.add(addMember);
        mAdditionalButtons++;
    }

    public void setDelButtonClickListener(ClickDelButtonListener delButtonClickListener) {
        mDelButtonClickListener = delButtonClickListener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Standard convertView reuse. A new row inflates the layout with no parent and stores its
        // holder in the view's tag; a recycled row gets its holder back from that tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_chatmember, null);
            // The holder keeps only a weak reference to the adapter, and binding does nothing once
            // the adapter has been collected.
            mViewHolder = new ViewHolder(this);
            mViewHolder.mTextMemberName = (TextView) view.findViewById(R.id.textMemberName);
            mViewHolder.mImgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            mViewHolder.mBtnMemberDel = (ImageView) view.findViewById(R.id.btnMemberDel);
            mViewHolder.mImageStatus = (ImageView) view.findViewById(R.id.imageStatus);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.onGetView(position);

        return view;
    }

    public interface ClickDelButtonListener {
        void onClick(MemberGridData member);
    }

    private static class ViewHolder {
        private ImageView mImgAvatar;
        private ImageView mBtnMemberDel;
        private ImageView mImageStatus;
        private TextView mTextMemberName;
        private WeakReference<MemberGridAdapter> mWeakReference;

        public ViewHolder(MemberGridAdapter adapter) {
            mWeakReference = new WeakReference<>(adapter);
        }

        /**
         * 当获取到view的时候，设置数据。
         */
        private void onGetView(int position) {

            // If the adapter is gone, the row keeps showing whatever it last bound.
            if (null == mWeakReference || mWeakReference.get() == null) {
                return;
            }

            final MemberGridAdapter adapter = mWeakReference.get();

            // getJid() is called on every entry, so each MemberGridData in the list must have a
            // non-null jid.
            if (adapter.mDatas.get(position).getJid().equals(TAG_ID_ADD)) {
                GlideUtils.loadNativeImage(adapter.mContext, mImgAvatar, true, R.drawable.gzb_member_add_n);
                mTextMemberName.setVisibility(View.INVISIBLE);
                mImageStatus.setVisibility(View.GONE);

            } else if (adapter.mDatas.get(position).getJid().equals(TAG_ID_DEL)) {
                GlideUtils.loadNativeImage(adapter.mContext, mImgAvatar, true, R.drawable.gzb_member_del_n);
                mTextMemberName.setVisibility(View.INVISIBLE);
                mImageStatus.setVisibility(View.GONE);
            } else {
                // The status icon is hidden for members, just as it is for both button cells.
                mImageStatus.setVisibility(View.GONE);
                String name = adapter.mDatas.get(position).getName();
                mTextMemberName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(name)) {//显示真实name
                    mTextMemberName.setText(name);
                } else {
                    mTextMemberName.setText(adapter.mContext.getResources().getString(R.string.qx_unkonwnname));
                }

                String avatarUrl = adapter.mDatas.get(position).avatarUrl;
                GlideUtils.loadSmallImage(adapter.mContext, avatarUrl, mImgAvatar, true, R.drawable.gzb_icon_default_circle_user);
            }

            // The badge shows only on member cells and only while delete mode is on. Otherwise it
            // is INVISIBLE rather than GONE, so the cell keeps the space for it.
            if (adapter.isDelBtnShow
                    && !adapter.mDatas.get(position).getJid().equals(TAG_ID_ADD)
                    && !adapter.mDatas.get(position).getJid().equals(TAG_ID_DEL)) {
                mBtnMemberDel.setVisibility(View.VISIBLE);
            } else {
                mBtnMemberDel.setVisibility(View.INVISIBLE);
            }


            // The listener captures this bind's position and reads mDatas only when tapped. A tap
            // on the current user's own jid is dropped before it reaches the delete listener.
            mBtnMemberDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final MemberGridData member = adapter.mDatas.get(position);
                    if (adapter.getMyAccountId().equals(member.jid)) {
                        return;
                    }
                    if (adapter.mDelButtonClickListener != null) {
                        adapter.mDelButtonClickListener.onClick(member);
                    }
                }
            });

        }
    }

    private String getMyAccountId() {
        // The current user's jid comes from the toolkit's system manager and is compared with a
        // member's jid before a delete is reported.
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    public static class MemberGridData {

        public String jid;

        public String avatarUrl;

        public String name;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Copies jid, name and avatar URL from a VCard, and the result can go straight into
         * updateMember.
         */
        public static MemberGridData VCardToMemberGridData(VCard member) {
            MemberGridData d = new MemberGridData();
            d.jid = member.getJid();
            d.name = member.getName();
            d.avatarUrl = member.getAvatarUrl();

            return d;
        }
    }

}
