/*
 * Integer identifiers for the views in the app's layouts, passed to view lookups to reach buttons,
 * text fields, the grid, the web view and the parts of the dialog. Entries are sorted by name
 * rather than by value, and all thirty values are distinct.
 */
package co.jaldera.livewallpaper.ld828043;

/**
 * Several names exist in a plain form and a form ending in 2, such as btn_share and btn_share2.
 * Each form has its own value, so the two are not interchangeable in a lookup.
 */
public final class R$id {
        public static final int app_name_notification=0x7f0a000c;
        public static final int bottom_bar=0x7f0a0004;
        public static final int bottom_bar2=0x7f0a0005;
        public static final int btn_morepaper=0x7f0a0008;
        public static final int btn_morepaper2=0x7f0a000f;
        public static final int btn_setting=0x7f0a000a;
        public static final int btn_setwallpaper=0x7f0a0007;
        public static final int btn_setwallpaper2=0x7f0a000e;
        public static final int btn_share=0x7f0a0006;
        public static final int btn_share2=0x7f0a000d;
        public static final int cocoview=0x7f0a0001;
        public static final int dailog_content=0x7f0a0015;
        public static final int dialog_cancel=0x7f0a0018;
        public static final int dialog_confim=0x7f0a0017;
        public static final int dialog_icon=0x7f0a0014;
        public static final int dialog_title_text=0x7f0a0012;
        public static final int gridview_app=0x7f0a0003;
        public static final int img_icon=0x7f0a0019;
        public static final int img_setting=0x7f0a000b;
        public static final int layout_top=0x7f0a0011;
        public static final int line_dev=0x7f0a0013;
        public static final int line_dev2=0x7f0a0016;
        public static final int message=0x7f0a001d;
        public static final int title_bar=0x7f0a0002;
        public static final int tittle_txt=0x7f0a001c;
        public static final int txt_count=0x7f0a001b;
        public static final int txt_name=0x7f0a001a;
        public static final int txt_rand_more=0x7f0a0009;
        public static final int txt_rand_more2=0x7f0a0010;
        public static final int webview=0x7f0a0000;
    }
