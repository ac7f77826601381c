/*
 * A plain function that resumes a suspended coroutine with a result value, but only while it is
 * still active.
 */
package com.lanrelia.ledger.data.sync

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ResumeOnSuccess(
    private val continuation: CancellableContinuation<Any?>
) : ((Any?) -> Unit) {
    override fun invoke(result: Any?) {
        if (continuation.isActive) continuation.resume(result)
    }
}
