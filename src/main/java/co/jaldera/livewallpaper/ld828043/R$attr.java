/*
 * Holds no attribute identifiers; the class is empty.
 */
package co.jaldera.livewallpaper.ld828043;

public final class R$attr {
    }
