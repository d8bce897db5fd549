/*
 * Integer identifiers for the app's drawable resources, used to look up images and backgrounds
 * through Android's resource APIs.
 */
package co.jaldera.livewallpaper.ld828043;

/**
 * Each constant has its own value, so two names never resolve to the same drawable.
 */
public final class R$drawable {
        public static final int bg_buttom=0x7f020000;
        public static final int circle=0x7f020001;
        public static final int divide_hor=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon_showshow=0x7f020004;
        public static final int img_more=0x7f020005;
        public static final int img_setpaper=0x7f020006;
        public static final int img_setting=0x7f020007;
        public static final int img_setting_off=0x7f020008;
        public static final int img_share=0x7f020009;
        public static final int img_show=0x7f02000a;
        public static final int share_button_bg=0x7f02000b;
        public static final int share_dialog_bg=0x7f02000c;
        public static final int toast_wallpaper=0x7f02000d;
        public static final int toast_wallpaper_choose=0x7f02000e;
    }
