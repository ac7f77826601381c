/*
 * Immutable screen state for recording a buyer receipt: the buyer and balance, the typed amount
 * and payment details, and the save progress or error.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity
import java.time.LocalDate

/**
 * The amount stays raw rupee text while the balance is in paisa; businessDate defaults to today's
 * epoch day, computed whenever an instance omits it.
 */
data class BuyerReceiptUiState(
    val buyer: BuyerEntity? = null,
    val currentBalancePaisa: Long = 0L,
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val amountRupees: String = "",
    val paymentMethod: String = "CASH",
    val referenceNo: String = "",
    val notes: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: BuyerReceiptError? = null
)
