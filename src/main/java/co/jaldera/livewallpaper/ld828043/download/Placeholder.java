/*
 * An empty final class; it declares no fields or methods.
 */
package co.jaldera.livewallpaper.ld828043.download;

public final class Placeholder {
}
