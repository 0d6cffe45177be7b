/*
 * Holds three fixed int view identifiers as compile-time constants.
 */
package app.resources;

public final class ViewIds {
    public static final int firstViewId = 2131362118;

    public static final int secondViewId = 2131362501;

    public static final int thirdViewId = 2131362709;
}
