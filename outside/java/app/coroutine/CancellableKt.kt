/*
 * Starts a coroutine through its context's dispatcher in cancellable mode. If starting throws, the
 * failure is first delivered to the completion and then rethrown to the caller, so both see it.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

// Resumes the completion with the failure, then rethrows it
private fun failAndRethrow(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}

internal fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) {
    try {
        this.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // createCoroutineUnintercepted builds the coroutine without running it. intercepted()
        // wraps it for the context's dispatcher, and onCancellation is handed on to the
        // cancellable resume.
        createCoroutineUnintercepted(receiver, completion).intercepted()
                .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
}
