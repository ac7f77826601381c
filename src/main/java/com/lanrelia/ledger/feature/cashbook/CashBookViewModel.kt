/*
 * Turns a selected epoch day into Cash Book screen state: each date change drops the previous
 * repository subscriptions and merges five ledger streams for the new date into one
 * CashBookUiState. The navigation methods only write the selected date. nextDay and selectDate cap
 * it at today, while previousDay steps back with no lower bound.
 */
package com.lanrelia.ledger.feature.cashbook

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for Cash Book screen.
 * All amounts are Long paisa values.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class CashBookViewModel(application: Application) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)
    private val cashLedgerRepository = CashLedgerRepository(database)

    private fun getTodayEpochDay(): Long = LocalDate.now().toEpochDay()

    // Currently selected business date (epoch day)
    private val selectedBusinessDate = MutableStateFlow(getTodayEpochDay())

    /**
     * combine emits only after all five sources have emitted once, so isLoading stays true until
     * then. Cash in hand is observed without the date, and isToday is judged when each value is
     * emitted.
     */
    private val selectedDateData = selectedBusinessDate.flatMapLatest { date ->
        combine(
            cashLedgerRepository.observeCashInHand(),
            cashLedgerRepository.observeTodayCashIn(date),
            cashLedgerRepository.observeTodayCashOut(date),
            cashLedgerRepository.observeTodayExpenses(date),
            cashLedgerRepository.observeCashEntriesByDate(date)
        ) { hand, cashIn, cashOut, expenses, entries ->
            CashBookUiState(
                businessDate = date,
                cashInHandPaisa = hand,
                todayCashInPaisa = cashIn,
                todayCashOutPaisa = cashOut,
                todayExpensesPaisa = expenses,
                entries = entries,
                isToday = (date == getTodayEpochDay()),
                isLoading = false
            )
        }
    }

    /**
     * WhileSubscribed(5000) keeps the upstream collecting for five seconds after the last
     * collector leaves, so a quick resubscribe does not restart it.
     */
    val uiState: StateFlow<CashBookUiState> = selectedDateData.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = CashBookUiState(businessDate = getTodayEpochDay())
    )

    fun previousDay() {
        selectedBusinessDate.value = selectedBusinessDate.value - 1
    }

    fun nextDay() {
        // For example, with today as day 19500 and 19500 selected, minOf(19501, 19500) keeps
        // 19500.
        selectedBusinessDate.value = minOf(selectedBusinessDate.value + 1, getTodayEpochDay())
    }

    fun goToToday() {
        selectedBusinessDate.value = getTodayEpochDay()
    }

    fun selectDate(businessDate: Long) {
        selectedBusinessDate.value = minOf(businessDate, getTodayEpochDay())
    }
}
