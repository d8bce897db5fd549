/*
 * Integer identifiers for the two XML resources, looked up by id when their parsed content is
 * needed.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$xml {
    	public static final int cube1=0x7f040000;
        public static final int ldwallpaper=0x7f040001;
    }
