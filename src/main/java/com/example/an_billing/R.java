package com.example.an_billing;

public final class R {

    public static final class string {
        public static final int action_settings = 2131099716;
        public static final int app_name = 2131099717;
        public static final int hello_world = 2131099726;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230885;
        public static final int AppTheme = 2131230886;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165205;
        public static final int activity_vertical_margin = 2131165263;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837636;
    }

    public static final class layout {
        public static final int activity_main = 2130903067;
    }
}
