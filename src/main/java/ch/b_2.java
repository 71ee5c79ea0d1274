package ch;

/**
 * Names in the share text of a saved image: b is the app's, h its maker's.
 */
public final class b_2 {
    public static final String b = "PhotoResizer";
    public static final String h = "Norrorix";
}
