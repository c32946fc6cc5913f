/*
 * Adapts a profile card into a two-level editable list: group 0 holds the card's own editable
 * fields, and each later group is one tenement with its editable extra attributes. The constructor
 * and changeData build the group-0 rows from the card's meta map and the presenter's tenement
 * data; the ExpandableListView then pulls counts, items and row types and hands each row to a view
 * holder with the interaction listener. changeData does all of its work on the main looper, then
 * re-expands every group and pins group 0 open.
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

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.holder.editprofile.child.ChildBaseViewHolder;
import com.jm.gzb.contact.adapter.holder.editprofile.group.GroupBaseViewHolder;
import com.jm.gzb.contact.presenter.EditMyProfilePresenter;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Sex;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttrMeta;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditProfileExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks for row actions. The adapter passes the listener to every group and child holder
     * it creates, and it stays null until setListener is called.
     */
    public interface IEditProfileInteractListener{
        void changeAvatar();

        void modifyPwd();

        void changeSex();

        void bindEmail();

        void modifyMainTenement();

        void editAttr(String id, String tid, String dn, String category, String value, boolean isRequired);

        void rebindAuthPhone(String callNumber);
    }

    private static final String TAG = EditProfileExpandableListAdapter.class.getSimpleName();

    /**
     * Id given to the group-0 row that shows the main tenement's display name; that row carries
     * type 2 and no meta.
     */
    public static final String MainTenement = "mainTenement";//主租户

    /*头像、姓名*/
    private List<VCardAttribute> mHeadVCardAttributeList = new CopyOnWriteArrayList<>();

    /**
     * Groups after the header: group n reads entry n - 1. Like the header list, it is
     * copy-on-write, so a pass over it sees a snapshot even if the list is cleared and refilled
     * meanwhile.
     */
    private List<TenementAttribute> mTenementAttribute = new CopyOnWriteArrayList<>();
    final Context mContext;
    private VCard mVCard;
    private ExpandableListView mExpListView;
    private IEditProfileInteractListener mListener = null;
    private EditMyProfilePresenter mPresenter;

    /**
     * mContext and mPresenter must be assigned before the header rows are built, because that step
     * reads string resources and the presenter's tenement data.
     */
    public EditProfileExpandableListAdapter(Context context, EditMyProfilePresenter presenter,
            VCard vCard) {
        this.mContext = context;
        this.mVCard = vCard;
        this.mPresenter = presenter;
        getHeadExtAttrsWithVcard(vCard);
    }

    public void setListener(IEditProfileInteractListener listener){
        this.mListener = listener;
    }

    public ExpandableListView getExpListView() {
        return mExpListView;
    }

    public void setExpListView(ExpandableListView expListView) {
        this.mExpListView = expListView;
    }

    @Override
    public int getGroupCount() {
        // With no card there is nothing to show. Otherwise the count is one header group plus one
        // per tenement entry: two tenements give 3 groups.
        if(mVCard == null){
            return 0;
        }
        if (mTenementAttribute == null || mTenementAttribute.size() == 0) {
            return 1;
        }
        return mTenementAttribute.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(mVCard == null){
            return 0;
        }
        if (groupPosition == 0) {
            return mHeadVCardAttributeList.size();
        }
        // Guards against an empty list, a position past the end, a null tenement, or a tenement
        // with no attribute list; each case yields no children.
        if (mTenementAttribute == null || mTenementAttribute.size() == 0 || groupPosition - 1 >= mTenementAttribute.size()
                || mTenementAttribute.get(groupPosition - 1) == null || mTenementAttribute.get(groupPosition - 1).getExtAttrs() == null) {
            return 0;
        }
        return mTenementAttribute.get(groupPosition - 1).getExtAttrs().size();
    }

    @Override
    public TenementAttribute getGroup(int groupPosition) {
        // Group 0 has no tenement object; its view binds the card itself.
        if (groupPosition == 0) {
            return null;
        }

        return mTenementAttribute.get(groupPosition - 1);
    }

    @Override
    public VCardAttribute getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mHeadVCardAttributeList.get(childPosition);
        }
        // Past the end of a tenement's attributes this returns null instead of throwing;
        // getChildView and getChildType both accept that null.
        if (mTenementAttribute.get(groupPosition - 1).getExtAttrs().size() <= childPosition) {
            return null;
        }
        return mTenementAttribute.get(groupPosition - 1).getExtAttrs().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, and hasStableIds is false, so the list view must not rely on
     * these ids to match rows.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group types are 0 for the header and 2 for a tenement; the holder is chosen by this
        // type, and the matching branch below binds either the card or the tenement.
        int type = getGroupType(groupPosition);
        // Holders always get a non-null main-tenement id: it stays empty when the presenter has no
        // main tenement.
        String mainTenementId = "";
        if(mPresenter.getMainTenement() != null){
            mainTenementId = mPresenter.getMainTenement().getTid();
        }

        GroupBaseViewHolder holder = GroupBaseViewHolder.onCreateViewHolder(mContext, convertView, type, mListener);
        //绑定组项holder
        if (type == 0) {
            holder.onBindViewHolder(isExpanded, false, mVCard, mainTenementId);
        }else if (type == 2) {
            TenementAttribute tenementAttribute = getGroup(groupPosition);
            holder.onBindViewHolder(isExpanded, true, tenementAttribute, mainTenementId);
        }
        return holder.getRootView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VCardAttribute vCardAttribute = getChild(groupPosition, childPosition);
        int childType = getChildType(groupPosition, childPosition);
        // The holder is created or reused for the row type before the null check, so a row past a
        // tenement's attribute list still gets a view, just with nothing bound.
        ChildBaseViewHolder holder = ChildBaseViewHolder.onCreateViewHolder(mContext, convertView, childType, mListener);
        //绑定子项holder
        if (vCardAttribute != null) {
            holder.onBindViewHolder(vCardAttribute);
        }

        return holder.getRootView();
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (groupPosition == 0) {
            return 0;
        }else{
            return 2;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Five child type slots are declared; getChildType below returns only 3 and 4, which fit
        // inside this range.
        int numberOfGroupItemType = 1 + 1 + 1 + 1 + 1;

        return numberOfGroupItemType;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only header rows built with type 1 and the avatar id use the avatar layout (4). Every
        // other row, including the main-tenement row (type 2) and a null child, uses the plain
        // layout (3).
        VCardAttribute attr = getChild(groupPosition, childPosition);
        if (attr == null) {
            return 3;
        }
        if (attr.getType() == 1) {
            if (attr.getId().equals("avatar")) {
                return 4;
            }
        }

        return 3;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Safe to call off the UI thread: the data swap, the row rebuild, the notify and the
     * re-expansion are all posted to the main looper, where adapter notifications must run.
     */
    public void changeData(VCard curr) {
        final VCard data = curr;

        (new Handler(Looper.getMainLooper())).post(new Runnable() {

            @Override
            public void run() {
                // The order matters. The card is swapped first, the header rows are rebuilt from
                // the new card, the list is notified, and only then are groups expanded, so
                // expansion loops over the new group count.
                swapData(data);
                // A null card leaves the old header rows in place, but mVCard is then null, so
                // every count returns 0 and nothing shows.
                getHeadExtAttrsWithVcard(data);
                notifyDataSetChanged();
                setExpandableListViewDefaultVision();
            }
        });
    }

    /**
     * Returns the card that was replaced, or null when the same object is passed again; in that
     * case the field is left alone.
     */
    private VCard swapData(VCard curr) {
        VCard old;
        if (curr == mVCard) {
            return null;
        } else {
            old = mVCard;
            mVCard = curr;
        }
        return old;
    }

    /**
     * Expands every group, then consumes clicks on group 0 so the header cannot collapse. Other
     * groups return false and keep the default expand/collapse toggle.
     */
    private void setExpandableListViewDefaultVision(){
        if(mExpListView == null){
            return;
        }
        int count  = getGroupCount();
        for(int i = 0 ; i < count ; i++){
            mExpListView.expandGroup(i);
        }
        mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if(groupPosition == 0){
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    /**
     * Keeps only attributes whose meta is present, editable and not HIDE. A tenement with a null
     * list or with nothing left after filtering is dropped. Example: a tenement with three
     * attributes, one hidden and one read-only, survives with one.
     */
    private void getTenementAttribute(VCard vcard) {
        if (vcard == null) {
            return;
        }

        // Cleared before the loop, so each call rebuilds the groups from scratch and never appends
        // to earlier results.
        mTenementAttribute.clear();
        for (TenementAttribute tenementAttribute : vcard.getTenementList()) {
            List<VCardAttribute> extAttrs = tenementAttribute.getExtAttrs();
            if (extAttrs == null) {
                continue;
            }
            List<VCardAttribute> modifyAttributes = new CopyOnWriteArrayList<VCardAttribute>();
            for (VCardAttribute extAttr : extAttrs) {
                VCardAttrMeta vCardMetaModel = extAttr.getMeta();
                if (vCardMetaModel != null) {
                    if (vCardMetaModel.isEditable()) {
                        ShowMode showMode = vCardMetaModel.getShowMode();
                        if (showMode != ShowMode.HIDE) {
                            modifyAttributes.add(extAttr);
                        }
                    }
                }
            }

            if (modifyAttributes.size() == 0) {
                continue;
            }
            // The filtered list replaces the tenement's own attribute list, so the card's tenement
            // object is changed in place, not copied.
            tenementAttribute.setExtAttrs(modifyAttributes);
            mTenementAttribute.add(tenementAttribute);
        }
        Log.e(TAG, "getTenementAttribute:" + "mTenementAttribute.size()" + mTenementAttribute.size());
    }

    /**
     * Rebuilds the header rows from scratch in a fixed order: avatar, name, English name, gender,
     * signature, mobile, email, note, then the main tenement. Each field row is added only when
     * its meta-map entry exists, is editable and is not HIDE, so a card whose map has only name
     * and email yields two rows.
     */
    private void getHeadExtAttrsWithVcard(VCard vcard) {

        if (vcard == null) {
            return;
        }
        // Runs only after the null check, so a null card keeps the previous rows.
        mHeadVCardAttributeList.clear();
        /*头像*/
        VCardAttrMeta avatarVCardAttrMeta = vcard.getMetaMap().get("avatar");
        if (avatarVCardAttrMeta != null && avatarVCardAttrMeta.isEditable()) {
            ShowMode showMode = avatarVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute avatarMetaAttribute = new VCardAttribute();
                avatarMetaAttribute.setId("avatar");
                avatarMetaAttribute.setValue(vcard.getAvatarUrl());
                avatarMetaAttribute.setMeta(avatarVCardAttrMeta);
                // Type 1 marks rows backed by card meta. getChildType combines it with the avatar
                // id to pick the avatar layout.
                avatarMetaAttribute.setType(1);
                mHeadVCardAttributeList.add(avatarMetaAttribute);
            }
        }

        /*姓名*/
        VCardAttrMeta nameVCardAttrMeta = vcard.getMetaMap().get("name");
        if (nameVCardAttrMeta != null && nameVCardAttrMeta.isEditable()) {
            ShowMode showMode = nameVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute nameMetaAttribute = new VCardAttribute();
                nameMetaAttribute.setId("name");
                nameMetaAttribute.setValue(vcard.getName());
                nameMetaAttribute.setMeta(nameVCardAttrMeta);
                nameMetaAttribute.setType(1);
                mHeadVCardAttributeList.add(nameMetaAttribute);
            }
        }

        /*英文名*/
        VCardAttrMeta engNameVCardAttrMeta = vcard.getMetaMap().get("englishName");
        if (engNameVCardAttrMeta != null && engNameVCardAttrMeta.isEditable()) {
            ShowMode showMode = engNameVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute engNameMetaAttribute = new VCardAttribute();
                engNameMetaAttribute.setId("englishName");
                engNameMetaAttribute.setValue(vcard.getEnglishName());
                engNameMetaAttribute.setMeta(engNameVCardAttrMeta);
                engNameMetaAttribute.setType(1);
                mHeadVCardAttributeList.add(engNameMetaAttribute);
            }
        }

        /*性别*/
        VCardAttrMeta sexVCardAttrMeta = vcard.getMetaMap().get("gender");
        if (sexVCardAttrMeta != null && sexVCardAttrMeta.isEditable()) {
            ShowMode showMode = sexVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute sexAttribute = new VCardAttribute();
                sexAttribute.setId("gender");
                String sexSth = "";
                // Only MALE and FEMALE map to a localized label; any other value shows an empty
                // string.
                if (vcard.getSex() == Sex.MALE) {
                    sexSth = mContext.getString(R.string.my_card_male);
                } else if (vcard.getSex() == Sex.FEMALE) {
                    sexSth = mContext.getString(R.string.my_card_female);
                }
                sexAttribute.setValue(sexSth);
                sexAttribute.setMeta(sexVCardAttrMeta);
                sexAttribute.setType(1);
                mHeadVCardAttributeList.add(sexAttribute);
            }
        }

        /*个性签名*/
        VCardAttrMeta sigVCardAttrMeta = vcard.getMetaMap().get("signature");
        if (sigVCardAttrMeta != null && sigVCardAttrMeta.isEditable()) {
            ShowMode showMode = sigVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute sigAttribute = new VCardAttribute();
                sigAttribute.setId("signature");
                sigAttribute.setValue(vcard.getSignature());
                sigAttribute.setMeta(sigVCardAttrMeta);
                sigAttribute.setType(1);
                mHeadVCardAttributeList.add(sigAttribute);
            }
        }

        /*手机号*/
        VCardAttrMeta authPhoneVCardAttrMeta = vcard.getMetaMap().get("mobile");
        if (authPhoneVCardAttrMeta != null && authPhoneVCardAttrMeta.isEditable()) {
            ShowMode showMode = authPhoneVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute mobileAttribute = new VCardAttribute();
                mobileAttribute.setId("mobile");
                // An empty or null mobile number is replaced with the localized "not bound" text,
                // so the row never shows blank.
                if (TextUtils.isEmpty(vcard.getMobile())) {
                    mobileAttribute.setValue(mContext.getString(R.string.qx_notbound));
                } else {
                    mobileAttribute.setValue(vcard.getMobile());
                }
                mobileAttribute.setMeta(authPhoneVCardAttrMeta);
                mobileAttribute.setType(1);
                mHeadVCardAttributeList.add(mobileAttribute);
            }
        }
        
        /* 工作邮箱 */
        VCardAttrMeta workMailVCardAttrMeta = vcard.getMetaMap().get("email");
        if(workMailVCardAttrMeta != null && workMailVCardAttrMeta.isEditable()) {
            ShowMode showMode = workMailVCardAttrMeta.getShowMode();
            if(showMode != ShowMode.HIDE) {
                VCardAttribute workMailAttribute = new VCardAttribute();
                workMailAttribute.setId("email");
                // Same rule as mobile: an empty email shows the "not bound" text instead.
                if(TextUtils.isEmpty(vcard.getEmail())){
                    workMailAttribute.setValue(mContext.getString(R.string.qx_notbound));
                }else{
                    workMailAttribute.setValue(vcard.getEmail());
                }
                workMailAttribute.setMeta(workMailVCardAttrMeta);
                workMailAttribute.setType(1);
                mHeadVCardAttributeList.add(workMailAttribute);
            }
        }

        /*个人说明*/
        VCardAttrMeta noteVCardAttrMeta = vcard.getMetaMap().get("note");
        if (noteVCardAttrMeta != null && noteVCardAttrMeta.isEditable()) {
            ShowMode showMode = noteVCardAttrMeta.getShowMode();
            if (showMode != ShowMode.HIDE) {
                VCardAttribute sigAttribute = new VCardAttribute();
                sigAttribute.setId("note");
                sigAttribute.setValue(vcard.getNote());
                sigAttribute.setMeta(noteVCardAttrMeta);
                sigAttribute.setType(1);
                mHeadVCardAttributeList.add(sigAttribute);
            }
        }

        /*主租户*/
        if (mPresenter.getTenementList() != null && mPresenter.getTenementList().size() > 0) {
            //显示主租户修改项
            if(mPresenter.getMainTenement() != null) {
                VCardAttribute modifyMainTenementAttribute = new VCardAttribute();
                modifyMainTenementAttribute.setId(MainTenement);
                modifyMainTenementAttribute.setValue(mPresenter.getMainTenement().getDisplayName() + "");
                modifyMainTenementAttribute.setType(2);
                mHeadVCardAttributeList.add(modifyMainTenementAttribute);
            }
        }
    }
}
