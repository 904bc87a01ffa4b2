package com.sharethis.loopy.sdk;

/**
 * resources
 *
 */
public final class R {
    public static final class id {
        public static final int left_item = 2131165311;
        public static final int left_item_icon = 2131165312;
        public static final int left_item_text = 2131165313;
        public static final int right_item = 2131165314;
        public static final int right_item_icon = 2131165315;
        public static final int right_item_text = 2131165316;
    }

    public static final class layout {
        public static final int st_share_dialog_list = 2130903088;
        public static final int st_share_dialog_row = 2130903089;
    }

    public static final class style {
        public static final int STDialogTheme = 2130968581;
        public static final int STAppLabelTheme = 2130968582;
    }
}
