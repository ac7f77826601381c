/*
 * Turns the repository's dashboard summary for today into a StateFlow of DashboardUiState. Each
 * summary is copied field by field into UI state held in viewModelScope. An all-zero state is the
 * starting value, so the screen can draw before the first summary arrives.
 */
package com.lanrelia.ledger.feature.dashboard

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.DashboardRepository

import java.time.LocalDate

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DashboardViewModel(application: Application) : AndroidViewModel(application) {
    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val dashboardRepository = DashboardRepository(
        database = database
    )
    /**
     * The epoch day is read once when the ViewModel is built, so the summary stays keyed to that
     * day for the ViewModel's whole life.
     */
    private val today = LocalDate.now().toEpochDay()

    /**
     * WhileSubscribed(5_000) keeps the upstream flow running for five seconds after the last
     * collector leaves, so a quick resubscribe, such as after rotation, reuses it instead of
     * restarting it.
     */
    val uiState: StateFlow<DashboardUiState> = dashboardRepository.observeDashboard(today)
        .map { summary ->
            DashboardUiState(
                supplierCount = summary.supplierCount,
                buyerCount = summary.buyerCount,
                todayCollectedMl = summary.todayCollectedMl,
                todaySuppliedMl = summary.todaySuppliedMl,
                todaySpoilageMl = summary.todaySpoilageMl,
                currentMilkBalanceMl = summary.currentMilkBalanceMl,
                todayCashInPaisa = summary.todayCashInPaisa,
                todayCashOutPaisa = summary.todayCashOutPaisa,
                todayExpensesPaisa = summary.todayExpensesPaisa,
                cashInHandPaisa = summary.cashInHandPaisa
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashboardUiState())
}
