/*
 * Integer identifiers for the two color resources, passed to Android resource lookups to get a
 * color by id.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$color {
        public static final int transparent=0x7f090000;
        public static final int transparent_black=0x7f090001;
    }
