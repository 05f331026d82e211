package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903197;
        public static final int cardCornerRadius = 2130903198;
        public static final int cardElevation = 2130903199;
        public static final int cardMaxElevation = 2130903201;
        public static final int cardPreventCornerOverlap = 2130903202;
        public static final int cardUseCompatPadding = 2130903203;
        public static final int cardViewStyle = 2130903204;
        public static final int contentPadding = 2130903389;
        public static final int contentPaddingBottom = 2130903390;
        public static final int contentPaddingLeft = 2130903392;
        public static final int contentPaddingRight = 2130903393;
        public static final int contentPaddingTop = 2130903395;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034158;
        public static final int cardview_light_background = 2131034159;
        public static final int cardview_shadow_end_color = 2131034160;
        public static final int cardview_shadow_start_color = 2131034161;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099732;
        public static final int cardview_default_elevation = 2131099733;
        public static final int cardview_default_radius = 2131099734;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131820564;
        public static final int CardView = 2131820838;
        public static final int CardView_Dark = 2131820839;
        public static final int CardView_Light = 2131820840;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            int[] nArray = new int[13];
            nArray[0] = 16843071;
            nArray[1] = 16843072;
            nArray[2] = 2130903197;
            nArray[3] = 2130903198;
            nArray[4] = 2130903199;
            nArray[5] = 2130903201;
            nArray[6] = 2130903202;
            nArray[7] = 2130903203;
            nArray[8] = 2130903389;
            nArray[9] = 2130903390;
            nArray[10] = 2130903392;
            nArray[11] = 2130903393;
            nArray[12] = 2130903395;
            CardView = nArray;
        }

        private styleable() {
        }
    }
}
