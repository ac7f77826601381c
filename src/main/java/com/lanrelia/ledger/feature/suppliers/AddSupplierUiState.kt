package com.lanrelia.ledger.feature.suppliers

import androidx.annotation.StringRes

/**
 * Numeric inputs are held as strings so text stays as typed. errorResId is a string
 * resource id; null means no error. Defaults describe a new supplier.
 */
data class AddSupplierUiState(
    val isEditMode: Boolean = false,
    val isLoadingSupplier: Boolean = false,
    val supplierNotFound: Boolean = false,
    val name: String = "",
    val phone: String = "",
    val address: String = "",
    val rateMode: String = "FIXED",
    val fixedRate: String = "",
    val fatRate: String = "",
    val snfRate: String = "",
    val openingBalance: String = "",
    val openingBalanceType: String = "SUPPLIER_PAYABLE",
    val paymentCycle: String = "ON_DEMAND",
    val weeklyPaymentDay: Int = 1,
    val monthlyPaymentDay: Int = 1,
    val customIntervalDays: String = "",
    val allowAdvance: Boolean = true,
    val carryForwardBalance: Boolean = true,
    val paymentNotes: String = "",
    val isSaving: Boolean = false,
    @StringRes val errorResId: Int? = null,
    val saveSuccess: Boolean = false
)
