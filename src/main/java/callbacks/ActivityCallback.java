/*
 * A single completion callback; the screens shown here return null from getAdCallback instead of
 * one.
 */
package callbacks;

public interface ActivityCallback {
    void onComplete();
}
