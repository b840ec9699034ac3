package com.sellenor.um_module;

public final class R {
    private R() {}

    public static final class style {
        public static final int Theme_UMDefault = 2131755391;
        public static final int umeng_socialize_popup_dialog = 2131755549;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131689499;
        public static final int umeng_socialize_sharetodouban = 2131689642;
        public static final int umeng_socialize_sharetolinkin = 2131689643;
        public static final int umeng_socialize_sharetorenren = 2131689644;
        public static final int umeng_socialize_sharetosina = 2131689645;
        public static final int umeng_socialize_sharetotencent = 2131689646;
        public static final int umeng_socialize_sharetotwitter = 2131689647;

        private string() {}
    }

    public static final class layout {
        public static final int demo = 2131427409;
        public static final int socialize_share_menu_item = 2131427602;
        public static final int umeng_socialize_oauth_dialog = 2131427617;
        public static final int umeng_socialize_share = 2131427618;

        private layout() {}
    }

    public static final class id {
        public static final int progress_bar_parent = 2131231182;
        public static final int root = 2131231232;
        public static final int socialize_image_view = 2131231277;
        public static final int socialize_text_view = 2131231278;
        public static final int umeng_back = 2131231527;
        public static final int umeng_del = 2131231528;
        public static final int umeng_image_edge = 2131231529;
        public static final int umeng_share_btn = 2131231530;
        public static final int umeng_share_icon = 2131231531;
        public static final int umeng_socialize_follow = 2131231532;
        public static final int umeng_socialize_follow_check = 2131231533;
        public static final int umeng_socialize_share_bottom_area = 2131231534;
        public static final int umeng_socialize_share_edittext = 2131231535;
        public static final int umeng_socialize_share_titlebar = 2131231536;
        public static final int umeng_socialize_share_word_num = 2131231537;
        public static final int umeng_socialize_titlebar = 2131231538;
        public static final int umeng_title = 2131231539;
        public static final int umeng_web_title = 2131231540;
        public static final int webView = 2131231571;

        private id() {}
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131165676;
        public static final int umeng_socialize_btn_bg = 2131165677;
        public static final int umeng_socialize_copy = 2131165678;
        public static final int umeng_socialize_copyurl = 2131165679;
        public static final int umeng_socialize_delete = 2131165680;
        public static final int umeng_socialize_edit_bg = 2131165681;
        public static final int umeng_socialize_fav = 2131165682;
        public static final int umeng_socialize_menu_default = 2131165683;
        public static final int umeng_socialize_more = 2131165684;
        public static final int umeng_socialize_qq = 2131165685;
        public static final int umeng_socialize_qzone = 2131165686;
        public static final int umeng_socialize_share_music = 2131165687;
        public static final int umeng_socialize_share_video = 2131165688;
        public static final int umeng_socialize_share_web = 2131165689;
        public static final int umeng_socialize_sina = 2131165690;
        public static final int umeng_socialize_wechat = 2131165691;
        public static final int umeng_socialize_wxcircle = 2131165692;

        private drawable() {}
    }
}
