package android.app.wallpaper;

/**
 * Stand-in for Android 16's WallpaperDescription, which the SDK 35 jar lacks: Robolectric
 * 4.18.1's WallpaperManager shadow names it in its methods, and without it WallpaperManager
 * can't load under the tests and the start. Nothing creates one.
 */
public final class WallpaperDescription {
}
