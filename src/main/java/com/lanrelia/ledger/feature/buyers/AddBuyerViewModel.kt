/*
 * Drives the add-buyer form through one StateFlow of AddBuyerUiState, which the setters update.
 * saveBuyer checks a snapshot of that state and converts the rupee text to paisa. It then writes
 * the buyer on viewModelScope, plus an opening-balance ledger entry when that balance is above
 * zero. The result comes back through isSaving, saveSuccess and error.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AddBuyerViewModel(application: Application) : AndroidViewModel(application) {

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)

    /**
     * This is the only mutable copy of the form, and the screen sees just the read-only view below
     * it.
     */
    private val _uiState = MutableStateFlow(AddBuyerUiState())
    val uiState: StateFlow<AddBuyerUiState> = _uiState.asStateFlow()

    fun updateName(value: String) {
        _uiState.update { it.copy(name = value) }
    }

    fun updatePhone(value: String) {
        _uiState.update { it.copy(phone = value) }
    }

    fun updateAddress(value: String) {
        _uiState.update { it.copy(address = value) }
    }

    fun updateDefaultRate(value: String) {
        _uiState.update { it.copy(defaultRateRupees = filterMoneyInput(value)) }
    }

    fun updateOpeningBalance(value: String) {
        _uiState.update { it.copy(openingBalanceRupees = filterMoneyInput(value)) }
    }

    fun saveBuyer() {
        val currentState = _uiState.value
        // A save already in flight ignores further taps.
        if (currentState.isSaving) return

        val trimmedName = currentState.name.trim()
        if (trimmedName.isBlank()) {
            _uiState.update { it.copy(error = AddBuyerError.NAME_REQUIRED) }
            return
        }

        val defaultRatePaisa = if (currentState.defaultRateRupees.isBlank()) {
            0L
        } else {
            // Text that cannot be parsed, such as a lone ".", gives null, which sets the error and
            // returns from saveBuyer itself.
            rupeesToPaisaOrNull(currentState.defaultRateRupees) 
                ?: run {
                    _uiState.update { it.copy(error = AddBuyerError.INVALID_RATE) }
                    return
                }
        }

        val openingBalancePaisa = if (currentState.openingBalanceRupees.isBlank()) {
            0L
        } else {
            rupeesToPaisaOrNull(currentState.openingBalanceRupees) 
                ?: run {
                    _uiState.update { it.copy(error = AddBuyerError.INVALID_OPENING_BALANCE) }
                    return
                }
        }

        // Negative amounts are rejected after parsing, with the same error codes used for text
        // that cannot be parsed.
        if (defaultRatePaisa < 0) {
            _uiState.update { it.copy(error = AddBuyerError.INVALID_RATE) }
            return
        }

        if (openingBalancePaisa < 0) {
            _uiState.update { it.copy(error = AddBuyerError.INVALID_OPENING_BALANCE) }
            return
        }

        // The coroutine captures the checked values and the state snapshot, so edits made while
        // saving do not change what is written.
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }

            try {
                val buyerEntity = BuyerEntity(
                    id = currentState.buyerId,
                    name = trimmedName,
                    phone = currentState.phone.trim(),
                    address = currentState.address.trim(),
                    defaultRatePaisa = defaultRatePaisa,
                    openingBalancePaisa = openingBalancePaisa
                )

                // The buyer is stored before its ledger entry, and an exception from either write
                // ends up in the catch below.
                buyerRepository.saveBuyer(buyerEntity)

                // Create opening balance ledger entry if needed
                if (openingBalancePaisa > 0) {
                    // The id is built from the buyer id, so the entry for one form always gets the
                    // same id.
                    val openingBalanceEntry = PartyLedgerEntity(
                        id = "OPENING_BUYER_${currentState.buyerId}",
                        partyType = "BUYER",
                        buyerId = currentState.buyerId,
                        businessDate = LocalDate.now().toEpochDay(),
                        entryType = "OPENING_BALANCE",
                        balanceEffect = "INCREASE",
                        amountPaisa = openingBalancePaisa,
                        sourceType = "MANUAL",
                        sourceId = currentState.buyerId,
                        notes = "Buyer opening balance"
                    )
                    partyLedgerRepository.saveLedgerEntry(openingBalanceEntry)
                }

                _uiState.update { it.copy(isSaving = false, saveSuccess = true, error = null) }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure clears isSaving and reports SAVE_FAILED, while the form fields stay
                // as entered.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = AddBuyerError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Only saveSuccess is reset, and the rest of the form state, including the buyer id, is kept.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * Keeps digits and the first dot, and drops later dots and any third decimal: "12a.3.45"
     * filters to "12.3.45", splits at index 2 into "12" and "345", and returns "12.34".
     */
    private fun filterMoneyInput(value: String): String {
        val filtered = value.filter { it.isDigit() || it == '.' }
        val dotIndex = filtered.indexOf('.')
        if (dotIndex < 0) {
            return filtered
        }

        val whole = filtered.substring(0, dotIndex)
        val fraction = filtered.substring(dotIndex + 1).filter { it.isDigit() }.take(2)
        return "$whole.$fraction"
    }

    /**
     * Moves the decimal point two places and rounds half up to whole paisa, so "1.5" gives 150 and
     * ".5" gives 50; a bare "." or a value beyond Long range throws and becomes null.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? {
        return try {
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (e: Exception) {
            null
        }
    }
}
