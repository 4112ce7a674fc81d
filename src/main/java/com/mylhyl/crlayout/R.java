package com.mylhyl.crlayout;

public final class R {
	public static final class attr {
		public static final int layoutManager = 0x7f0100ce;
		public static final int load_completed_text = 0x7f010122;
		public static final int load_indeterminate_drawable = 0x7f010121;
		public static final int load_layout = 0x7f01011f;
		public static final int load_text = 0x7f010120;
		public static final int reverseLayout = 0x7f0100d0;
		public static final int spanCount = 0x7f0100cf;
		public static final int stackFromEnd = 0x7f0100d1;
	}
	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f08004c;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f08004d;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f08004e;
	}
	public static final class id {
		public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a RecyclerView.
		 */
		public static final int[] RecyclerView = {
	0x010100c4, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0,
	0x7f0100d1
		};
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] crLayout = {
	0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122
		};
		public static final int crLayout_load_completed_text = 3;
		public static final int crLayout_load_indeterminate_drawable = 2;
		public static final int crLayout_load_layout = 0;
		public static final int crLayout_load_text = 1;
	};
}
