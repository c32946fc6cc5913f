/*
 * Binds one editable vCard attribute row. The title comes from the meta display name or an
 * id-based string resource, and the content shows the raw value. A click handler is then chosen by
 * attribute id. Ids mobile, email and mainTenement call dedicated listener actions and make the
 * trailing arrow forward to the row click. Gender gets only a row click, and every other id opens
 * a generic editor through editAttr with the id, meta fields, category and value.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

public class ExtAttrViewHolder extends ChildBaseViewHolder {

    private TextView textTitle;
    private TextView textContent;
    private ImageView imgBack;
    /**
     * Same view as the inherited mView, kept in this field so the click handlers can call
     * callOnClick on the row.
     */
    private View itemView;

    public ExtAttrViewHolder(Context context, View mView, EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        super(context, mView, listener);
        itemView = mView;
        textTitle = (TextView) mView.findViewById(R.id.textTitle);
        textContent = (TextView) mView.findViewById(R.id.textContent);
        imgBack = (ImageView) mView.findViewById(R.id.imgBack);
        setUpSkin();
    }

    @Override
    public void setUpSkin() {
        dynamicAddView(baseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(textTitle, "textColor", R.color.color_subtext);
        dynamicAddView(textContent, "textColor", R.color.color_maintext);
        dynamicAddView(divider, "background", R.color.color_sub);
        dynamicAddView(imgBack, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_maintext);
    }

    @Override
    public void onBindViewHolder(final VCardAttribute vCardAttribute) {
        if (vCardAttribute == null) {
            return;
        }
        // The title falls back to getDefaultDN when meta is null or its display name is empty; for
        // example, a meta-less attribute with id jobNumber shows the my_card_jobnumber string.
        if (vCardAttribute.getMeta() != null && !TextUtils.isEmpty(vCardAttribute.getMeta().getDn())) {
            textTitle.setText(vCardAttribute.getMeta().getDn());
        } else {
            textTitle.setText(getDefaultDN(vCardAttribute.getId()));
        }
        textContent.setText(vCardAttribute.getValue());
        // The bound attribute is stored as the arrow view's tag.
        imgBack.setTag(vCardAttribute);

        // Id matching is exact and case-sensitive; an id of Mobile falls through to the generic
        // editor branch.
        if (vCardAttribute.getId().equals("mobile")) {
            // The number is captured at bind time, so a click passes the value that was shown when
            // the row was bound.
            final String phoneNum = vCardAttribute.getValue();
            //手机号码绑定
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.rebindAuthPhone(phoneNum);
                    }
                }
            });
            // callOnClick runs the row's own listener, so tapping the arrow behaves exactly like
            // tapping the row.
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.callOnClick();
                }
            });
        } else if (vCardAttribute.getId().equals("gender")) {
            //性别
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.changeSex();
                    }
                }
            });
        } else if (vCardAttribute.getId().equals("email")) {
            //邮箱绑定
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.bindEmail();
                    }
                }
            });
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.callOnClick();
                }
            });
        } else if (vCardAttribute.getId().equals("mainTenement")) {
            //主营业务
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.modifyMainTenement();
                    }
                }
            });
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.callOnClick();
                }
            });
        } else {
            //编辑其他属性
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category is resolved when clicked, preferring a non-empty meta category;
                    // with no meta, id telephone yields callNum through getDefaultCategory.
                    String category;
                    if (vCardAttribute.getMeta() != null && !TextUtils.isEmpty(vCardAttribute.getMeta().getCategory())) {
                        category = vCardAttribute.getMeta().getCategory();
                    } else {
                        category = getDefaultCategory(vCardAttribute.getId());
                    }
                    if (mListener != null) {
                        // Without meta, tid and display name are sent as empty strings and
                        // required as false; the display name sent is the raw meta value, not the
                        // fallback title.
                        mListener.editAttr(vCardAttribute.getId(),
                                vCardAttribute.getMeta() == null ? "" : vCardAttribute.getMeta().getTid(),
                                vCardAttribute.getMeta() == null ? "" : vCardAttribute.getMeta().getDn(),
                                category,
                                vCardAttribute.getValue(),
                                vCardAttribute.getMeta() == null ? false : vCardAttribute.getMeta().isRequired());
                    }
                }
            });
        }
    }

    @Override
    public String getDefaultDN(String id) {
        // Unrecognised ids return an empty string, which leaves the title blank.
        String id_dn = "";
        if (id.equals("telephone")) {
            id_dn = mContext.getString(R.string.my_card_telephone);
        } else if (id.equals("jobNumber")) {
            id_dn = mContext.getString(R.string.my_card_jobnumber);
        } else if (id.equals("extTelephone")) {
            id_dn = mContext.getString(R.string.my_card_extension);
        } else if (id.equals("mobile")) {
            id_dn = mContext.getString(R.string.my_card_mobile);
        } else if (id.equals("name")) {
            id_dn = mContext.getString(R.string.my_card_name);
        } else if (id.equals("englishName")) {
            id_dn = mContext.getString(R.string.my_card_eng_name);
        } else if (id.equals("gender")) {
            id_dn = mContext.getString(R.string.my_card_gender);
        } else if (id.equals("signature")) {
            id_dn = mContext.getString(R.string.edit_signature);
        } else if (id.equals("email")) {
            id_dn = mContext.getString(R.string.email);
        } else if (id.equals("workEmail")) {
            id_dn = mContext.getString(R.string.my_card_work_email);
        } else if (id.equals("orgunit")) {
            id_dn = mContext.getString(R.string.my_card_department);
        } else if (id.equals("position")) {
            id_dn = mContext.getString(R.string.my_card_positiont);
        } else if (id.equals("mainTenement")) {
            id_dn = mContext.getString(R.string.my_card_main_business);
        }
        return id_dn;
    }

    @Override
    public String getDefaultCategory(String id) {
        // Ids not matched below keep normal, including orgunit, position and mainTenement;
        // telephone, extTelephone and mobile map to callNum, and email and workEmail map to email.
        String category = "normal";
        if (id.equals("telephone")) {
            category = "callNum";
        } else if (id.equals("jobNumber")) {
            category = "normal";
        } else if (id.equals("extTelephone")) {
            category = "callNum";
        } else if (id.equals("mobile")) {
            category = "callNum";
        } else if (id.equals("name")) {
            category = "normal";
        } else if (id.equals("englishName")) {
            category = "normal";
        } else if (id.equals("gender")) {
            category = "normal";
        } else if (id.equals("signature")) {
            category = "normal";
        } else if (id.equals("email")) {
            category = "email";
        } else if (id.equals("workEmail")) {
            category = "email";
        }
        return category;
    }
}
