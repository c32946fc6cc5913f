/*
 * Lists mixed search results (contacts, messages and organization users) in a RecyclerView,
 * optionally followed by two trailing "more contacts" and "more messages" rows. The adapter reads
 * the wrapper list and the keyword from the ISearchManager given at construction. When showMore is
 * set, getItemCount adds two to the list size and getItemViewType maps the two positions past the
 * list to the "more" types, so count, type and binding must agree on that layout. The private
 * ItemViewHolder picks one of three paths per wrapper (contact result, message result or user
 * bean) and fills icon and text through CompositeInfoController or Glide. It forwards avatar
 * clicks, row clicks and long clicks to the manager.
 */
package com.jm.gzb.search.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.search.ui.adapter.holder.SearchMoreContactViewHolder;
import com.jm.gzb.search.ui.adapter.holder.SearchMoreMessageViewHolder;
import com.jm.gzb.search.ui.model.ISearchManager;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;

public class SearchResultAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<SearchWrapper>> {

    private static final int ITEM_TYPE = 100;
    private static final int MORE_CONTACT_TYPE = 101;
    private static final int MORE_MESSAGE_TYPE = 102;

    private Context mContext;
    private ISearchManager searchManager;
    private LinearLayoutManager mLinearLayoutManager;
    //是否在列表末尾显示“更多联系人”和“更多消息”项
    private boolean showMore = false;

    /**
     * This form leaves showMore false, so the list holds only the wrappers.
     */
    public SearchResultAdapter(Context context, ISearchManager searchPresenter) {
        mContext = context;
        searchManager = searchPresenter;
    }

    public SearchResultAdapter(Context context, ISearchManager searchPresenter, boolean showMore) {
        mContext = context;
        searchManager = searchPresenter;
        this.showMore = showMore;
    }

    /**
     * Creates the layout manager on the first call and returns the same instance afterwards.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
        }
        return mLinearLayoutManager;
    }

    @Override
    public SkinBaseRecyclerViewHolder<SearchWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than the two "more" types, ITEM_TYPE included, falls to the default
        // branch and gets a result row holder.
        switch (viewType) {
            case MORE_CONTACT_TYPE:
                return SearchMoreContactViewHolder.from(mContext);
            case MORE_MESSAGE_TYPE:
                return SearchMoreMessageViewHolder.from(mContext);
            default:
                return ItemViewHolder.from(mContext, searchManager);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showMore set and 3 wrappers, positions 0 to 2 are ITEM_TYPE, position 3 is
        // MORE_CONTACT_TYPE and position 4 is MORE_MESSAGE_TYPE. getItemCount returns 5 in that
        // case, so no higher position is asked for.
        if (showMore) {
            if (position < searchManager.getSearchWrappers().size()) {
                return ITEM_TYPE;
            } else if (position == searchManager.getSearchWrappers().size()) {
                return MORE_CONTACT_TYPE;
            } else {
                return MORE_MESSAGE_TYPE;
            }
        }
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<SearchWrapper> holderExt, int position) {
        // Only item holders index the wrapper list. The "more" holders sit at positions past its
        // end, so they get the keyword and a null item instead of a get(position) call that would
        // run out of range.
        if (holderExt instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) holderExt;
            SearchWrapper item = searchManager.getSearchWrappers().get(position);
            holder.onBindViewHolder(item, position);
        } else if (holderExt instanceof SearchMoreContactViewHolder) {
            SearchMoreContactViewHolder moreContactViewHolder = (SearchMoreContactViewHolder) holderExt;
            moreContactViewHolder.setKeyWord(searchManager.getKeyWord());
            holderExt.onBindViewHolder(null, position);
        } else if (holderExt instanceof SearchMoreMessageViewHolder) {
            SearchMoreMessageViewHolder moreMessageViewHolder = (SearchMoreMessageViewHolder) holderExt;
            moreMessageViewHolder.setKeyWord(searchManager.getKeyWord());
            holderExt.onBindViewHolder(null, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null manager yields an empty list, even when showMore is set.
        if (searchManager == null) {
            return 0;
        }
        if (showMore) {
            // The two extra rows are the trailing "more contacts" and "more messages" entries that
            // getItemViewType places after the wrappers.
            return searchManager.getSearchWrappers().size() + 2;
        }
        return searchManager.getSearchWrappers().size();
    }

    /**
     * Row holder for a single contact, message or user result; it keeps the manager so its
     * listeners can report the bound wrapper.
     */
    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<SearchWrapper> {
        ImageView iv_icon;
        TextView tv_title;
        TextView sub_title;
        View v_line;
        TextView description_text;
        TextView tv_center_title;
        ISearchManager searchManager;

        /**
         * Icon and title use the platform ids android.R.id.icon and android.R.id.title, and the
         * other views use app ids. Skin registration runs only once all of them are found.
         */
        public ItemViewHolder(View itemView, ISearchManager searchPresenter) {
            super(itemView);
            iv_icon = itemView.findViewById(android.R.id.icon);
            tv_title = itemView.findViewById(android.R.id.title);
            sub_title = itemView.findViewById(R.id.sub_title);
            v_line = itemView.findViewById(R.id.v_line);
            description_text = itemView.findViewById(R.id.description_text);
            tv_center_title = itemView.findViewById(R.id.tv_center_title);
            this.searchManager = searchPresenter;
            setUpSkin();
        }

        static ItemViewHolder from(Context context, ISearchManager searchPresenter) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, null);
            return new ItemViewHolder(itemView, searchPresenter);

        }

        /**
         * The lint suppression covers the visitor label below, which is built by string
         * concatenation.
         */
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final SearchWrapper itemData, int position) {
            // At most one branch below runs, tested in the order contact, message, user bean; a
            // wrapper with more than one of these set is shown as the first non-null one.
            SearchContactResult searchContactResult = itemData.getSearchContactResult();
            SearchMessageResult searchMessageResult = itemData.getSearchMessageResult();
            SearchNodeUserResult.UserBean userBean = itemData.getUserBean();
            if (searchContactResult != null) {
                // Only contact results whose getType() is 0, 1, 2, 5 or 7 get their title and
                // avatar filled. Other types only hide the subtitle and description and leave the
                // title and icon untouched.
                if ((searchContactResult.getType() == 0) || (searchContactResult.getType() == 5) || (searchContactResult.getType() == 1) ||
                        (searchContactResult.getType() == 2) || (searchContactResult.getType() == 7)) {
                    if (searchContactResult.getType() == 1 || searchContactResult.getType() == 3) {
                    }
                    TextView textViewTemp;
                    // When extra info is present, the name goes to the upper title and the info to
                    // the description below it. Otherwise both are set INVISIBLE, which keeps
                    // their space, and the name goes to the centered title instead.
                    if (!TextUtils.isEmpty(searchContactResult.getExtraInfo1())) {
                        description_text.setText(searchContactResult.getExtraInfo1());
                        description_text.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.VISIBLE);
                        tv_center_title.setVisibility(View.GONE);
                        textViewTemp = tv_title;
                    } else {
                        tv_title.setVisibility(View.INVISIBLE);
                        description_text.setVisibility(View.INVISIBLE);
                        tv_center_title.setVisibility(View.VISIBLE);
                        textViewTemp = tv_center_title;
                    }
                    // The chosen view is copied to a final local so the anonymous listener in the
                    // visitor case can capture it.
                    final TextView textView = textViewTemp;
                    final CompositeInfoController mCompositeInfoController = CompositeInfoController.getInstance();
                    // The switch uses the jid type derived from the result id, not
                    // searchContactResult.getType(). Type IdType.WEB_APP is handled here as well.
                    final int searchResultJidType = JMToolkit.instance().getSystemManager().getJidType(searchContactResult.getId());
                    // A jid type not listed below leaves both the icon and the chosen title view
                    // as they were.
                    switch (searchResultJidType) {
                        case IdType.VISITOR:
                            // 访客：名称前加访客标记
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), iv_icon, TargetValue.VCARD_AVATAR_URL);
                            // fitWrapper hands the resolved object to the listener instead of
                            // setting the text itself, which lets the visitor label be prefixed.
                            // Nothing is written if the object is not a SimpleVCard.
                            mCompositeInfoController.fitWrapper(itemView.getContext(), searchContactResult.getId(), textView, new IFitWrapperListener<TextView>() {
                                @Override
                                public void onFit(TextView view, Object obj) {
                                    if (obj instanceof SimpleVCard) {
                                        view.setText("[" + itemView.getResources().getString(R.string.replenish_visitors) + "]" + ((SimpleVCard) obj).getName());
                                    }
                                }
                            });
                            break;
                        case IdType.LOCAL_CONTACT:
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), textView, TargetValue.LOCAL_CONTACTS_NAME);
                            // Local contacts get a fixed address-book drawable instead of a
                            // looked-up avatar.
                            GlideUtils.loadNativeImage(mContext, iv_icon, true, R.drawable.ic_icon_tongxunlu);
                            break;
                        case IdType.USER:
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), iv_icon, TargetValue.VCARD_AVATAR_URL);
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), textView, TargetValue.VCARD_NAME);
                            break;
                        case IdType.CHAT_ROOM:
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), iv_icon, TargetValue.CHATROOM_AVATAR_URL);
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), textView, TargetValue.CHATROOM_NAME);
                            break;
                        case IdType.PUBLIC_ACCOUNT:
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), iv_icon, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), textView, TargetValue.PUBLICACCOUNT_NAME);
                            break;
                        case IdType.WEB_APP:
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), iv_icon, TargetValue.WEBAPP_AVATAR_URL);
                            mCompositeInfoController.fitView(itemView.getContext(), searchContactResult.getId(), textView, TargetValue.WEBAPP_NAME);
                            break;
                    }
                } else {
                    sub_title.setVisibility(View.INVISIBLE);
                    description_text.setVisibility(View.INVISIBLE);
                }
                // Avatar taps report onAvatarClick, row taps report onItemClick, and long presses
                // report onItemLongClick, all with the bound wrapper.
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchManager.onAvatarClick(itemData);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchManager.onItemClick(itemData);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        searchManager.onItemLongClick(itemData);
                        return true;
                    }
                });
            } else if (searchMessageResult != null) {
                // 6: file message
                if (searchMessageResult.getMessageType() == 6) {
                    iv_icon.setImageResource(FileUtils.matchFileIconID(iv_icon.getContext(), searchMessageResult.getMessageContent(), R.drawable.gzb_file));
                }
                // The icon and title come from the conversation the message belongs to, chosen by
                // the jid type of its session id rather than by the sender.
                int jidType = JMToolkit.instance().getSystemManager().getJidType(searchMessageResult.getSessionId());
                switch (jidType) {
                    // Types IdType.VISITOR and IdType.USER use the same vCard lookup. Unlike the
                    // contact branch, no visitor prefix is added here.
                    case IdType.VISITOR:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), iv_icon, TargetValue.VCARD_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), tv_title, TargetValue.VCARD_NAME);
                        break;
                    case IdType.USER:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), iv_icon, TargetValue.VCARD_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), tv_title, TargetValue.VCARD_NAME);
                        break;
                    case IdType.CHAT_ROOM:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), iv_icon, TargetValue.CHATROOM_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), tv_title, TargetValue.CHATROOM_NAME);
                        break;
                    case IdType.PUBLIC_ACCOUNT:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), iv_icon, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), tv_title, TargetValue.PUBLICACCOUNT_NAME);
                        break;
                    case IdType.WEB_APP:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), iv_icon, TargetValue.WEBAPP_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), searchMessageResult.getSessionId(), tv_title, TargetValue.WEBAPP_NAME);
                        break;
                }
                // The right-aligned subtitle shows the message time. A preformatted wrapper time
                // is used when present; otherwise the raw message time is formatted by
                // MessageDateFormat.
                sub_title.setVisibility(View.VISIBLE);
                sub_title.setGravity(Gravity.RIGHT);
                if (!TextUtils.isEmpty(itemData.getTime())) {
                    sub_title.setText(itemData.getTime());
                } else {
                    sub_title.setText(MessageDateFormat.getInstance().format(itemView.getContext(), searchMessageResult.getMessageTime()));
                }
                // An empty show text leaves the description as it was.
                if (!TextUtils.isEmpty(searchMessageResult.getShowText())) {
                    description_text.setText(searchMessageResult.getShowText());
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchManager.onItemClick(itemData);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        searchManager.onItemLongClick(itemData);
                        return true;
                    }
                });
            } else if (userBean != null) {
                // User beans load their avatar URL through Glide, with a default circle-user
                // placeholder. They use the same layout choice as contacts, keyed on whether a
                // position is set: with a position the name is the upper title and the position is
                // the description; without one the name goes to the centered title.
                GlideUtils.loadSmallImage(itemView.getContext(), userBean.getAvatar(), iv_icon, true, R.drawable.gzb_icon_default_circle_user);
                if (!TextUtils.isEmpty(userBean.getPosition())) {
                    description_text.setText(userBean.getPosition());
                    tv_title.setText(userBean.getName());
                    tv_title.setVisibility(View.VISIBLE);
                    description_text.setVisibility(View.VISIBLE);
                    tv_center_title.setVisibility(View.GONE);
                } else {
                    tv_title.setVisibility(View.INVISIBLE);
                    description_text.setVisibility(View.INVISIBLE);
                    tv_center_title.setVisibility(View.VISIBLE);
                    tv_center_title.setText(userBean.getName());
                }
            } else {
                // Wrappers with none of the three results only hide the subtitle and description.
                sub_title.setVisibility(View.INVISIBLE);
                description_text.setVisibility(View.INVISIBLE);
            }


            // These listeners are attached on every bind, whichever branch ran, so each bind
            // replaces whatever was set for an earlier item at this holder.
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchManager.onAvatarClick(itemData);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchManager.onItemClick(itemData);
                }
            });

            // Returning true marks the long press as consumed, so no ordinary click is delivered
            // after it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    searchManager.onItemLongClick(itemData);
                    return true;
                }
            });
        }

        @Override
        public void setUpSkin() {
            // Pairs each view attribute with a color resource for the skin system: backgrounds for
            // the row and the divider, main text color for both titles, and sub text color for the
            // subtitle and description.
            dynamicAddView(itemView, "background", R.color.color_main_bg);
            dynamicAddView(tv_title, "textColor", R.color.color_maintext);
            dynamicAddView(tv_center_title, "textColor", R.color.color_maintext);
            dynamicAddView(sub_title, "textColor", R.color.color_subtext);
            dynamicAddView(description_text, "textColor", R.color.color_subtext);
            dynamicAddView(v_line, "background", R.color.color_sub);
        }
    }
}
