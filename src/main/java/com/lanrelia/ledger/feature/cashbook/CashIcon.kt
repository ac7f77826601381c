package com.lanrelia.ledger.feature.cashbook

/**
 * Private to this file, so only this file can use these values.
 */
private enum class CashIcon {
    Wallet,
    Calendar,
    CashIn,
    CashOut,
    Expense,
    Transactions
}
