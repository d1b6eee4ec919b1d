package com.bradaren.belle.aligames.resources;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int bg_loading_view = 2130837505;
        public static final int sdk_init_loading = 2130837506;
    }

    public static final class id {
        public static final int iv_icon = 2131165185;
        public static final int ll_content = 2131165184;
        public static final int tv_text = 2131165186;
    }

    public static final class layout {
        public static final int loading_view = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131099648;
    }

    public static final class xml {
        public static final int apollo_file_paths = 2130968576;
    }
}
