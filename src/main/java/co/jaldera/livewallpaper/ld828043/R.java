package co.jaldera.livewallpaper.ld828043;

public final class R {
}
