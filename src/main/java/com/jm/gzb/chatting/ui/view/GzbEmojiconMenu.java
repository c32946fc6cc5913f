package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.EmojiconGridAdapter;
import com.jm.gzb.chatting.ui.model.GzbDefaultEmojiconDatas;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.model.GzbEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Emoticon panel of the chat input: one page of emoticons per group, with a tab bar of the group
 * icons below. The small emoji group always comes first and ends with the delete key; the groups
 * given to init (sticker packages, favourites) follow it.
 */
public class GzbEmojiconMenu extends GzbEmojiconMenuBase {
    /** Emoji text of the delete key, as EmojiconGridAdapter draws it. */
    public static final String DELETE_KEY = "em_delete_delete_expression";

    private final List<GzbEmojiconGroupEntity> groups = new ArrayList<>();
    private ViewPager pager;
    private GzbEmojiconScrollTabBar tabBar;

    public GzbEmojiconMenu(Context context) {
        super(context);
        build(context);
    }

    public GzbEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        tabBar = new GzbEmojiconScrollTabBar(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabBar.setTabBarItemClickListener(position -> pager.setCurrentItem(position, false));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabBar.selectedTo(position);
            }
        });
    }

    public void init(List<GzbEmojiconGroupEntity> groupEntities) {
        groups.clear();
        boolean hasNormal = false;
        if (groupEntities != null) {
            for (GzbEmojiconGroupEntity group : groupEntities) {
                if (group.getType() == GzbEmojicon.Type.NORMAL) {
                    hasNormal = true;
                }
            }
        }
        if (!hasNormal) {
            GzbEmojiconGroupEntity emoji = new GzbEmojiconGroupEntity(R.drawable.gzb_selector_cover_small_expression,
                    Arrays.asList(GzbDefaultEmojiconDatas.getData()));
            emoji.setName(getContext().getString(R.string.emoji));
            groups.add(emoji);
        }
        if (groupEntities != null) {
            groups.addAll(groupEntities);
        }

        tabBar.clear();
        final List<View> pages = new ArrayList<>();
        for (GzbEmojiconGroupEntity group : groups) {
            if (group.getIcon() != 0) {
                tabBar.addTab(group.getIcon());
            } else {
                tabBar.addTab(Uri.parse(String.valueOf(group.getIconPath())));
            }
            // each tab icon is labelled with its group's name
            ViewGroup tabs = tabBar.findViewById(R.id.tab_container);
            tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.iv_icon).setContentDescription(group.getName());
            pages.add(createPage(group));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        tabBar.selectedTo(0);
    }

    private View createPage(GzbEmojiconGroupEntity group) {
        List<GzbEmojicon> items = new ArrayList<>(group.getEmojiconList());
        if (group.getType() == GzbEmojicon.Type.NORMAL) {
            GzbEmojicon delete = new GzbEmojicon();
            delete.setType(GzbEmojicon.Type.NORMAL);
            delete.setEmojiText(DELETE_KEY);
            items.add(delete);
        }
        GzbFixedRowHeightGridView grid = new GzbFixedRowHeightGridView(getContext());
        boolean big = group.getType() == GzbEmojicon.Type.BIG_EXPRESSION;
        grid.setNumColumns(big ? 4 : 7);
        grid.setNumRows(big ? 2 : 3);
        final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), 1, items, group.getType()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // each picture is labelled with its emoticon's name (a sticker's, or the manage tile's)
                View view = super.getView(position, convertView, parent);
                view.findViewById(R.id.iv_expression).setContentDescription(getItem(position).getName());
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GzbEmojicon emojicon = adapter.getItem(position);
                if (listener == null || emojicon == null) {
                    return;
                }
                if (DELETE_KEY.equals(emojicon.getEmojiText())) {
                    listener.onDeleteImageClicked();
                } else {
                    listener.onExpressionClicked(emojicon);
                }
            }
        });
        return grid;
    }
}
