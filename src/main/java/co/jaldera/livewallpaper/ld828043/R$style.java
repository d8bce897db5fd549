/*
 * Integer identifiers for the three style resources, referenced when a theme or dialog style is
 * applied by id.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int DialogPanel=0x7f080002;
    }
