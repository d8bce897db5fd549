/*
 * Integer identifiers for the app's layout resources, passed by id whenever a screen, dialog, list
 * item or bar is inflated.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$layout {
        public static final int act_morepaper=0x7f030000;
        public static final int act_setting=0x7f030001;
        /**
         * bottom_bar and bottom_bar2 are separate layouts with separate ids, matching the paired
         * view ids for the two bars.
         */
        public static final int bottom_bar=0x7f030002;
        public static final int bottom_bar2=0x7f030003;
        public static final int dialog_download=0x7f030004;
        public static final int item_app=0x7f030005;
        public static final int notification_infor=0x7f030006;
        public static final int title_bar=0x7f030007;
        public static final int toast_wallpaper_choosepaper=0x7f030008;
        public static final int toast_wallpaper_settingwallpaper=0x7f030009;
    }
