/*
 * Keeps the form state for a manual cash-in or cash-out entry and saves it to the local ledger.
 * Each update method changes one field of the StateFlow and clears any error. saveCashEntry
 * validates the flow and the amount, flags saving, then stores a CASH_ADJUSTMENT record on
 * viewModelScope and writes the outcome back into the same state. Amounts are typed as rupee text
 * and stored as whole paisa.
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
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddCashEntryViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)

    private val cashLedgerRepository = CashLedgerRepository(database)

    private val _uiState = MutableStateFlow(AddCashEntryUiState())
    val uiState: StateFlow<AddCashEntryUiState> = _uiState.asStateFlow()

    fun selectFlow(value: String) {
        val normalized = value.uppercase(Locale.ROOT)
        // Any other value is ignored without setting an error, so the previous flow stays
        // selected.
        if (normalized == "IN" || normalized == "OUT") {
            _uiState.update {
                it.copy(
                    flow = normalized,
                    error = null
                )
            }
        }
    }

    fun updateAmount(value: String) {
        _uiState.update {
            it.copy(
                amountRupees = filterMoneyInput(value),
                error = null
            )
        }
    }

    fun updatePaymentMethod(value: String) {
        val normalized = value.trim().uppercase(Locale.ROOT)
        // Input is trimmed and uppercased first, so " bank " becomes BANK; unknown methods are
        // dropped without an error.
        if (normalized in setOf("CASH", "BANK", "JAZZCASH", "EASYPAISA", "OTHER")) {
            _uiState.update { it.copy(paymentMethod = normalized, error = null) }
        }
    }

    fun updateReferenceNo(value: String) {
        _uiState.update {
            it.copy(
                referenceNo = value,
                error = null
            )
        }
    }

    fun updateNotes(value: String) {
        _uiState.update {
            it.copy(
                notes = value,
                error = null
            )
        }
    }

    fun saveCashEntry() {
        val state = _uiState.value

        // Blocks a second save while one is still running, such as from a double tap.
        if (state.isSaving) return

        // Checked before the amount, so when both are wrong only TYPE_REQUIRED is shown.
        if (state.flow != "IN" && state.flow != "OUT") {
            _uiState.update {
                it.copy(error = AddCashEntryError.TYPE_REQUIRED)
            }
            return
        }

        val amount = rupeesToPaisaOrNull(state.amountRupees)

        // Null covers blank, unparseable and out-of-range text; a zero amount such as 0.00 is
        // rejected too.
        if (amount == null || amount <= 0L) {
            _uiState.update {
                it.copy(error = AddCashEntryError.INVALID_AMOUNT)
            }
            return
        }

        _uiState.update {
            it.copy(
                isSaving = true,
                saveSuccess = false,
                error = null
            )
        }

        // The save uses the state captured above, so edits made while it runs are not stored.
        viewModelScope.launch {
            try {
                // A blank reference is stored as null, while notes are only trimmed and stay an
                // empty string when blank.
                cashLedgerRepository.saveCashEntry(
                    CashLedgerEntity(
                        type = "CASH_ADJUSTMENT",
                        flow = state.flow,
                        businessDate = state.businessDate,
                        amountPaisa = amount,
                        paymentMethod = state.paymentMethod,
                        referenceNo = state.referenceNo.trim().ifBlank { null },
                        notes = state.notes.trim()
                    )
                )

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (exception: Exception) {
                exception.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = AddCashEntryError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Resets the success flag, so a collector reacting to it sees the event only until this is
     * called.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    // Keeps digits and the first dot, with at most two digits after it.
    private fun filterMoneyInput(value: String): String {
        val filtered = value.filter { character ->
            character.isDigit() || character == '.'
        }

        val firstDotIndex = filtered.indexOf('.')

        if (firstDotIndex < 0) return filtered

        val wholePart = filtered.substring(0, firstDotIndex)
        // Digits after any later dots join the fraction before the cut to two, so 1.2.34 becomes
        // 1.23.
        val fractionalPart = filtered
            .substring(firstDotIndex + 1)
            .filter { it.isDigit() }
            .take(2)

        return "$wholePart.$fractionalPart"
    }

    private fun rupeesToPaisaOrNull(value: String): Long? {
        if (value.isBlank()) return null

        return try {
            // Shifts two places to get paisa, so 12.5 becomes 1250; any third decimal would round
            // half up.
            BigDecimal(value)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (exception: Exception) {
            // A lone dot or a value too large for Long ends here, and the caller treats null as
            // INVALID_AMOUNT.
            null
        }
    }
}
