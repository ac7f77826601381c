/*
 * Builds the settlement screen for one supplier and saves new settlements. The supplier and
 * payment-terms streams are combined, and each of their emissions picks a settlement period from
 * the payment cycle and today's date. For that period, the ledger entries and the supplier's
 * settlements are watched and turned into totals through buildBreakdown and SettlementCalculator.
 * All results go into _uiState. createSettlement checks that state first, then reads fresh
 * snapshots from the repositories, because the preview may be stale. It saves only if no open or
 * partial settlement exists and the period has no settlement that is not cancelled.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.local.entity.SettlementEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SettlementRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.domain.calculator.SettlementCalculator
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Builds its own repositories from the shared database, so it needs only an Application and the
 * navigation arguments in SavedStateHandle to be created.
 */
class SupplierSettlementViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing argument gives an empty id. The observers still run with it, and createSettlement
     * rejects it through isBlank.
     */
    private val supplierId: String = savedStateHandle["supplierId"] ?: ""
    /**
     * All three repositories below use this single database instance.
     */
    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val settlementRepository = SettlementRepository(database)

    /**
     * Only supplierId is set here. Every other field keeps the defaults of
     * SupplierSettlementUiState until the first emission.
     */
    private val _uiState = MutableStateFlow(SupplierSettlementUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierSettlementUiState> = _uiState

    init {
        observeSettlementPreview()
    }

    private fun observeSettlementPreview() {
        // Runs until the ViewModel is cleared, because it is tied to viewModelScope.
        viewModelScope.launch {
            // combine waits until both sources have emitted once. After that, a change in either
            // one sends a new pair.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                supplierRepository.observePaymentTermsBySupplier(supplierId)
            ) { supplier, paymentTerms -> supplier to paymentTerms }
                .collectLatest { (supplier, paymentTerms) ->
                    if (supplier == null) {
                        // Only the status fields change here. Totals from an earlier emission stay
                        // in the state.
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                supplierNotFound = true,
                                error = SupplierSettlementError.SUPPLIER_NOT_FOUND
                            )
                        }
                        return@collectLatest
                    }

                    // Today is read once for each supplier or terms emission. Ledger or settlement
                    // changes alone recompute totals for the same period, even after midnight.
                    // collectLatest cancels the inner collection below when a new pair arrives, so
                    // the ledger query starts again with the new range.
                    val period = resolveSettlementPeriod(paymentTerms, LocalDate.now())
                    if (period.startDate > period.endDate) {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                supplierNotFound = false,
                                error = SupplierSettlementError.INVALID_PERIOD
                            )
                        }
                        return@collectLatest
                    }
                    // collect runs again whenever either the ledger entries in range or the
                    // settlement list change. The settlement list is not filtered by period.
                    combine(
                        partyLedgerRepository.observeSupplierLedgerByDateRange(supplierId, period.startDate, period.endDate),
                        settlementRepository.observeSupplierSettlements(supplierId)
                    ) { periodEntries, settlements -> periodEntries to settlements }
                        .collect { (periodEntries, settlements) ->
                            val openSettlement = settlements.firstOrNull { it.status == "OPEN" || it.status == "PARTIAL" }
                            // Any status except CANCELLED counts, including OPEN and PARTIAL. The
                            // start and end days must match exactly, so an overlapping but
                            // different range does not match.
                            val periodSettlement = settlements.firstOrNull {
                                it.periodStartDate == period.startDate &&
                                    it.periodEndDate == period.endDate &&
                                    it.status != "CANCELLED"
                            }
                            // Balance carried in from everything recorded before the period starts
                            val previousBalance = partyLedgerRepository.getSupplierBalanceUpToDate(supplierId, period.startDate - 1)
                            // These totals feed both the calculator input and the displayed
                            // fields, so the screen shows the same numbers that produced
                            // netPayable.
                            val breakdown = buildBreakdown(periodEntries)
                            val calculation = SettlementCalculator.calculate(
                                SettlementCalculator.Input(
                                    openingBalancePaisa = previousBalance,
                                    milkAmountPaisa = breakdown.milkAmountPaisa,
                                    advanceAdjustedPaisa = breakdown.advanceAdjustedPaisa,
                                    feedDeductionPaisa = breakdown.feedDeductionPaisa,
                                    otherDeductionPaisa = breakdown.otherDeductionPaisa,
                                    otherAdditionPaisa = breakdown.otherAdditionPaisa,
                                    paidAmountPaisa = breakdown.paidAmountPaisa
                                )
                            )
                            // Every displayed field is replaced together, so the screen never
                            // mixes totals from two periods. carryForwardAllowed is true only when
                            // terms exist and their flag is true.
                            _uiState.update { state ->
                                state.copy(
                                    isLoading = false,
                                    supplierNotFound = false,
                                    error = null,
                                    supplierName = supplier.name,
                                    settlementType = period.type,
                                    carryForwardAllowed = paymentTerms?.carryForwardBalance == true,
                                    periodStartDate = period.startDate,
                                    periodEndDate = period.endDate,
                                    openingBalancePaisa = previousBalance,
                                    milkAmountPaisa = breakdown.milkAmountPaisa,
                                    advanceAdjustedPaisa = breakdown.advanceAdjustedPaisa,
                                    feedDeductionPaisa = breakdown.feedDeductionPaisa,
                                    otherDeductionPaisa = breakdown.otherDeductionPaisa,
                                    otherAdditionPaisa = breakdown.otherAdditionPaisa,
                                    paidAmountPaisa = breakdown.paidAmountPaisa,
                                    netPayablePaisa = calculation.netPayablePaisa,
                                    remainingPaisa = calculation.remainingPaisa,
                                    calculatedStatus = calculation.status,
                                    existingOpenSettlementId = openSettlement?.id,
                                    existingOpenSettlementStatus = openSettlement?.status,
                                    periodAlreadySettled = periodSettlement != null,
                                    periodSettlementStatus = periodSettlement?.status
                                )
                            }
                        }
                }
        }
    }

    /**
     * Editing the notes also clears any error left from an earlier attempt.
     */
    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value, error = null) }
    }

    /**
     * The guards run in order: busy, missing supplier, bad period, period already settled. Each
     * one returns without starting a coroutine.
     */
    fun createSettlement() {
        val currentState = _uiState.value
        // A call while loading or saving is ignored without setting an error.
        if (currentState.isLoading || currentState.isSaving) {
            return
        }
        if (currentState.supplierNotFound || supplierId.isBlank()) {
            _uiState.update { it.copy(error = SupplierSettlementError.SUPPLIER_NOT_FOUND) }
            return
        }
        if (currentState.periodStartDate > currentState.periodEndDate) {
            _uiState.update { it.copy(error = SupplierSettlementError.INVALID_PERIOD) }
            return
        }
        // This blocks only when the period is settled and no OPEN or PARTIAL settlement is
        // recorded in the state. The recorded open settlement may belong to any period. When one
        // exists, the call goes on, and the fresh check below reports OPEN_SETTLEMENT_EXISTS
        // instead.
        if (currentState.periodAlreadySettled && !openSettlementExistsForCurrentPeriod(currentState)) {
            _uiState.update {
                it.copy(
                    error = SupplierSettlementError.PERIOD_ALREADY_SETTLED
                )
            }
            return
        }

        viewModelScope.launch {
            // viewModelScope dispatches on Main.immediate. A call from the main thread therefore
            // sets isSaving before this method returns, so the guard above rejects a second tap.
            _uiState.update { it.copy(isSaving = true, error = null, saveSuccess = false) }
            try {
                // This takes one fresh snapshot instead of trusting uiState, which may lag behind
                // the database.
                val existingSettlements = settlementRepository.observeSupplierSettlements(supplierId).first()
                val existingOpen = existingSettlements.firstOrNull { it.status == "OPEN" || it.status == "PARTIAL" }
                // Any open or partial settlement blocks a new one, whatever its period. This check
                // runs before the period check.
                if (existingOpen != null) {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            error = SupplierSettlementError.OPEN_SETTLEMENT_EXISTS,
                            existingOpenSettlementId = existingOpen.id,
                            existingOpenSettlementStatus = existingOpen.status
                        )
                    }
                    return@launch
                }

                // A missing supplier throws here. The catch below then reports SAVE_FAILED, not
                // SUPPLIER_NOT_FOUND.
                val supplier = supplierRepository.observeSupplierById(supplierId).first()
                    ?: throw IllegalStateException("Supplier not found.")
                val paymentTerms = supplierRepository.observePaymentTermsBySupplier(supplierId).first()
                // The period is worked out again from today's date. If the day changed since the
                // preview, the saved period and totals can differ from what was shown.
                val period = resolveSettlementPeriod(paymentTerms, LocalDate.now())
                // This uses the same matching rule as the preview: exact start and end days, and
                // any status except CANCELLED.
                val periodExisting = existingSettlements.firstOrNull {
                    it.periodStartDate == period.startDate &&
                        it.periodEndDate == period.endDate &&
                        it.status != "CANCELLED"
                }
                if (periodExisting != null) {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            error = SupplierSettlementError.PERIOD_ALREADY_SETTLED,
                            periodAlreadySettled = true,
                            periodSettlementStatus = periodExisting.status
                        )
                    }
                    return@launch
                }

                val periodEntries = partyLedgerRepository.observeSupplierLedgerByDateRange(
                    supplierId,
                    period.startDate,
                    period.endDate
                ).first()
                // The saved opening balance and totals come from this fresh read. None of them
                // come from uiState.
                val previousBalance = partyLedgerRepository.getSupplierBalanceUpToDate(supplierId, period.startDate - 1)
                val breakdown = buildBreakdown(periodEntries)
                val calculation = SettlementCalculator.calculate(
                    SettlementCalculator.Input(
                        openingBalancePaisa = previousBalance,
                        milkAmountPaisa = breakdown.milkAmountPaisa,
                        advanceAdjustedPaisa = breakdown.advanceAdjustedPaisa,
                        feedDeductionPaisa = breakdown.feedDeductionPaisa,
                        otherDeductionPaisa = breakdown.otherDeductionPaisa,
                        otherAdditionPaisa = breakdown.otherAdditionPaisa,
                        paidAmountPaisa = breakdown.paidAmountPaisa
                    )
                )

                // The calculator's remainingPaisa is stored as carryForwardPaisa, and its status
                // becomes the settlement status. settlementDate is today's epoch day.
                val settlement = SettlementEntity(
                    supplierId = supplier.id,
                    periodStartDate = period.startDate,
                    periodEndDate = period.endDate,
                    settlementDate = LocalDate.now().toEpochDay(),
                    openingBalancePaisa = previousBalance,
                    milkAmountPaisa = breakdown.milkAmountPaisa,
                    advanceAdjustedPaisa = breakdown.advanceAdjustedPaisa,
                    feedDeductionPaisa = breakdown.feedDeductionPaisa,
                    otherDeductionPaisa = breakdown.otherDeductionPaisa,
                    otherAdditionPaisa = breakdown.otherAdditionPaisa,
                    netPayablePaisa = calculation.netPayablePaisa,
                    paidAmountPaisa = breakdown.paidAmountPaisa,
                    carryForwardPaisa = calculation.remainingPaisa,
                    status = calculation.status,
                    settlementType = period.type,
                    notes = currentState.notes.trim()
                )

                settlementRepository.saveSettlement(settlement)
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                // Any failure in the lookups, the calculation or the save ends here. It clears
                // isSaving and leaves saveSuccess false.
                e.printStackTrace()
                _uiState.update {
                    it.copy(isSaving = false, saveSuccess = false, error = SupplierSettlementError.SAVE_FAILED)
                }
            }
        }
    }

    /**
     * Lets the UI mark a save as handled, so saveSuccess does not trigger again.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false, error = null) }
    }

    /**
     * The open settlement is read from the state, and its period is not compared with the current
     * one.
     */
    private fun openSettlementExistsForCurrentPeriod(state: SupplierSettlementUiState): Boolean {
        return state.existingOpenSettlementId != null &&
            state.periodAlreadySettled &&
            (state.existingOpenSettlementStatus == "OPEN" || state.existingOpenSettlementStatus == "PARTIAL")
    }

    /**
     * Sums the entries by type into Long totals, with no overflow check. For example, an entry of
     * type SUPPLIER_MILK for 50000, SUPPLIER_ITEM for 12000, SUPPLIER_PAYMENT for 20000, and an
     * unlisted type marked INCREASE for 3000 give milk 50000, feed 12000, payment 20000,
     * otherAddition 3000, and zero for the rest.
     */
    private fun buildBreakdown(entries: List<PartyLedgerEntity>): SettlementBreakdown {
        var milk = 0L
        var advanceApplied = 0L
        var feed = 0L
        var otherDeduction = 0L
        var otherAddition = 0L
        var payment = 0L

        for (entry in entries) {
            // Advance and advance-recovery entries add to none of these totals. Every type not
            // listed here is sorted by its balanceEffect.
            when (entry.entryType) {
                "SUPPLIER_MILK" -> milk += entry.amountPaisa
                "SUPPLIER_ADVANCE" -> Unit
                "SUPPLIER_ADVANCE_RECOVERY" -> Unit
                "SUPPLIER_ITEM" -> feed += entry.amountPaisa
                "SUPPLIER_PAYMENT" -> payment += entry.amountPaisa
                else -> {
                    // A balanceEffect other than INCREASE or DECREASE leaves the entry out of
                    // every total.
                    when (entry.balanceEffect) {
                        "INCREASE" -> otherAddition += entry.amountPaisa
                        "DECREASE" -> otherDeduction += entry.amountPaisa
                    }
                }
            }
        }

        return SettlementBreakdown(
            milkAmountPaisa = milk,
            advanceAdjustedPaisa = advanceApplied,
            feedDeductionPaisa = feed,
            otherDeductionPaisa = otherDeduction,
            otherAdditionPaisa = otherAddition,
            paidAmountPaisa = payment
        )
    }

    private fun resolveSettlementPeriod(
        paymentTerms: SupplierPaymentTermsEntity?,
        today: LocalDate
    ): SettlementPeriod {
        // Null terms, a null cycle and any unrecognised cycle name all fall through to the monthly
        // branch.
        val cycle = paymentTerms?.paymentCycle?.uppercase() ?: "MONTHLY"
        return when (cycle) {
            "ON_DEMAND" -> SettlementPeriod(
                startDate = today.toEpochDay(),
                endDate = today.toEpochDay(),
                type = "ON_DEMAND"
            )
            "WEEKLY" -> {
                // Period ends on the most recent payment weekday (today included)
                val dayNumber = paymentTerms?.weeklyPaymentDay?.coerceIn(1, 7) ?: 7
                // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, and the default of 7
                // means Sunday. For example, today Wednesday (3) with payment day Friday (5) gives
                // (3 - 5 + 7) % 7 = 5, so the period ends on the previous Friday. If today is
                // Friday, the offset is 0 and the period ends today.
                val end = today.minusDays(((today.dayOfWeek.value - dayNumber + 7) % 7).toLong())
                // The period covers seven days, counting both ends, from the Saturday after the
                // previous payment Friday up to the end date.
                val start = end.minusDays(6L)
                SettlementPeriod(
                    startDate = start.toEpochDay(),
                    endDate = end.toEpochDay(),
                    type = "WEEKLY"
                )
            }
            "DAILY" -> SettlementPeriod(
                startDate = today.toEpochDay(),
                endDate = today.toEpochDay(),
                type = "DAILY"
            )
            "CUSTOM_DAYS" -> {
                // A missing interval defaults to 30 days, and zero or negative values become 1.
                // With 7, the window starts six days ago and ends today, so each new day gives a
                // new period.
                val intervalDays = paymentTerms?.customIntervalDays?.coerceAtLeast(1) ?: 30
                val start = today.minusDays((intervalDays - 1).toLong())
                SettlementPeriod(
                    startDate = start.toEpochDay(),
                    endDate = today.toEpochDay(),
                    type = "CUSTOM_DAYS"
                )
            }
            else -> {
                // Period runs from the day after the previous payment date to the latest one not after today
                val monthlyDay = paymentTerms?.monthlyPaymentDay?.coerceIn(1, 31) ?: 31
                // With monthlyDay 10 and today the 15th of May, the period ends on May 10 and
                // starts on April 11. With day 31 and today the 15th of April, April 30 is after
                // today, so the period ends on March 31. It starts the day after February's last
                // day, which is March 1.
                val currentMonth = YearMonth.from(today)
                var end = paymentDateForMonth(currentMonth, monthlyDay)
                if (end.isAfter(today)) {
                    end = paymentDateForMonth(currentMonth.minusMonths(1), monthlyDay)
                }
                val previousMonth = YearMonth.from(end).minusMonths(1)
                // Each start is the previous month's payment date plus one, worked out the same
                // way as an end. Consecutive monthly periods therefore meet with no gap or
                // overlap.
                val start = paymentDateForMonth(previousMonth, monthlyDay).plusDays(1)
                SettlementPeriod(
                    startDate = start.toEpochDay(),
                    endDate = end.toEpochDay(),
                    type = "MONTHLY"
                )
            }
        }
    }

    private fun paymentDateForMonth(yearMonth: YearMonth, requestedDay: Int): LocalDate {
        // A day past the end of the month moves back to the month's last day. For example, day 31
        // in April gives April 30, and day 30 in February gives February 28 or 29.
        val safeDay = requestedDay.coerceIn(1, yearMonth.lengthOfMonth())
        return yearMonth.atDay(safeDay)
    }
}
