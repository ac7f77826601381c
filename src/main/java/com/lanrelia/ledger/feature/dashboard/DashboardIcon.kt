/*
 * Names the dashboard's icons; the milk entry button draws MilkIn.
 */
package com.lanrelia.ledger.feature.dashboard

enum class DashboardIcon {
    Calendar,
    MilkIn,
    MilkOut,
    CashIn,
    Expense,
    Suppliers,
    Buyers,
    CashBook,
    Reports,
    Stock,
    Spoilage
}
