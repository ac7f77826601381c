package com.lanrelia.ledger.data.sync

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

// Resumes the waiting coroutine with a task's result, if it is still active.
private class AwaitFirestoreResume(
    private val continuation: CancellableContinuation<*>
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // The type argument is erased, so this cast is unchecked and cannot fail at runtime.
        val safeContinuation = continuation as CancellableContinuation<Any?>
        // Resuming a finished continuation throws.
        if (safeContinuation.isActive) {
            safeContinuation.resume(value)
        }
    }
}
