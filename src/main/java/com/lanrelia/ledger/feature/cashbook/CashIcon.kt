package com.lanrelia.ledger.feature.cashbook

/**
 * The glyphs CashGlyph draws on the cash book screen.
 */
internal enum class CashIcon {
    Wallet,
    Calendar,
    CashIn,
    CashOut,
    Expense,
    Transactions
}
