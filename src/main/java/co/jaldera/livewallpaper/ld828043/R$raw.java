/*
 * Integer identifiers for the two raw resources, opened by id as raw streams.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$raw {
        public static final int icon=0x7f050000;
        public static final int preview=0x7f050001;
    }
