/*
 * Holds one immutable snapshot of a milk sale form, with the user inputs kept as raw strings
 * beside the derived amount in paisa and the save-progress flags.
 */
package com.lanrelia.ledger.feature.buyers

import com.lanrelia.ledger.data.local.entity.BuyerEntity
import java.time.LocalDate

/**
 * businessDate defaults to today's epoch-day count, evaluated whenever an instance is built
 * without it.
 */
data class BuyerMilkSaleUiState(
    val buyer: BuyerEntity? = null,
    val availableMilkMl: Long = 0L,
    val businessDate: Long =
        LocalDate.now().toEpochDay(),
    val session: String =
        "MORNING",
    val quantityLiters: String = "",
    val rateRupeesPerLiter: String = "",
    val notes: String = "",
    val calculatedAmountPaisa: Long = 0L,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: BuyerMilkSaleError? = null
)
