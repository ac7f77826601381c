package com.lanrelia.ledger.data.sync

import com.google.android.gms.tasks.OnFailureListener

import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

// Resumes the waiting coroutine with a task's failure, if it is still active.
private class AwaitFirestoreFailure(
    private val continuation: CancellableContinuation<*>
) : OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(exception: Exception) {
        // The type argument is erased, so this cast cannot fail at runtime.
        val safeContinuation = continuation as CancellableContinuation<Any?>
        // Resuming a continuation that has already completed throws, so inactive ones are skipped.
        if (safeContinuation.isActive) {
            safeContinuation.resumeWithException(exception)
        }
    }
}
