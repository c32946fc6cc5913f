package androidx.recyclerview;

/**
 * Description: Android 资源索引类
 * <p>
 */
public final class R {

    private R() {
    }

    /**
     * attr
     */

    public static final class attr {
        public static int fastScrollEnabled = 2130903217;
        public static int fastScrollHorizontalThumbDrawable = 2130903218;
        public static int fastScrollHorizontalTrackDrawable = 2130903219;
        public static int fastScrollVerticalThumbDrawable = 2130903220;
        public static int fastScrollVerticalTrackDrawable = 2130903221;

        public static int layoutManager = 2130903263;
        public static int recyclerViewStyle = 2130903384;
        public static int reverseLayout = 2130903385;

        public static int spanCount = 2130903407;
        public static int stackFromEnd = 2130903420;

        private attr() {
        }
    }

    /**
     * id
     */

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131230868;

        private id() {
        }
    }

    /**
     * dimen
     */

    public static final class dimen {

        public static int fastscroll_default_thickness = 2131099791;
        public static int fastscroll_margin = 2131099792;
        public static int fastscroll_minimum_range = 2131099793;

        public static int item_touch_helper_max_drag_scroll_per_frame = 2131099825;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131099826;
        public static int item_touch_helper_swipe_escape_velocity = 2131099827;

        private dimen() {
        }
    }

    /**
     * 内部数组资源和数组索引
     */

    public static final class styleable {
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130903217, 2130903218, 2130903219,
                2130903220, 2130903221, 2130903263, 2130903385, 2130903407, 2130903420};
        public static int RecyclerView_android_orientation;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;

        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_stackFromEnd = 11;

        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

        private styleable() {
        }
    }

}
