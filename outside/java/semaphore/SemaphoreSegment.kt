package semaphore

import b5.d0_2

import e4.g_2

import semaphore.e_2

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Segment of the semaphore's queue, holding [e_2.f] slots.
 */
internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
    d0_2<SemaphoreSegment>(id, prev, pointers) {
    /**
     * The slot count comes from e_2.f(), the same value n() reports, so indexes into r() stay
     * within this array.
     */
    private val i = AtomicReferenceArray<Any?>(e_2.f())

    override fun n(): Int = e_2.f()

    /**
     * Puts the [e_2.c] marker into the slot at [index], then calls [p].
     */
    override fun o(index: Int, cause: Throwable?, context: g_2) {
        r()[index] = e_2.c()
        p()
    }

    override fun toString() = "SemaphoreSegment[id=$f, hashCode=${hashCode()}]"

    fun r(): AtomicReferenceArray<Any?> = i
}
