package android.app.wallpaper;

/**
 * Stand-in for a framework class of Android 16 that SDK 35's android-all lacks. Robolectric
 * 4.18.1's ShadowWallpaperManager names it in a method signature, so WallpaperManager can't load
 * in the tests without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
