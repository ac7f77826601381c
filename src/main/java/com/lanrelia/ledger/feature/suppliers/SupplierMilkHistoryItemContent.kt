package com.lanrelia.ledger.feature.suppliers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity

class SupplierMilkHistoryItemContent(
    private val items: List<*>,
    private val state: State<SupplierMilkHistoryUiState>,
    private val transactionPendingDelete: MutableState<MilkTransactionEntity?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        composer: Composer,
        changed1: Int,
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var changed = changed1
        // Bits 1-2 of changed describe item and bits 4-5 describe index; when the caller left them
        // unknown, they are compared with previous values here.
        if (changed1 and 0b0110 == 0) {
            changed = changed1 or if (composer.changed(item)) 0b0100 else 0b0010
        }
        if (changed1 and 0b00110000 == 0) {
            changed = changed or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // The body re-runs unless item and index are known unchanged; bit 0 forces it to run.
        if (composer.shouldExecute(changed and 0b10010011 != 0b10010010, changed and 0b0001)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // Throws ClassCastException if items holds anything other than MilkTransactionEntity.
            val transaction = items[index] as MilkTransactionEntity
            composer.startReplaceGroup(325283364)
            sourceInformation(
                composer,
                "CN(transaction)*288@7201L114,280@6933L400:SupplierMilkHistoryScreen.kt#amw87j",
            )
            // Only the row whose id matches deletingTransactionId shows the deleting state;
            // reading state.value ties this row to that state.
            val isDeleting =
                state.value.deletingTransactionId == transaction.id
            // Delete click handler, remembered per transaction.
            sourceInformationMarkerStart(
                composer,
                -682235359,
                "CC(remember):SupplierMilkHistoryScreen.kt#9igjgp",
            )
            val transactionChanged = composer.changed(transaction)
            var remembered = composer.rememberedValue()
            // The lambda is rebuilt only for a different transaction, so the card keeps a stable
            // callback across recompositions.
            if (transactionChanged || remembered == Composer.Empty) {
                // A click only marks the transaction as pending; no deletion happens here.
                remembered = { transactionPendingDelete.value = transaction }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onDeleteClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            MilkHistoryTransactionCard(
                transaction,
                isDeleting,
                onDeleteClick,
                composer,
                0,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Inputs are unchanged, so the previously emitted row is kept.
            composer.skipToGroupEnd()
        }
    }
}
