package ch;

/**
 * Names in the share text of a saved image: the app's and its maker's.
 */
public final class AppNames {
    public static final String APP_NAME = "PhotoResizer";
    public static final String MAKER_NAME = "Norrorix";
}
