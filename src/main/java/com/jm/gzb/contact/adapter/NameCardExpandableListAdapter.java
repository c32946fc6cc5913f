/*
 * Feeds a contact's name card into an ExpandableListView as groups. Group 0 holds the head
 * attributes (mobile and email), group 1 is an organisation block with no children, and each
 * further group is one tenement with its visible extended attributes. The constructor and
 * changeData both run the two builder methods, which rebuild the cached lists from a VCard;
 * changeData then refreshes the list and expands every group. getGroupType and getChildType pick
 * the holder classes that inflate and bind each row. The operable flag, listener, major tid and
 * online status set through setters are handed to those holders at bind time.
 */
package com.jm.gzb.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jm.gzb.contact.adapter.holder.namecard.child.ChildBaseViewHolder;
import com.jm.gzb.contact.adapter.holder.namecard.group.GroupBaseViewHolder;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttrMeta;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NameCardExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = NameCardExpandableListAdapter.class.getSimpleName();
    private Context mContext;
    private VCard mVCard;
    private INameCardInteractListener mListener = null;
    private ExpandableListView mExpListView;
    /**
     * Read when holders are created in getGroupView and getChildView, so a change reaches rows
     * only when they are next drawn.
     */
    private boolean mIsOperable = true;
    /**
     * Passed unchanged to group holders; null unless setMajorTid is called.
     */
    private String mMajorTid;
    /**
     * Stays false from the constructor; only changeData sets it, and it is passed to every group
     * and child holder.
     */
    private boolean mIsMyAccount = false;
    /**
     * Only the head group (type 0) receives it when bound; null until setOnlineStatus is called.
     */
    private OnlineStatus mOnlineStatus;
    /**
     * Both lists are cleared and refilled in changeData on the main looper, in the same pass as
     * notifyDataSetChanged. Copy-on-write lists let readers iterate without a
     * ConcurrentModificationException.
     */
    private List<VCardAttribute> mHeadVCardAttributeList = new CopyOnWriteArrayList<>();
    private List<TenementAttribute> mTenementAttribute = new CopyOnWriteArrayList<>();

    public NameCardExpandableListAdapter(Context context, VCard vCard) {
        mContext = context;
        mVCard = vCard;
        // Both lists are filled synchronously here, unlike in changeData, so the first layout
        // already sees the data.
        getHeadExtAttrsWithVcard(vCard);
        getTenementAttribute(vCard);
    }

    @Override
    public int getChildTypeCount() {
        // Must exceed every value getChildType returns (0 to 3).
        return 4;
    }

    @Override
    public int getGroupTypeCount() {
        // Must stay above every value getGroupType returns (0 to 2).
        return 3;
    }

    @Override
    public VCardAttribute getChild(int groupPosition, int childPosition) {
        switch (getGroupType(groupPosition)) {
            case 0:
                // The head group reads its child straight from the head list; a position past the
                // end yields null, which getChildType maps to type 3.
                if (mHeadVCardAttributeList == null || mHeadVCardAttributeList.size() == 0 || mHeadVCardAttributeList.size() < childPosition + 1) {
                    return null;
                }
                return mHeadVCardAttributeList.get(childPosition);
            case 1:
                return null;
            case 2:
                // Tenement groups start at position 2, so group 3 maps to the second tenement
                // (index 1); each guard returns null rather than throwing when the tenement or its
                // attribute list is missing or too short.
                if (mTenementAttribute != null && mTenementAttribute.size() != 0
                        && mTenementAttribute.size() > groupPosition - 2
                        && mTenementAttribute.get(groupPosition - 2) != null
                        && mTenementAttribute.get(groupPosition - 2).getExtAttrs() != null
                        && mTenementAttribute.get(groupPosition - 2).getExtAttrs().size() != 0
                        && mTenementAttribute.get(groupPosition - 2).getExtAttrs().size() > childPosition) {
                    return mTenementAttribute.get(groupPosition - 2).getExtAttrs().get(childPosition);
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group, which hasStableIds returning false allows.
        return childPosition;
    }

    @Override
    public TenementAttribute getGroup(int groupPosition) {
        switch (getGroupType(groupPosition)) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                // Only tenement groups carry a TenementAttribute; getChildView relies on the null
                // for groups 0 and 1 to pass a null tid.
                if (mTenementAttribute != null
                        && groupPosition - 2 < mTenementAttribute.size()
                        && mTenementAttribute.get(groupPosition - 2) != null) {
                    return mTenementAttribute.get(groupPosition - 2);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * 0: head view, 1: org view, 2: tenement ext attribute view
     */
    @Override
    public int getGroupType(int groupPosition) {
        // Every position from 2 up is a tenement group, so callers must keep positions below
        // getGroupCount.
        switch (groupPosition) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * 0: org unit, 1: position, 2: email, 3: common
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        VCardAttribute attr = getChild(groupPosition, childPosition);
        if (attr == null) {
            return 3;
        }

        // Type 1 attributes are matched by id; any other type is classed by its meta category,
        // where only email gets its own holder.
        if (attr.getType() == 1) {
            //显示部门或产品
            if (attr.getId().equals("orgunit")) {
                return 0;
            }

            //显示职务
            if (attr.getId().equals("position")) {
                return 1;
            }

            //显示electronic mail address
            if (attr.getId().equals("email")) {
                return 2;
            }

            //显示work electronic mail address
            if (attr.getId().equals("workEmail")) {
                return 2;
            }

            //系统属性
            return 3;
        } else {

            //显示electronic mail address
            if (attr.getMeta().getCategory().equals("email")) {
                return 2;
            }
            //公司属性
            return 3;
        }
    }

    /**
     * 获取group数量
     */
    @Override
    public int getGroupCount() {
        // With no VCard the list is empty; otherwise the head and org groups are always present,
        // plus one per tenement, e.g. three tenements give five groups.
        if (mVCard == null) {
            return 0;
        }
        if (mTenementAttribute == null || mTenementAttribute.size() == 0) {
            return 2;
        } else {
            return mTenementAttribute.size() + 2;
        }
    }

    /**
     * 获取指定group下的child的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        switch (getGroupType(groupPosition)) {
            case 0:
                // The head list holds at most two entries, mobile then email.
                return mHeadVCardAttributeList.size();
            case 1:
                return 0;
            case 2:
                if (mTenementAttribute == null
                        || mTenementAttribute.size() == 0
                        || groupPosition - 2 >= mTenementAttribute.size()
                        || mTenementAttribute.get(groupPosition - 2) == null
                        || mTenementAttribute.get(groupPosition - 2).getExtAttrs() == null) {
                    return 0;
                }
                return mTenementAttribute.get(groupPosition - 2).getExtAttrs().size();
            default:
                return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int groupType = getGroupType(groupPosition);
        GroupBaseViewHolder holder = GroupBaseViewHolder.onCreateViewHolder(mContext, this, convertView, groupType, mListener, mIsOperable);
        switch (groupType) {
            case 0:
                holder.onBindViewHolder(isExpanded, groupPosition, false, mVCard, mMajorTid, mIsMyAccount, mOnlineStatus);
                break;
            case 1:
                holder.onBindViewHolder(isExpanded, groupPosition, false, null, mMajorTid, mIsMyAccount);
                break;
            case 2:
                TenementAttribute tenementAttribute = getGroup(groupPosition);
                // The third argument tells the holder whether the tenement group has any visible
                // children, so a tenement whose attributes were all filtered out is bound as
                // childless.
                if (getChildrenCount(groupPosition) == 0) {
                    holder.onBindViewHolder(isExpanded, groupPosition, false, tenementAttribute, mMajorTid, mIsMyAccount);
                } else {
                    holder.onBindViewHolder(isExpanded, groupPosition, true, tenementAttribute, mMajorTid, mIsMyAccount);
                }
                break;
            default:
        }

        return holder.getBaseView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VCardAttribute vCardAttribute = getChild(groupPosition, childPosition);
        ChildBaseViewHolder holder = ChildBaseViewHolder.onCreateViewHolder(mContext, convertView, getChildType(groupPosition, childPosition), mListener, mIsOperable);

        if (holder != null) {
            // For the head group getGroup returns null, so the holder gets a null tid; for
            // tenement groups it gets that tenement's tid.
            TenementAttribute tenementAttribute = getGroup(groupPosition);
            String tId = null;
            if (tenementAttribute != null) {
                tId = tenementAttribute.getTid();
            }
            holder.onBindViewHolder(vCardAttribute, mIsMyAccount, mVCard.getJid(), tId);
        }
        return holder.getBaseView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * getter/setter
     */
    public ExpandableListView getExpListView() {
        return mExpListView;
    }

    public void setExpListView(ExpandableListView expListView) {
        mExpListView = expListView;
    }

    public void setOperable(boolean isOperable) {
        mIsOperable = isOperable;
    }

    public boolean isOperable() {
        return mIsOperable;
    }

    public void setListener(INameCardInteractListener listener) {
        mListener = listener;
    }

    public void setMajorTid(String majorTid) {
        mMajorTid = majorTid;
    }

    /**
     * Fields and lists are replaced on the main thread just before the refresh and expansion, so
     * they see the new data.
     */
    public void changeData(final VCard vCard, final boolean isMyAccount) {
        // Posting runs the update on the main thread even when changeData is called elsewhere.
        // From the main thread it is deferred to a later loop pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both builders return early on a null vCard, leaving the previous lists in place
                // while mVCard becomes null and getGroupCount drops to 0.
                mIsMyAccount = isMyAccount;
                mVCard = vCard;
                getHeadExtAttrsWithVcard(vCard);
                getTenementAttribute(vCard);
                // The lists are rebuilt before notifyDataSetChanged so the list reads the new
                // counts, and expansion follows because it loops over getGroupCount for the new
                // data.
                NameCardExpandableListAdapter.this.notifyDataSetChanged();

                //设置ExpandableListView为默认展开状态
                setExpandableListViewDefaultVision();
            }
        });
    }

    /**
     * 获取VCard头部扩展属性列表 （mobile,email)
     */
    private void getHeadExtAttrsWithVcard(VCard vcard) {
        // A null VCard leaves the previous head entries in place.
        if (vcard == null) {
            return;
        }

        // Clearing first means each rebuild starts empty, so repeated calls never duplicate
        // entries.
        mHeadVCardAttributeList.clear();

        // The mobile entry is added only when a number exists, its meta is present with at least
        // one key-value pair, and its show mode is not HIDE; mobile is added before email, so a
        // card with both has mobile at child 0 and email at child 1.
        if (!TextUtils.isEmpty(vcard.getMobile())
                && vcard.getMetaMap() != null
                && vcard.getMetaMap().get("mobile") != null
                && vcard.getMetaMap().get("mobile").getAttrKVList().size() > 0
                && vcard.getMetaMap().get("mobile").getShowMode() != ShowMode.HIDE) {
            VCardAttribute mMobileCardAttribute = new VCardAttribute();
            mMobileCardAttribute.setId("mobile");
            mMobileCardAttribute.setValue(vcard.getMobile());
            mMobileCardAttribute.setMeta(vcard.getMetaMap().get("mobile"));
            if (!TextUtils.isEmpty(mMobileCardAttribute.getValue())) {
                mHeadVCardAttributeList.add(mMobileCardAttribute);
            }
        }

        // Email passes the same checks; a card whose mobile meta is hidden but whose email
        // qualifies gets email alone at child 0.
        if (!TextUtils.isEmpty(vcard.getEmail())
                && vcard.getMetaMap() != null
                && vcard.getMetaMap().get("email") != null
                && vcard.getMetaMap().get("email").getAttrKVList().size() > 0
                && vcard.getMetaMap().get("email").getShowMode() != ShowMode.HIDE) {
            VCardAttribute mEmailCardAttribute = new VCardAttribute();
            mEmailCardAttribute.setId("email");
            mEmailCardAttribute.setValue(vcard.getEmail());
            mEmailCardAttribute.setMeta(vcard.getMetaMap().get("email"));
            if (!TextUtils.isEmpty(mEmailCardAttribute.getValue())) {
                mHeadVCardAttributeList.add(mEmailCardAttribute);
            }
        }
    }

    private void getTenementAttribute(VCard vCard) {

        if (vCard == null) {
            return;
        }

        //1、去掉所有HIDE mode 的VCardAttrMeta
        mTenementAttribute.clear();
        List<VCardAttribute> tenementAttribute;
        List<VCardAttribute> newAttribute;
        // Each TenementAttribute from the VCard is modified in place: setExtAttrs replaces its
        // list with the filtered copy, so the VCard itself loses hidden attributes.
        for (TenementAttribute attribute : vCard.getTenementList()) {
            newAttribute = new CopyOnWriteArrayList<>();
            tenementAttribute = attribute.getExtAttrs();
            for (VCardAttribute vCardAttribute : tenementAttribute) {
                VCardAttrMeta vCardAttrMeta = vCardAttribute.getMeta();
                if (vCardAttrMeta != null) {
                    // Logs each attribute that has meta at error level before filtering.
                    Log.e(TAG,"vCardAttribute:" + vCardAttrMeta.getDn() + "vCardAttribute:" + vCardAttribute.getValue() + "vCardAttribute.getOrder:"+vCardAttrMeta.getOrder()+"vCardAttrMeta.getShowMode():"+vCardAttrMeta.getShowMode().getName());
                }
                // Attributes without meta are dropped along with hidden ones; e.g. three
                // attributes, one HIDE and one without meta, leave one child.
                if (vCardAttrMeta != null && vCardAttrMeta.getShowMode() != ShowMode.HIDE) {
                    newAttribute.add(vCardAttribute);
                }
            }
            attribute.setExtAttrs(newAttribute);
            // Tenements are kept even when all their attributes are filtered out, so they still
            // get a group, shown as childless.
            mTenementAttribute.add(attribute);
        }
    }

    private void setExpandableListViewDefaultVision() {
        if (mExpListView == null) {
            return;
        }

        // Expands every group, the childless ones included.
        for (int i = 0, count = getGroupCount(); i < count; i++) {
            mExpListView.expandGroup(i);
        }

        // Each call installs a fresh listener, replacing any earlier one on the view.
        mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes clicks on the head and org groups so they stay expanded;
                // tenement groups return false and toggle normally.
                return groupPosition <= 1;
            }
        });
    }

    public void setOnlineStatus(OnlineStatus result) {
        // Only stored; the head group shows it the next time it is bound, e.g. after
        // notifyDataSetChanged.
        mOnlineStatus = result;
    }

    public OnlineStatus getOnlineStatus() {
        return mOnlineStatus;
    }
}
