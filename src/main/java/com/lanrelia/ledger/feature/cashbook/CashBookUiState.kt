package com.lanrelia.ledger.feature.cashbook

import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import java.time.LocalDate

/**
 * UI state for the Cash Book screen.
 */
data class CashBookUiState(
    val businessDate: Long = LocalDate.now().toEpochDay(),
    val cashInHandPaisa: Long = 0L,
    val todayCashInPaisa: Long = 0L,
    val todayCashOutPaisa: Long = 0L,
    val todayExpensesPaisa: Long = 0L,
    val entries: List<CashLedgerEntity> = emptyList(),
    val isToday: Boolean = true,
    val isLoading: Boolean = true
)
