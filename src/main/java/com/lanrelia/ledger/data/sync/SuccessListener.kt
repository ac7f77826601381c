/*
 * Adapts a plain Kotlin function into a Play services task success listener, passing the result on
 * unchanged.
 */
package com.lanrelia.ledger.data.sync

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListener(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) = function(result)
}
