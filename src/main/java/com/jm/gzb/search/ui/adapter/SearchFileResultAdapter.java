/*
 * Shows search results as file rows in a RecyclerView, reading both the row list and the keyword
 * from the ISearchManager passed in at construction. Item count and binding both index
 * searchManager.getSearchWrappers() by position, so that list must match the count the adapter
 * last reported. Every position reports ITEM_TYPE, so rows are built by the private
 * ItemViewHolder. That holder fills the file name, size, description, date and icon from one
 * SearchWrapper and forwards row clicks back to the manager. Each holder registers its views with
 * the skin system in its constructor.
 */
package com.jm.gzb.search.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;

public class SearchFileResultAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<SearchWrapper>> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; 101 and 102 select the
     * shared "more contacts" and "more messages" holders.
     */
    private static final int ITEM_TYPE = 100;
    private static final int MORE_CONTACT_TYPE = 101;
    private static final int MORE_MESSAGE_TYPE = 102;

    private Context mContext;
    private ISearchManager searchManager;
    private LinearLayoutManager mLinearLayoutManager;

    public SearchFileResultAdapter(Context context, ISearchManager searchPresenter) {
        mContext = context;
        searchManager = searchPresenter;
    }

    /**
     * Creates the layout manager on the first call and returns that same instance on later calls.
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
        // branch and gets a file row holder.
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
        // Every position reports the plain item type here, so the default branch of
        // onCreateViewHolder builds each row.
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<SearchWrapper> holderExt, int position) {
        // Dispatches on the holder's class rather than the view type. File rows fetch the wrapper
        // at this position, while the "more" holders get only the current keyword and a null item.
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
        // A null manager yields an empty list, so no bind call ever reaches the manager.
        if (searchManager == null) {
            return 0;
        }
        return searchManager.getSearchWrappers().size();

    }

    /**
     * Row holder for one file result; it keeps the manager so its click listener can report the
     * wrapper that is bound.
     */
    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<SearchWrapper> {
        View v_line;
        TextView txt_filename;
        TextView txt_filesize;
        TextView txt_participant_name;
        TextView txt_date;
        ImageView img_file_icon;

        ISearchManager searchManager;

        public ItemViewHolder(View itemView, ISearchManager searchManager) {
            super(itemView);
            v_line = itemView.findViewById(R.id.v_line);
            txt_filename = (TextView) itemView.findViewById(R.id.txt_filename);
            txt_filesize = (TextView) itemView.findViewById(R.id.txt_filesize);
            txt_participant_name = (TextView) itemView
                    .findViewById(R.id.txt_participant_name);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            img_file_icon = (ImageView) itemView.findViewById(R.id.img_file_icon);
            this.searchManager = searchManager;
            // Skin registration reads the view fields looked up above, so it must run after them.
            setUpSkin();
        }

        static ItemViewHolder from(Context context, ISearchManager searchPresenter) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_search_file_result, null);
            return new ItemViewHolder(itemView, searchPresenter);

        }

        /**
         * Wrappers without a message result clear the row's texts, icon and click listener and
         * return early.
         */
        public void onBindViewHolder(final SearchWrapper itemData, int position) {
            // A wrapper with no message result takes the early-return path, which blanks the row
            // and drops its click listener.
            SearchMessageResult searchMessageResult = itemData.getSearchMessageResult();
            if (searchMessageResult == null) {
                txt_filename.setText("");
                txt_filesize.setText("");
                txt_participant_name.setText("");
                txt_date.setText("");
                img_file_icon.setImageDrawable(null);
                itemView.setOnClickListener(null);
                return;
            }
            // 6: file message
            if (searchMessageResult.getMessageType() == 6) {
                // The icon is matched from the message content, the same string shown as the file
                // name, with R.drawable.gzb_file as the fallback. Other message types clear the
                // icon so a reused row shows no stale one.
                img_file_icon.setImageResource(FileUtils.matchFileIconID(img_file_icon.getContext(), searchMessageResult.getMessageContent(), R.drawable.gzb_file));
            } else {
                img_file_icon.setImageDrawable(null);
            }

            // A preformatted time on the wrapper wins; otherwise the raw message time is formatted
            // by MessageDateFormat.
            if(!TextUtils.isEmpty(itemData.getTime())){
                txt_date.setText(itemData.getTime());
            }else{
                txt_date.setText(MessageDateFormat.getInstance().format(itemView.getContext(), searchMessageResult.getMessageTime()));
            }

            // Empty description or size clears the view's text.
            if (!TextUtils.isEmpty(itemData.getFileMessageDesc())) {
                txt_participant_name.setText(itemData.getFileMessageDesc());
            } else {
                txt_participant_name.setText("");
            }

            if (!TextUtils.isEmpty(itemData.getFileMessageSize())) {
                txt_filesize.setText(itemData.getFileMessageSize());
            } else {
                txt_filesize.setText("");
            }

            // The file name is the message content, the same string used above to pick the icon.
            txt_filename.setText(searchMessageResult.getMessageContent());
            // A new listener is attached on each bind, so a click reports the wrapper bound now,
            // not one from an earlier position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchManager.onItemClick(itemData);
                }
            });
        }

        @Override
        public void setUpSkin() {
            // Pairs each view attribute with a color resource for the skin system: backgrounds for
            // the row and the divider, and text colors for the four labels.
            dynamicAddView(itemView, "background", R.color.color_main_bg);
            dynamicAddView(txt_filename, "textColor", R.color.color_maintext);
            dynamicAddView(txt_participant_name, "textColor", R.color.color_subtext);
            dynamicAddView(txt_filesize, "textColor", R.color.color_subtext);
            dynamicAddView(txt_date, "textColor", R.color.color_subtext);
            dynamicAddView(v_line, "background", R.color.color_sub);
        }
    }
}
