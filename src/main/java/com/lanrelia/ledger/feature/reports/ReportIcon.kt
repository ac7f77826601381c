/*
 * Lists report icon kinds; a value is passed to ReportGlyph, as Export is.
 */
package com.lanrelia.ledger.feature.reports

internal enum class ReportIcon {
    Calendar,
    MilkIn,
    MilkOut,
    Cash,
    Expense,
    Purchase,
    Sales,
    Spoilage,
    NetCash,
    Export,
}
