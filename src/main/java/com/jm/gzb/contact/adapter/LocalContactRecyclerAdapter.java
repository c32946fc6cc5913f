/*
 * Shows local phone contacts in a RecyclerView grouped by section key, and builds a SectionIndexer
 * over those sections for fast scrolling. changeData moves itself onto the main thread, swaps in
 * the new list, notifies the view and rebuilds the indexer from runs of equal section keys. Each
 * row shows the contact's name, or its number when the name is empty, and tapping the row or its
 * icon starts a SIP call to the contact's first number.
 */
package com.jm.gzb.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalContactRecyclerAdapter extends RecyclerView.Adapter<LocalContactRecyclerAdapter.ViewHolder> {

    private static final String TAG = "LocalContactRecyclerAdapter";
    private Context mContext;

    public LocalContactRecyclerAdapter(Context context) {
        // With stable ids on, getItemId returns the position, so an id follows a slot in the list,
        // not a contact.
        mContext = context;
        setHasStableIds(true);
    }

    private List<SectionListItem> mLocalContactSectionItems = new ArrayList<SectionListItem>();

    public void changeData(List<SectionListItem> curr) {
        // Off the main thread the call re-posts itself with the same list and returns, so the
        // swap, notify and index rebuild below only ever run on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    changeData(curr);
                }
            });
            return;
        }
        List<SectionListItem> old = swapData(curr);
        // The replaced list is emptied, so a caller must not keep using a list it passed in
        // earlier.
        if (old != null) {
            old.clear();
        }
        // Runs on the UI thread right after the notify and before any layout, so the index already
        // matches the new list when rows refresh.
        updateIndexer();
    }

    private List<SectionListItem> swapData(List<SectionListItem> curr) {
        List<SectionListItem> old;
        // Passing the current list again changes nothing and sends no notify, though changeData
        // still rebuilds the index.
        if (curr == mLocalContactSectionItems) {
            return null;
        } else {
            old = mLocalContactSectionItems;
            mLocalContactSectionItems = curr;
        }
        // Called on the UI thread, as changeData ensures, so the view learns of the new list at
        // once; a null list sends no notify.
        if (curr != null) {
            notifyDataSetChanged();
        }
        return old;
    }

    /**********
     * INDEXER
     **********/
    private int mSectionCounts = 0;
    protected SectionIndexer mIndexer = null;

    /**
     * Counts runs of consecutive equal section keys, not distinct keys. The input is expected to
     * be sorted by section: keys A, B, A count as 3 sections. A null or empty list gives 0
     * sections and an empty indexer.
     */
    private void updateIndexer() {
        String currentSection = null;
        mSectionCounts = 0;
        for (int i = 0; mLocalContactSectionItems != null && i < mLocalContactSectionItems.size(); i++) {
            SectionListItem item = mLocalContactSectionItems.get(i);
            if (isTheSame(currentSection, item.getSection())) {
                // Just go
            } else {
                mSectionCounts++;
                currentSection = item.getSection();
            }
        }

        fillSections();
        mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    private String[] mSections;      // Section titles
    private int[] mCounts;       // Section counts

    /**
     * Fills titles and per-section item counts in one pass. The running tally is not reset at item
     * 0, so when the first change arrives it includes that new item, and 1 is subtracted. Later
     * tallies reset at each change, so they miss their own first item but include the next
     * section's first item, and the last item adds 1 back. Example: keys A,A,A,B,B give tally 4 at
     * index 3, so count[0] = 3; then tally 1 at the last index, so count[1] = 2.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        String previousSection = null;
        String currentSection = null;
        int newSectionIndex = 0;
        int newSectionCounts = 0;
        for (int i = 0; mLocalContactSectionItems != null && i < mLocalContactSectionItems.size(); i++) {
            newSectionCounts++;
            SectionListItem item = mLocalContactSectionItems.get(i);
            currentSection = item.getSection();
            if (isTheSame(previousSection, currentSection)) {
                if (i == mLocalContactSectionItems.size() - 1) {
                    mCounts[newSectionIndex - 1] = newSectionCounts + 1;
                }
            } else {
                mSections[newSectionIndex] = currentSection;
                previousSection = currentSection;
                // It's means section changed, so need add count.
                if (newSectionIndex == 1) {
                    mCounts[0] = newSectionCounts - 1;
                } else if (newSectionIndex != 0) {
                    mCounts[newSectionIndex - 1] = newSectionCounts;
                }
                // Reset count.
                if (i != 0) {
                    newSectionCounts = 0;
                }
                newSectionIndex++;
            }
        }
    }
    /**********
     * INDEXER
     **********/

    private boolean isTheSame(String previousSection, String newSection) {
        if (previousSection == null) {
            // Null keys count as one section of their own; two nulls match each other.
            return newSection == null;
        } else {
            return previousSection.equals(newSection);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_h, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        if (hasStableIds()) {
            return position;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return mLocalContactSectionItems != null ? mLocalContactSectionItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each item is assumed to wrap a LocalContact with at least one number; only the first
        // number is shown and dialed.
        LocalContact localContact = (LocalContact) mLocalContactSectionItems.get(position).getItem();
        String name = localContact.getName();
        String phoneNum = localContact.getNumbers().get(0);
        holder.mTextMain.setText(TextUtils.isEmpty(name) ? phoneNum : name);
        holder.mTextSub.setText(phoneNum);
        GlideUtils.loadNativeImage(mContext, holder.mAvatar, true, R.drawable.ic_icon_tongxunlu);
        // Listeners are recreated on every bind, so a recycled holder dials the contact now bound
        // to it. The icon and the whole row place the same call.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallNumber callNumber = new CallNumber();
                callNumber.setUserName(name);
                callNumber.setCallNumber(phoneNum);
                callNumber.setShowMode(ShowMode.SHOW.getName());
                CallUtils.sipCall(v.getContext(), callNumber);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallNumber callNumber = new CallNumber();
                callNumber.setUserName(name);
                callNumber.setCallNumber(phoneNum);
                callNumber.setShowMode(ShowMode.SHOW.getName());
                CallUtils.sipCall(v.getContext(), callNumber);
            }
        });
    }

    class MySectionIndexer implements SectionIndexer {

        private final String[] mSections;
        private final int[] mPositions;

        /**
         * Turns counts into start positions: counts 3, 2 become positions 0, 3. Titles are trimmed
         * and null becomes empty in the passed array itself, which is the adapter's mSections.
         */
        public MySectionIndexer(String[] sections, int[] counts) {
            if (sections == null || counts == null) {
                throw new NullPointerException();
            }

            if (sections.length != counts.length) {
                throw new IllegalArgumentException(
                        "The sections and counts arrays must have the same length");
            }

            mSections = sections;
            mPositions = new int[counts.length];
            int position = 0;
            for (int i = 0; i < counts.length; i++) {
                if (mSections[i] == null) {
                    mSections[i] = "";
                } else {
                    mSections[i] = mSections[i].trim();
                }

                mPositions[i] = position;
                position += counts[i];
            }
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }

        @Override
        public int getPositionForSection(int section) {
            // A negative section, or an empty indexer, gives -1. A section past the last one falls
            // back to the first section's start position instead of failing.
            if (section < 0 || mPositions.length == 0) {
                return -1;
            }
            if (section > mPositions.length - 1) {
                return mPositions[0];
            }
            return mPositions[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position < 0) {
                return -1;
            }

            int index = Arrays.binarySearch(mPositions, position);

            /*
             * Consider this example: section positions are 0, 3, 5; the supplied
             * position is 4. The section corresponding to position 4 starts at
             * position 3, so the expected return value is 1. Binary search will not
             * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
             * To get from that number to the expected value of 1 we need to negate
             * and subtract 2.
             */
            return index >= 0 ? index : -index - 2;
        }

    }


    /**
     * Looks up the message_item_h row views once per holder. setUpSkin hands the background and
     * text views to the skin base together with the attribute name and resource each one uses.
     */
    public static class ViewHolder extends SkinBaseRecyclerViewHolder {

        public ImageView mAvatar;
        public TextView mTextMain;
        public TextView mTextSub;
        public ImageView mImg;
        public View mDivider;
        public View mBaseItem;

        public ViewHolder(View view) {
            super(view);

            mBaseItem = itemView.findViewById(R.id.baseItem);
            mAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            mTextMain = (TextView) view.findViewById(R.id.textMain);
            mTextSub = (TextView) view.findViewById(R.id.textSub);
            mImg = (ImageView) view.findViewById(R.id.img);
            mDivider = view.findViewById(R.id.divider);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mDivider, "background", R.color.color_sub);
        }
    }
}
