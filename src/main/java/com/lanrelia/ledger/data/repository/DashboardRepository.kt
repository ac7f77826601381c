/*
 * Builds one live dashboard stream from four DAOs. The milk queries, the cash queries and the
 * supplier and buyer lists are each merged with combine into a small summary. Those three flows
 * are then merged again into a DashboardSummary. This keeps the ten sources within combine's typed
 * overloads, which take at most five flows each. Nothing is emitted until every query has emitted
 * at least once. After that, a change in any one query emits the whole summary again, using the
 * latest values of the others.
 */
package com.lanrelia.ledger.data.repository

import com.lanrelia.ledger.data.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class DashboardRepository(
    database: AppDatabase
) {
    private val supplierDao = database.supplierDao()
    private val buyerDao = database.buyerDao()
    private val milkTransactionDao = database.milkTransactionDao()
    private val cashLedgerDao = database.cashLedgerDao()

    /**
     * Only the six day-scoped queries receive businessDate; the milk balance and cash-in-hand
     * queries take no date.
     */
    fun observeDashboard(businessDate: Long): Flow<DashboardSummary> {
        val milkSummaryFlow = combine(
            milkTransactionDao.observeTodayCollectedMilk(businessDate),
            milkTransactionDao.observeTodaySuppliedMilk(businessDate),
            milkTransactionDao.observeTodaySpoilage(businessDate),
            milkTransactionDao.observeCurrentMilkBalance()
        ) { collectedMl, suppliedMl, spoilageMl, balanceMl ->
            MilkSummary(collectedMl, suppliedMl, spoilageMl, balanceMl)
        }
        val cashSummaryFlow = combine(
            cashLedgerDao.observeTodayCashIn(businessDate),
            cashLedgerDao.observeTodayCashOut(businessDate),
            cashLedgerDao.observeTodayExpenses(businessDate),
            cashLedgerDao.observeCashInHand()
        ) { cashInPaisa, cashOutPaisa, expensesPaisa, cashInHandPaisa ->
            CashSummary(cashInPaisa, cashOutPaisa, expensesPaisa, cashInHandPaisa)
        }
        // Both counts are list sizes, so any change to either list recomputes them; two suppliers
        // and three buyers give supplierCount 2 and buyerCount 3.
        val partySummaryFlow = combine(
            supplierDao.observeAllSuppliers(),
            buyerDao.observeAllBuyers()
        ) { suppliers, buyers ->
            PartySummary(suppliers.size, buyers.size)
        }
        // Fields are copied one-to-one from the three partial summaries, and no totals are derived
        // at this step.
        return combine(milkSummaryFlow, cashSummaryFlow, partySummaryFlow) { milk, cash, party ->
            DashboardSummary(
                supplierCount = party.supplierCount,
                buyerCount = party.buyerCount,
                todayCollectedMl = milk.collectedMl,
                todaySuppliedMl = milk.suppliedMl,
                todaySpoilageMl = milk.spoilageMl,
                currentMilkBalanceMl = milk.balanceMl,
                todayCashInPaisa = cash.cashInPaisa,
                todayCashOutPaisa = cash.cashOutPaisa,
                todayExpensesPaisa = cash.expensesPaisa,
                cashInHandPaisa = cash.cashInHandPaisa
            )
        }
    }
}
