/*
 * Builds a date-range report of milk quantities, milk money and cash movement for a reports
 * screen. On creation it subscribes to the combined streams of all milk transactions and all cash
 * entries, caches the latest lists and recomputes the totals whenever either stream emits. A range
 * is chosen through the preset methods or through typed text checked by applyCustomRange, and both
 * routes end in applyPreset, which stores the range in state and recomputes from the cached lists.
 * Every result reaches the screen through one state flow.
 */
package com.lanrelia.ledger.feature.reports

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportsViewModel(application: Application) : AndroidViewModel(application) {
    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val milkRepository = MilkTransactionRepository(database)
    private val cashRepository = CashLedgerRepository(database)

    /**
     * Cached copies of the full lists, written only by the collector, so a range change can
     * recompute without querying the database again.
     */
    private var latestMilkTransactions: List<MilkTransactionEntity> = emptyList()
    private var latestCashEntries: List<CashLedgerEntity> = emptyList()

    private val _uiState = MutableStateFlow(ReportsUiState())
    val uiState: StateFlow<ReportsUiState> = _uiState.asStateFlow()

    init {
        observeReportData()
    }

    private fun observeReportData() {
        viewModelScope.launch {
            // combine waits until both flows have emitted once, then emits the latest pair each
            // time either flow changes.
            combine(
                milkRepository.observeAllTransactions(),
                cashRepository.observeAllCashEntries()
            ) { milkTransactions, cashEntries ->
                milkTransactions to cashEntries
            }.collect { (milkTransactions, cashEntries) ->
                latestMilkTransactions = milkTransactions
                latestCashEntries = cashEntries
                // Uses whatever range is already in state, so new data is filtered by the current
                // selection.
                recalculate()
            }
        }
    }

    /**
     * Editing the text only clears the error; the report keeps its old range until
     * applyCustomRange succeeds.
     */
    fun updateStartDateText(value: String) {
        _uiState.update { it.copy(startDateText = value, rangeError = null) }
    }

    fun updateEndDateText(value: String) {
        _uiState.update { it.copy(endDateText = value, rangeError = null) }
    }

    fun showToday() {
        val today = LocalDate.now()
        applyPreset(today, today)
    }

    fun showLast7Days() {
        val today = LocalDate.now()
        // The filter includes both ends, so today plus the six days before it gives seven days.
        applyPreset(today.minusDays(6), today)
    }

    fun showLast30Days() {
        val today = LocalDate.now()
        applyPreset(today.minusDays(29), today)
    }

    fun applyCustomRange() {
        val state = _uiState.value
        // Text is parsed as an ISO date after trimming; any parse exception becomes null instead
        // of propagating.
        val start = runCatching { LocalDate.parse(state.startDateText.trim()) }.getOrNull()
        val end = runCatching { LocalDate.parse(state.endDateText.trim()) }.getOrNull()

        if (start == null || end == null) {
            _uiState.update { it.copy(rangeError = "Enter dates in YYYY-MM-DD format.") }
            return
        }

        // Equal dates pass this check and give a one-day range.
        if (start.isAfter(end)) {
            _uiState.update { it.copy(rangeError = "Start date cannot be after end date.") }
            return
        }

        applyPreset(start, end)
    }

    /**
     * Rewrites the text fields in canonical form and stores epoch days so recalculate can compare
     * plain numbers.
     */
    private fun applyPreset(startDate: LocalDate, endDate: LocalDate) {
        _uiState.update {
            it.copy(
                startDateText = startDate.toString(),
                endDateText = endDate.toString(),
                startDateEpochDay = startDate.toEpochDay(),
                endDateEpochDay = endDate.toEpochDay(),
                rangeError = null
            )
        }
        // Must run after the update because recalculate reads the range from _uiState.value.
        recalculate()
    }

    private fun recalculate() {
        val state = _uiState.value
        val start = state.startDateEpochDay
        val end = state.endDateEpochDay

        // Both bounds are inclusive and businessDate is compared as an epoch day.
        val filteredMilk = latestMilkTransactions.filter { txn ->
            txn.businessDate in start..end
        }
        val filteredCash = latestCashEntries.filter { entry ->
            entry.businessDate in start..end
        }

        // Quantities are widened to Long before summing; transaction types other than these three
        // appear in no milk total.
        val supplierMilkMl = filteredMilk.filter { it.type == "SUPPLIER_IN" }
            .sumOf { it.quantityMl.toLong() }
        val buyerMilkMl = filteredMilk.filter { it.type == "BUYER_OUT" }
            .sumOf { it.quantityMl.toLong() }
        val spoiledMilkMl = filteredMilk.filter { it.type == "SPOILAGE" }
            .sumOf { it.quantityMl.toLong() }

        val supplierPurchaseCostPaisa = filteredMilk.filter { it.type == "SUPPLIER_IN" }
            .sumOf { it.totalAmountPaisa }
        val buyerSalesRevenuePaisa = filteredMilk.filter { it.type == "BUYER_OUT" }
            .sumOf { it.totalAmountPaisa }

        val cashInPaisa = filteredCash.filter { it.flow == "IN" }
            .sumOf { it.amountPaisa }
        val cashOutPaisa = filteredCash.filter { it.flow == "OUT" }
            .sumOf { it.amountPaisa }
        // Chosen by type rather than flow, so an entry can count here and also in a flow total.
        val expensePaisa = filteredCash.filter { it.type == "EXPENSE" }
            .sumOf { it.amountPaisa }

        // For example, 5000 paisa in and 3000 paisa out gives 2000; the result is negative when
        // more went out.
        val periodNetCashFlowPaisa = cashInPaisa - cashOutPaisa

        // Balance over all cash entries, independent of the selected range
        val currentCashInHandPaisa = latestCashEntries.sumOf { entry ->
            when (entry.flow) {
                "IN" -> entry.amountPaisa
                "OUT" -> -entry.amountPaisa
                else -> 0L
            }
        }

        // Any completed recalculation marks loading as finished.
        _uiState.update {
            it.copy(
                milkInMl = supplierMilkMl,
                milkOutMl = buyerMilkMl,
                spoilageMl = spoiledMilkMl,
                milkPurchaseAmountPaisa = supplierPurchaseCostPaisa,
                milkSalesAmountPaisa = buyerSalesRevenuePaisa,
                cashInPaisa = cashInPaisa,
                cashOutPaisa = cashOutPaisa,
                expensesPaisa = expensePaisa,
                netCashMovementPaisa = periodNetCashFlowPaisa,
                cashInHandPaisa = currentCashInHandPaisa,
                isLoading = false
            )
        }
    }
}
