/*
 * Integer identifiers for string resources. MyApplication reads the notification_download_state_*
 * entries through getString to build the titles and text of its download notifications.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$string {
        public static final int app_name=0x7f070000;
        public static final int ldwallpaper_choose=0x7f070009;
        public static final int ldwallpaper_des=0x7f07000b;
        public static final int ldwallpaper_notification=0x7f07000c;
        public static final int ldwallpaper_title=0x7f07000a;
        public static final int notification_download_state_complete_title=0x7f070010;
        /**
         * This string is formatted with a percentage such as "25%", while the start, downloading,
         * complete and error titles are formatted with the task name.
         */
        public static final int notification_download_state_downloading_content=0x7f07000f;
        public static final int notification_download_state_downloading_title=0x7f07000e;
        public static final int notification_download_state_error_title=0x7f070011;
        public static final int notification_download_state_start_title=0x7f07000d;
        public static final int text_checkbox=0x7f070003;
        public static final int text_close_notification=0x7f070006;
        public static final int text_morewallpaper=0x7f070007;
        public static final int text_morewallpaper_sub=0x7f070008;
        public static final int text_open_notification=0x7f070005;
        public static final int text_setwallpaper=0x7f070004;
        public static final int text_share=0x7f070001;
        public static final int text_title=0x7f070002;
    }
