/*
 * Forwards screen on and off broadcasts to the one ShakeSensorCallback held in a field. Broadcasts
 * before register() do nothing, a second register() replaces the first callback, and every other
 * action is ignored.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import callbacks.ShakeSensorCallback

/** Screen on enables shake handling of the registered callback, screen off disables it. */
class ScreenStateReceiver : BroadcastReceiver() {
    private var callback: ShakeSensorCallback? = null

    fun register(callback: ShakeSensorCallback) {
        this.callback = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> callback?.enableShake()
            Intent.ACTION_SCREEN_OFF -> callback?.disableShake()
        }
    }
}
