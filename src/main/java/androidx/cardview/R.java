package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static int cardBackgroundColor = 0x7f04007b;

        public static int cardCornerRadius = 0x7f04007c;

        public static int cardElevation = 0x7f04007d;

        public static int cardMaxElevation = 0x7f04007f;

        public static int cardPreventCornerOverlap = 0x7f040080;

        public static int cardUseCompatPadding = 0x7f040081;

        public static int cardViewStyle = 0x7f040082;

        public static int contentPadding = 0x7f0400de;

        public static int contentPaddingBottom = 0x7f0400df;

        public static int contentPaddingLeft = 0x7f0400e1;

        public static int contentPaddingRight = 0x7f0400e2;

        public static int contentPaddingTop = 0x7f0400e4;

        private attr() {}
    }

    public static final class color {
        public static int cardview_dark_background = 0x7f06002c;

        public static int cardview_light_background = 0x7f06002d;

        public static int cardview_shadow_end_color = 0x7f06002e;

        public static int cardview_shadow_start_color = 0x7f06002f;

        private color() {}
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 0x7f070050;

        public static int cardview_default_elevation = 0x7f070051;

        public static int cardview_default_radius = 0x7f070052;

        private dimen() {}
    }

    public static final class style {
        public static int Base_CardView = 0x7f110015;

        public static int CardView = 0x7f1100ec;

        public static int CardView_Dark = 0x7f1100ed;

        public static int CardView_Light = 0x7f1100ee;

        private style() {}
    }

    public static final class styleable {
        public static int CardView_android_minHeight = 1;

        public static int CardView_android_minWidth = 0;

        public static int CardView_cardBackgroundColor = 2;

        public static int CardView_cardCornerRadius = 3;

        public static int CardView_cardElevation = 4;

        public static int CardView_cardMaxElevation = 5;

        public static int CardView_cardPreventCornerOverlap = 6;

        public static int CardView_cardUseCompatPadding = 7;

        public static int CardView_contentPadding = 8;

        public static int CardView_contentPaddingBottom = 9;

        public static int CardView_contentPaddingLeft = 10;

        public static int CardView_contentPaddingRight = 11;

        public static int CardView_contentPaddingTop = 12;

        public static int[] CardView = {
            0x0101013f, 0x01010140, 0x7f04007b, 0x7f04007c,
            0x7f04007d, 0x7f04007f, 0x7f040080, 0x7f040081,
            0x7f0400de, 0x7f0400df, 0x7f0400e1, 0x7f0400e2,
            0x7f0400e4
        };

        private styleable() {}
    }
}
