/*
 * Holds the add-expense form in a StateFlow, cleans up input as each field changes, and on save
 * checks the form and writes an outgoing expense entry through the repository. Each setter
 * replaces one field through update. saveExpense reads a snapshot of the form and rejects a blank
 * category or a non-positive amount by setting an error. Otherwise it sets isSaving and launches a
 * coroutine that saves the entry and reports either success or SAVE_FAILED. consumeSaveSuccess
 * resets the success flag to false.
 */
package com.lanrelia.ledger.feature.cashbook

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddExpenseViewModel(application: Application) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)
    private val cashLedgerRepository = CashLedgerRepository(database)

    private val _uiState = MutableStateFlow(AddExpenseUiState())
    val uiState: StateFlow<AddExpenseUiState> = _uiState.asStateFlow()

    fun selectCategory(category: String) {
        _uiState.update {
            it.copy(category = category)
        }
    }

    /**
     * The amount is kept as filtered text and is only parsed in saveExpense.
     */
    fun updateAmount(value: String) {
        _uiState.update {
            it.copy(amountRupees = filterMoneyInput(value))
        }
    }

    fun updatePaymentMethod(value: String) {
        _uiState.update {
            // Blank input falls back to CASH, and other input is trimmed and uppercased; for
            // example " upi " becomes "UPI".
            it.copy(paymentMethod = value.trim().uppercase().ifBlank { "CASH" })
        }
    }

    fun updateReferenceNo(value: String) {
        _uiState.update {
            it.copy(referenceNo = value)
        }
    }

    fun updateNotes(value: String) {
        _uiState.update {
            it.copy(notes = value)
        }
    }

    fun saveExpense() {
        val currentState = _uiState.value

        // This stops a second save while one is already running.
        if (currentState.isSaving) return

        if (currentState.category.isBlank()) {
            _uiState.update { it.copy(error = AddExpenseError.CATEGORY_REQUIRED) }
            return
        }

        val amountInPaisa = rupeesToPaisaOrNull(currentState.amountRupees)

        // Null covers blank text, text that cannot be parsed, and text too large for a Long. A
        // zero amount such as "0.00" is also rejected.
        if (amountInPaisa == null || amountInPaisa <= 0L) {
            _uiState.update { it.copy(error = AddExpenseError.INVALID_AMOUNT) }
            return
        }

        // isSaving is set before the coroutine starts, so a repeated call returns at the check
        // above. This also clears any earlier error and success flag.
        _uiState.update {
            it.copy(
                isSaving = true,
                saveSuccess = false,
                error = null
            )
        }

        viewModelScope.launch {
            try {
                // The entry is built from the snapshot taken when saveExpense was called, so edits
                // made during the save are not included. A blank reference number is stored as
                // null, and notes are trimmed but can be empty.
                cashLedgerRepository.saveCashEntry(
                    CashLedgerEntity(
                        type = "EXPENSE",
                        flow = "OUT",
                        businessDate = currentState.businessDate,
                        amountPaisa = amountInPaisa,
                        paymentMethod = currentState.paymentMethod,
                        expenseCategory = currentState.category,
                        referenceNo = currentState.referenceNo.trim().ifBlank { null },
                        notes = currentState.notes.trim()
                    )
                )

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = AddExpenseError.SAVE_FAILED
                    )
                }
            }
        }
    }

    fun consumeSaveSuccess() {
        _uiState.update {
            it.copy(saveSuccess = false)
        }
    }

    /**
     * Keeps digits and dots, then keeps only the first dot and at most two digits after it. For
     * example, "1,2.3.456" becomes "12.3.456", which becomes "12.34". A trailing dot such as "5."
     * is kept while the user types.
     */
    private fun filterMoneyInput(value: String): String {
        val cleaned = value.filter { it.isDigit() || it == '.' }

        val dotIndex = cleaned.indexOf('.')

        if (dotIndex < 0) {
            return cleaned
        }

        val wholePart = cleaned.substring(0, dotIndex)
        val decimalPart = cleaned
            .substring(dotIndex + 1)
            .filter { it.isDigit() }
            .take(2)

        return "$wholePart.$decimalPart"
    }

    /**
     * Shifts the decimal point two places and rounds half up to an exact Long. For example,
     * "12.34" gives 1234 and ".5" gives 50. A result outside the Long range throws, which is
     * returned as null.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? {
        if (value.isBlank()) return null

        return try {
            BigDecimal(value)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (e: Exception) {
            null
        }
    }
}
