package com.example.library;

public final class R {
    public static final class attr {
        public static final int contentView=0x7f0100d4;
        public static final int headerView=0x7f0100d3;
        public static final int isHeaderParallax=0x7f0100d6;
        public static final int ptrAdapterViewBackground=0x7f0100d0;
        public static final int ptrAnimationStyle=0x7f0100cc;
        public static final int ptrDrawable=0x7f0100c6;
        public static final int ptrDrawableBottom=0x7f0100d2;
        public static final int ptrDrawableEnd=0x7f0100c8;
        public static final int ptrDrawableStart=0x7f0100c7;
        public static final int ptrDrawableTop=0x7f0100d1;
        public static final int ptrHeaderBackground=0x7f0100c1;
        public static final int ptrHeaderSubTextColor=0x7f0100c3;
        public static final int ptrHeaderTextAppearance=0x7f0100ca;
        public static final int ptrHeaderTextColor=0x7f0100c2;
        public static final int ptrListViewExtrasEnabled=0x7f0100ce;
        public static final int ptrMode=0x7f0100c4;
        public static final int ptrOverScroll=0x7f0100c9;
        public static final int ptrRefreshableViewBackground=0x7f0100c0;
        public static final int ptrRotateDrawableWhilePulling=0x7f0100cf;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f0100cd;
        public static final int ptrShowIndicator=0x7f0100c5;
        public static final int ptrSubHeaderTextAppearance=0x7f0100cb;
        public static final int zoomView=0x7f0100d5;
    }
    public static final class color {
        public static final int refresh_text=0x7f0a0048;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f07005a;
        public static final int header_footer_top_bottom_padding=0x7f07005b;
        public static final int indicator_corner_radius=0x7f070063;
        public static final int indicator_internal_padding=0x7f070064;
        public static final int indicator_right_padding=0x7f070065;
    }
    public static final class drawable {
        public static final int default_ptr_flip=0x7f020060;
        public static final int default_ptr_rotate=0x7f020061;
        public static final int empty_view_btn_bg=0x7f020063;
        public static final int indicator_arrow=0x7f020069;
        public static final int indicator_bg_bottom=0x7f02006a;
        public static final int indicator_bg_top=0x7f02006b;
        public static final int minilogo=0x7f020071;
        public static final int uvv_common_ic_loading_icon=0x7f020093;
        public static final int wheel_bg=0x7f020094;
        public static final int wheel_val=0x7f020095;
    }
    public static final class id {
        public static final int both=0x7f0b0029;
        public static final int btn_text=0x7f0b00bf;
        public static final int disabled=0x7f0b002a;
        public static final int error_loyout=0x7f0b0286;
        public static final int fl_inner=0x7f0b0287;
        public static final int flip=0x7f0b0030;
        public static final int gridview=0x7f0b0004;
        public static final int loading_loyout=0x7f0b0284;
        public static final int loading_text=0x7f0b0285;
        public static final int manualOnly=0x7f0b002b;
        public static final int message_text=0x7f0b00be;
        public static final int pullDownFromTop=0x7f0b002c;
        public static final int pullFromEnd=0x7f0b002d;
        public static final int pullFromStart=0x7f0b002e;
        public static final int pullUpFromBottom=0x7f0b002f;
        public static final int pull_to_refresh_image=0x7f0b0288;
        public static final int pull_to_refresh_progress=0x7f0b0289;
        public static final int pull_to_refresh_sub_text=0x7f0b028b;
        public static final int pull_to_refresh_text=0x7f0b028a;
        public static final int rotate=0x7f0b0031;
        public static final int scrollview=0x7f0b000a;
        public static final int webview=0x7f0b000d;
    }
    public static final class layout {
        public static final int pull_to_refresh_empty_view=0x7f04009a;
        public static final int pull_to_refresh_header_horizontal=0x7f04009b;
        public static final int pull_to_refresh_header_vertical=0x7f04009c;
    }
    public static final class string {
        public static final int app_name=0x7f060045;
        public static final int loading=0x7f0600c4;
        public static final int pull_to_refresh_pull_label=0x7f0600f3;
        public static final int pull_to_refresh_refreshing_label=0x7f0600f4;
        public static final int pull_to_refresh_release_label=0x7f0600f5;
        public static final int reload=0x7f060107;
    }
    public static final class style {
        public static final int Universal_Widget_ProgressBar=0x7f080121;
    }
    public static final class styleable {
        public static final int[] PullToRefresh = {
            0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3,
            0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7,
            0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb,
            0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf,
            0x7f0100d0, 0x7f0100d1, 0x7f0100d2
        };
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrMode = 4;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.
          */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] PullToZoomView = {
            0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6
        };
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#contentView}
          attribute's value can be found in the {@link #PullToZoomView} array.
          */
        public static final int PullToZoomView_contentView = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#headerView}
          attribute's value can be found in the {@link #PullToZoomView} array.
          */
        public static final int PullToZoomView_headerView = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#isHeaderParallax}
          attribute's value can be found in the {@link #PullToZoomView} array.
          */
        public static final int PullToZoomView_isHeaderParallax = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.library.R.attr#zoomView}
          attribute's value can be found in the {@link #PullToZoomView} array.
          */
        public static final int PullToZoomView_zoomView = 2;
    }
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f05000f;
        public static final int slide_in_from_top=0x7f050010;
        public static final int slide_out_to_bottom=0x7f050011;
        public static final int slide_out_to_top=0x7f050012;
    }
}
