package com.lanrelia.ledger.feature.cashbook

/**
 * Private to this file; pairs a category code with an Int label id.
 */
private data class ExpenseCategoryOption(val code: String, val labelResId: Int)
