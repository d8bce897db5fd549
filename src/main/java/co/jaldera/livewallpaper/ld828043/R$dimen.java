/*
 * Integer identifiers for the margin and text-size dimension resources, passed to resource lookups
 * to get a size by id.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int text_size=0x7f060002;
        public static final int text_size_nomal=0x7f060003;
        public static final int text_size_small=0x7f060004;
    }
