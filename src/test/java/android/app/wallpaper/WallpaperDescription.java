package android.app.wallpaper;

/**
 * Host fix, not the app's: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class,
 * which android-all 15 lacks; without it WallpaperManager does not load.
 */
public final class WallpaperDescription {
}
