/*
 * Keeps owner and reload pairs in registration order. Pairs of a lifecycle owner are removed by
 * identity on destroy, while other owners' pairs stay. Registering twice runs the reload twice.
 */
package observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells the screens that show captures or the capture state to reload: refresh() runs every
 * registered reload. Call both on the main thread.
 */
object ScreenshotRefresher {
    private val reloads = ArrayList<Pair<Any, () -> Unit>>()

    /** A LifecycleOwner's reloads are dropped when it is destroyed; other owners keep theirs. */
    @JvmStatic
    fun register(owner: Any, reload: () -> Unit) {
        reloads.add(owner to reload)
        (owner as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) reloads.removeAll { it.first === owner }
        })
    }

    @JvmStatic
    fun refresh() = ArrayList(reloads).forEach { it.second() }
}
