/*
 * Runs a suspend block at once in the caller's thread instead of dispatching it. It calls the
 * block as a raw function, which returns either a value or COROUTINE_SUSPENDED.
 * startCoroutineUndispatched reports the outcome to a completion. undispatchedResult returns it to
 * the caller through a ScopeCoroutine, which must first complete its state and may still wait for
 * children.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    // Runs the block directly in the caller's thread with the completion's context
    val value = try {
        val context = completion.context
        // updateThreadContext installs the context's thread-local elements for the call, and the
        // finally restores the old ones even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
           restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later, so only a
    // direct return is reported here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}
@Suppress("UNCHECKED_CAST")
internal fun <T, R> undispatchedResult(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    var result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // A thrown exception becomes a completed-exceptionally state, so it takes the same
        // completion path as a value and is rethrown only after makeCompletingOnce.
        CompletedExceptionally(e)
    }

    // might have been suspended
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }

    result = coroutine.makeCompletingOnce(result)

    // waiting for children to complete
    if (result === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }

    return when (result) {
        is CompletedExceptionally -> throw result.cause
        else -> result.unboxState()
    }
}
