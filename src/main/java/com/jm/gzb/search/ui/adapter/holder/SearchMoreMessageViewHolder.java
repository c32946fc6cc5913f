/*
 * Renders a row whose title reads as the search prefix followed by the quoted keyword, with part
 * of it coloured. Tapping the row opens SearchMessageActivity for that keyword. The keyword comes
 * from setKeyWord and is read both at bind time and at click time.
 */
package com.jm.gzb.search.ui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.search.ui.activity.SearchMessageActivity;
import com.jm.gzb.search.ui.model.SearchWrapper;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;

public class SearchMoreMessageViewHolder extends SkinBaseRecyclerViewHolder<SearchWrapper> {

    /**
     * Appended to the title as plain text, so a null keyword shows as the text "null" in quotes.
     */
    private String keyWord;
    private ImageView mAvatarView;
    private TextView mTitleView;
    private View mSubTitleView;
    private TextView mDescriptionView;

    public SearchMoreMessageViewHolder(View itemView) {
        super(itemView);
        // Views are found by the platform icon and title ids and by app ids for the subtitle and
        // description.
        mAvatarView = (ImageView) ViewUtils.findViewById(itemView, android.R.id.icon);
        mTitleView = (TextView) ViewUtils.findViewById(itemView, android.R.id.title);
        mSubTitleView = ViewUtils.findViewById(itemView, R.id.sub_title);
        mDescriptionView = (TextView) ViewUtils.findViewById(itemView, R.id.description_text);
    }

    public static SearchMoreMessageViewHolder from(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_search_more_message, null);
        return new SearchMoreMessageViewHolder(itemView);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void setUpSkin() {

    }

    @Override
    public void onBindViewHolder(SearchWrapper itemData, int position) {
        // The title is the localized search prefix, then a single quote, the keyword and a closing
        // quote; the keyword abc gives prefix + 'abc'.
        CharSequence msg = new StringBuilder().append(mContext.getString(R.string.search_search)).append("'").append(keyWord).append("'");
        Spannable ss = new SpannableStringBuilder(msg);
        // highlight everything after the two-character search prefix
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#66CC99")), 2, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span built above is what makes part of the title coloured; mContext comes from the
        // base holder.
        mTitleView.setText(ss);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = itemView.getContext();
                // The message search screen is started only when the row's context is an Activity;
                // for any other context the click does nothing.
                if(context instanceof Activity){
                    SearchMessageActivity.startActivityWithKeyWord(context,keyWord);
                }
            }
        });
    }
}
