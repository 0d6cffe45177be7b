/*
 * Lets a caller turn shake detection on and off without knowing how it is done.
 */
package callbacks

/** Switches shake handling on and off, e.g. as the screen turns on and off. */
interface ShakeSensorCallback {
    fun enableShake()
    fun disableShake()
}
