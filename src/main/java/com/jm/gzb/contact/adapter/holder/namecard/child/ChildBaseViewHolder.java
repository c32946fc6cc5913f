/*
 * Base for child rows of the name card list. It holds the context, the row view, an operability
 * flag and a display name for the row. The four-argument bind records `jid` and `tid` in the
 * shared fields and then delegates to the subclass's three-argument bind, so quick actions see the
 * current ids. The static factory reuses a holder cached in a view's tag. Otherwise it inflates
 * the shared row layout for viewType 0 (department) or 1 (position), sets the holder name from
 * resources, and caches the holder in the tag.
 */
package com.jm.gzb.contact.adapter.holder.namecard.child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.holder.namecard.BaseViewHolder;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

public abstract class ChildBaseViewHolder extends BaseViewHolder {

    protected final Context mContext;

    protected final View mView;

    /**
     * When false, subclasses remove the long-press menu from the value.
     */
    protected final boolean mIsOperable;

    protected String mHolderName;

    /**
     * Fallback label used when the attribute's meta has no dn. Subclasses override it with their
     * own resource string.
     */
    public String getDefaultDN(String id) {
        return "";
    }

    public String getDefaultCategory(String id) {
        return "normal";
    }

    public String getHolderName() {
        return mHolderName;
    }

    public View getBaseView() {
        return mView;
    }

    public ChildBaseViewHolder(Context context, View view, INameCardInteractListener listener, boolean isOperable) {
        mContext = context;
        mView = view;
        mListener = listener;
        mIsOperable = isOperable;
        // The row starts with no click listener, and each subclass bind decides whether to attach
        // one.
        mView.setOnClickListener(null);
    }

    public abstract void onBindViewHolder(VCardAttribute vCardAttribute, boolean isOprationAccount, String jid);

    /**
     * Callers should prefer this overload. The three-argument bind alone leaves `mJid` and `mTid`
     * from an earlier bind or null.
     */
    public void onBindViewHolder(VCardAttribute vCardAttribute, boolean isOprationAccount, String jid, String tid) {
        mJid = jid;
        mTid = tid;
        onBindViewHolder(vCardAttribute, isOprationAccount, jid);
    }

    public static ChildBaseViewHolder onCreateViewHolder(final Context context, View view, int viewType,
            final INameCardInteractListener listener, boolean isOperable) {
        ChildBaseViewHolder viewHolder = null;

        // A view that already carries a holder is returned without checking that it matches
        // `viewType`.
        if (view != null && view.getTag() instanceof ChildBaseViewHolder) {
            viewHolder = (ChildBaseViewHolder) view.getTag();
            return viewHolder;
        }

        switch (viewType) {
            // department
            case 0:
                // Both types inflate the same layout and differ only in holder class and holder
                // name.
                view = LayoutInflater.from(context).inflate(R.layout.namecard_position_item, null);
                viewHolder = new DepartmentViewHolder(context, view, listener, isOperable);
                viewHolder.mHolderName = context.getString(R.string.my_card_department);

                break;

            // position
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.namecard_position_item, null);
                viewHolder = new PositionViewHolder(context, view, listener, isOperable);
                viewHolder.mHolderName = context.getString(R.string.my_card_positiont);
                break;
        }

        view.setTag(viewHolder);
        return viewHolder;
    }
}
