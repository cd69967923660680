package com.hihonor.uikit.hnanimicon.widget;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820676;

        private string() {
        }
    }

    public static final class styleable {
        public static final int HnAnimIcon_boldIcon = 0;
        public static final int HnAnimIcon_iconBold = 1;
        public static final int HnAnimIcon_iconRegular = 2;
        public static final int HnAnimIcon_iconSrc = 3;
        public static final int[] HnAnimIcon = new int[]{
            com.hihonor.uikit.hnanimicon.widget.R.attr.boldIcon,
            com.hihonor.uikit.hnanimicon.widget.R.attr.iconBold,
            com.hihonor.uikit.hnanimicon.widget.R.attr.iconRegular,
            com.hihonor.uikit.hnanimicon.widget.R.attr.iconSrc};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int boldIcon = 2130968679;
        public static final int iconBold = 2130969440;
        public static final int iconRegular = 2130969444;
        public static final int iconSrc = 2130969447;

        private attr() {
        }
    }
}
