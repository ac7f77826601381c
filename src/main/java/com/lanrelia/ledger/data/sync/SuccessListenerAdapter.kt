package com.lanrelia.ledger.data.sync

import com.google.android.gms.tasks.OnSuccessListener

// Adapts a Kotlin function to the Play services success listener interface.
private class SuccessListenerAdapter(
    private val block: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    /**
     * Passes the task result on unchanged, including null.
     */
    override fun onSuccess(result: Any?) {
        block(result)
    }
}
