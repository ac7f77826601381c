/*
 * Resumes a suspended coroutine with the exception from a failed Google Play services task.
 */
package com.lanrelia.ledger.data.sync

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class ResumeOnFailure(
    private val continuation: CancellableContinuation<Any?>
) : OnFailureListener {
    override fun onFailure(error: Exception) {
        // The isActive check skips a continuation that is already resumed or cancelled, so a late
        // callback cannot resume it twice.
        if (continuation.isActive) continuation.resumeWithException(error)
    }
}
