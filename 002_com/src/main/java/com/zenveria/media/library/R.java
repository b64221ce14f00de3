package com.zenveria.media.library;

public final class R {
    public static final class color {
        public static final int colorPrimary = 0x71040000;
        public static final int colorPrimaryDark = 0x71040001;
    }
    public static final class drawable {
        public static final int gesture_default_progress = 0x71060000;
        public static final int gesture_play_progress = 0x71060001;
        public static final int gesture_progress = 0x71060002;
        public static final int ic_p_jingyin_b = 0x71060003;
        public static final int ic_p_kuaijin_b = 0x71060004;
        public static final int ic_p_kuaitui_b = 0x71060005;
        public static final int ic_p_liang_b = 0x71060006;
        public static final int ic_p_yin_b = 0x71060007;
        public static final int ic_fav_icon = 0x71060008;
        public static final int ic_lock_icon = 0x71060009;
        public static final int ic_play_pause = 0x7106000a;
        public static final int ic_play_play = 0x7106000b;
        public static final int ic_unfav_icon = 0x7106000c;
        public static final int ic_unlock_icon = 0x7106000d;
        public static final int ic_video_net_bg = 0x7106000e;
        public static final int ic_video_net_bg_other = 0x7106000f;
    }
    public static final class id {
        public static final int back_btn = 0x71050012;
        public static final int collect_btn = 0x7105001b;
        public static final int collect_view = 0x7105001a;
        public static final int empty_click_view = 0x71050009;
        public static final int gesture_duration = 0x71050031;
        public static final int gesture_icon = 0x71050030;
        public static final int gesture_progressbar = 0x71050032;
        public static final int item_desc = 0x71050000;
        public static final int item_image = 0x71050001;
        public static final int item_subtitle = 0x71050002;
        public static final int item_tips = 0x7105000a;
        public static final int item_title = 0x71050003;
        public static final int left_loading_img = 0x71050005;
        public static final int live_source_btn = 0x71050024;
        public static final int loading_content = 0x71050004;
        public static final int loading_txt = 0x71050007;
        public static final int lock_btn = 0x71050027;
        public static final int lock_view = 0x71050026;
        public static final int net_tips_bg = 0x71050028;
        public static final int net_tips_btn = 0x71050029;
        public static final int play_btn = 0x71050015;
        public static final int play_next = 0x71050020;
        public static final int play_next_view = 0x7105001f;
        public static final int play_view = 0x7105001e;
        public static final int progress_container = 0x71050021;
        public static final int pyq_btn = 0x7105000d;
        public static final int qq_btn = 0x7105000f;
        public static final int quality_btn = 0x71050023;
        public static final int quanpin_btn = 0x71050018;
        public static final int recyclerview = 0x71050010;
        public static final int right_loading_img = 0x71050006;
        public static final int seek_bar = 0x71050017;
        public static final int select_icon = 0x71050008;
        public static final int sets_btn = 0x71050025;
        public static final int share_btn = 0x7105001d;
        public static final int share_container = 0x7105000b;
        public static final int share_view = 0x7105001c;
        public static final int tv_btn = 0x71050019;
        public static final int video_bottom_bg = 0x71050014;
        public static final int video_duration = 0x71050016;
        public static final int video_net_btn_bg = 0x7105002d;
        public static final int video_net_btn_img = 0x7105002e;
        public static final int video_net_btn_txt = 0x7105002f;
        public static final int video_net_img = 0x7105002a;
        public static final int video_net_tips = 0x7105002b;
        public static final int video_net_tips_txt = 0x7105002c;
        public static final int video_position = 0x71050022;
        public static final int video_title = 0x71050013;
        public static final int video_top_bg = 0x71050011;
        public static final int wb_btn = 0x7105000e;
        public static final int wx_btn = 0x7105000c;
    }
    public static final class layout {
        public static final int ly_gesture_view = 0x71020009;
        public static final int ly_loading_view = 0x71020000;
        public static final int ly_mobile_tips = 0x71020008;
        public static final int ly_nets_tips = 0x71020007;
        public static final int ly_poster = 0x71020001;
        public static final int ly_sets_item = 0x71020002;
        public static final int ly_tv_item = 0x71020003;
        public static final int ly_video_share = 0x71020004;
        public static final int ly_video_touch = 0x71020005;
        public static final int ly_video_touch_full = 0x71020006;
    }
    public static final class style {
        public static final int title = 0x71030000;
    }
}
