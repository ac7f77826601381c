/*
 * Loads one buyer record named by the "buyerId" navigation argument, lets the screen edit its
 * name, phone, address and default rate as text, and writes the edited record back through
 * BuyerRepository. All screen data lives in a single EditBuyerUiState inside a MutableStateFlow,
 * and each update method replaces it with a copy and clears any shown error. saveBuyer needs
 * loadBuyer to have filled state.buyer first, and it checks the name and rate before it launches
 * the write. Rates are held as rupee text in the state and as whole paisa, hundredths of a rupee,
 * in the entity.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.BuyerEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditBuyerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    /**
     * checkNotNull throws IllegalStateException during construction if the argument is absent, so
     * no instance exists without an id.
     */
    private val buyerId: String = checkNotNull(savedStateHandle["buyerId"])

    private val _uiState = MutableStateFlow(EditBuyerUiState())
    val uiState: StateFlow<EditBuyerUiState> = _uiState.asStateFlow()

    init {
        loadBuyer()
    }

    private fun loadBuyer() {
        viewModelScope.launch {
            try {
                // first() takes only the current value of the observed flow, so later database
                // changes do not overwrite fields the user is editing.
                val buyer = buyerRepository.observeBuyerById(buyerId).first()
                if (buyer == null) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = EditBuyerError.BUYER_NOT_FOUND
                        )
                    }
                } else {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            buyer = buyer,
                            name = buyer.name,
                            phone = buyer.phone,
                            address = buyer.address,
                            defaultRateRupees = paisaToInputText(buyer.defaultRatePaisa),
                            openingBalancePaisa = buyer.openingBalancePaisa,
                            error = null
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed load is reported with SAVE_FAILED, the same error a failed save shows.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = EditBuyerError.SAVE_FAILED
                    )
                }
            }
        }
    }

    fun updateName(value: String) {
        _uiState.update { it.copy(name = value, error = null) }
    }

    fun updatePhone(value: String) {
        _uiState.update { it.copy(phone = value, error = null) }
    }

    fun updateAddress(value: String) {
        _uiState.update { it.copy(address = value, error = null) }
    }

    fun updateDefaultRate(value: String) {
        _uiState.update {
            it.copy(
                defaultRateRupees = filterMoneyInput(value),
                error = null
            )
        }
    }

    fun saveBuyer() {
        val state = _uiState.value
        // Ignores calls while an earlier save is still marked as saving.
        if (state.isSaving) return

        // buyer is null when the load found nothing, failed, or has not finished yet.
        val buyer = state.buyer ?: run {
            _uiState.update { it.copy(error = EditBuyerError.BUYER_NOT_FOUND) }
            return
        }

        val cleanName = state.name.trim()
        if (cleanName.isBlank()) {
            _uiState.update { it.copy(error = EditBuyerError.NAME_REQUIRED) }
            return
        }

        // A blank rate field saves as 0 paisa rather than raising an error.
        val defaultRatePaisa = if (state.defaultRateRupees.isBlank()) {
            0L
        } else {
            val parsedRatePaisa = rupeesToPaisaOrNull(state.defaultRateRupees)
            if (parsedRatePaisa == null) {
                _uiState.update { it.copy(error = EditBuyerError.INVALID_RATE) }
                return
            } else {
                parsedRatePaisa
            }
        }

        // filterMoneyInput removes '-', so typed text cannot give a negative rate, but loaded text
        // from a stored negative rate, such as "-5" giving -500, can and is rejected here.
        if (defaultRatePaisa < 0L) {
            _uiState.update { it.copy(error = EditBuyerError.INVALID_RATE) }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }
            try {
                // copy keeps every field not set here, including openingBalancePaisa, which the
                // state shows but this screen never changes.
                val updatedBuyer = buyer.copy(
                    name = cleanName,
                    phone = state.phone.trim(),
                    address = state.address.trim(),
                    defaultRatePaisa = defaultRatePaisa,
                    updatedAt = System.currentTimeMillis()
                )

                buyerRepository.saveBuyer(updatedBuyer)
                // updatedBuyer becomes the new base, so a later save copies from the saved values.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        buyer = updatedBuyer,
                        error = null
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = EditBuyerError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Resets the one-time success flag after the screen has acted on it.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    // Keeps digits and the first dot, with at most two digits after it.
    private fun filterMoneyInput(value: String): String {
        // For example, "1a2.3.456" becomes "12.3.456", then whole "12" and decimals "34", giving
        // "12.34".
        val cleaned = value.filter { it.isDigit() || it == '.' }
        val firstDot = cleaned.indexOf('.')
        if (firstDot == -1) return cleaned

        val whole = cleaned.substring(0, firstDot)
        val decimals = cleaned.substring(firstDot + 1)
            .filter { it.isDigit() }
            .take(2)

        return whole + "." + decimals
    }

    private fun rupeesToPaisaOrNull(value: String): Long? {
        return try {
            // "12.345" moves to 1234.5 and rounds HALF_UP to 1235; unparsable text or a value
            // beyond Long throws, and the catch turns that into null.
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    private fun paisaToInputText(paisa: Long): String {
        // 12050 becomes 120.50, then "120.5"; 10000 strips to 1E+2, and toPlainString writes "100"
        // rather than exponent form.
        return BigDecimal.valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }
}
