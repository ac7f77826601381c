/*
 * Records a fixed-rate milk sale to one buyer. On creation it watches the buyer and the current
 * milk balance together; each emission refreshes the UI state, fills the rate field once and
 * recomputes the displayed amount. Edits to quantity and rate are filtered and re-priced right
 * away. saveSale checks the latest state in a fixed order (buyer, quantity, rate, stock) and then
 * writes a BUYER_OUT transaction on viewModelScope. All screen state lives in one StateFlow that
 * changes only through copy, and the UI must call consumeSaveSuccess after reacting to a
 * successful save.
 */
package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BuyerMilkSaleViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val milkTransactionRepository = MilkTransactionRepository(database)
    /**
     * Construction throws if the saved state has no "buyerId" entry.
     */
    private val buyerId: String = savedStateHandle["buyerId"] ?: error("Required value was null.")
    private val _uiState = MutableStateFlow(BuyerMilkSaleUiState())
    val uiState: StateFlow<BuyerMilkSaleUiState> = _uiState.asStateFlow()

    // The buyer's default rate is filled into the rate field only on the first load.
    private var rateInitialized = false

    init {
        observeBuyerAndStock()
    }

    private fun observeBuyerAndStock() {
        viewModelScope.launch {
            combine(
                buyerRepository.observeBuyerById(buyerId),
                milkTransactionRepository.observeCurrentMilkBalance()
            ) { buyer, availableMilkMl ->
                buyer to availableMilkMl
            }.collect { (buyer, availableMilkMl) ->
                _uiState.update { current ->
                    val rate = if (!rateInitialized && buyer != null) {
                        // Setting the flag here means later emissions keep whatever rate the user
                        // has typed, even if the buyer's default changes.
                        rateInitialized = true
                        // For example, 4550 paisa becomes "45.5" and 4500 becomes "45".
                        paisaToInputText(buyer.defaultRatePaisa)
                    } else {
                        current.rateRupeesPerLiter
                    }
                    // A negative balance is shown as zero, so any positive quantity then fails the
                    // stock check in saveSale.
                    val availableMl = availableMilkMl.coerceAtLeast(0L)
                    // The amount is recomputed with the current quantity because the rate may have
                    // just been filled in.
                    current.copy(
                        buyer = buyer,
                        availableMilkMl = availableMl,
                        rateRupeesPerLiter = rate,
                        calculatedAmountPaisa = calculateAmountPaisa(current.quantityLiters, rate)
                    )
                }
            }
        }
    }

    fun updateBusinessDate(epochDay: Long) {
        // Today is accepted, while future dates are ignored without setting an error.
        if (epochDay <= LocalDate.now().toEpochDay()) {
            _uiState.update { it.copy(businessDate = epochDay) }
        }
    }

    fun updateSession(value: String) {
        // Any other value is dropped and the session stays unchanged.
        if (value == "MORNING" || value == "EVENING") {
            _uiState.update { it.copy(session = value) }
        }
    }

    fun updateQuantity(value: String) {
        val filtered = filterDecimalInput(value, 3)
        _uiState.update { current ->
            current.copy(
                quantityLiters = filtered,
                calculatedAmountPaisa = calculateAmountPaisa(filtered, current.rateRupeesPerLiter)
            )
        }
    }

    fun updateRate(value: String) {
        val filtered = filterDecimalInput(value, 2)
        _uiState.update { current ->
            current.copy(
                rateRupeesPerLiter = filtered,
                calculatedAmountPaisa = calculateAmountPaisa(current.quantityLiters, filtered)
            )
        }
    }

    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value) }
    }

    fun saveSale() {
        val state = _uiState.value
        if (state.isSaving) return

        val buyer = state.buyer
        if (buyer == null) {
            _uiState.update { it.copy(error = BuyerMilkSaleError.BUYER_NOT_FOUND) }
            return
        }
        // Blank, unparseable or zero quantities give INVALID_QUANTITY; "0.0004" rounds to 0 ml and
        // is rejected too.
        val quantityMl = litersToMlOrNull(state.quantityLiters).takeIf { it != null && it > 0L }
            ?: run {
                _uiState.update { it.copy(error = BuyerMilkSaleError.INVALID_QUANTITY) }
                return
            }
        // A blank rate is rejected, but a rate of zero is allowed and saves a zero amount.
        val ratePaisa = rupeesToPaisaOrNull(state.rateRupeesPerLiter)?.takeIf { it >= 0L }
            ?: run {
                _uiState.update { it.copy(error = BuyerMilkSaleError.INVALID_RATE) }
                return
            }
        // Quantity and stock are both compared in millilitres.
        if (quantityMl > state.availableMilkMl) {
            _uiState.update { it.copy(error = BuyerMilkSaleError.INSUFFICIENT_STOCK) }
            return
        }

        // The amount is recomputed from the parsed values, not taken from the displayed
        // calculatedAmountPaisa.
        val amount = calculateFixedAmountPaisa(quantityMl, ratePaisa)
        viewModelScope.launch {
            // Any earlier error is cleared when the save starts.
            _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }
            try {
                milkTransactionRepository.saveTransaction(
                    MilkTransactionEntity(
                        type = "BUYER_OUT",
                        buyerId = buyer.id,
                        businessDate = state.businessDate,
                        session = state.session,
                        quantityMl = quantityMl,
                        rateMode = "FIXED",
                        ratePaisaPerLiter = ratePaisa,
                        totalAmountPaisa = amount,
                        notes = state.notes.trim()
                    )
                )
                // The saveSuccess flag stays true until consumeSaveSuccess clears it.
                _uiState.update { it.copy(calculatedAmountPaisa = amount, isSaving = false, saveSuccess = true, error = null) }
            } catch (e: Exception) {
                // The UI sees only SAVE_FAILED, while the exception details go to the stack trace.
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = BuyerMilkSaleError.SAVE_FAILED
                    )
                }
            }
        }
    }

    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * Returns 0 for unparseable or non-positive input, so the display shows zero instead of an
     * error while the user is typing.
     */
    private fun calculateAmountPaisa(quantityLiters: String, rateRupeesPerLiter: String): Long {
        val quantityMl = litersToMlOrNull(quantityLiters) ?: return 0L
        val ratePaisaPerLiter = rupeesToPaisaOrNull(rateRupeesPerLiter) ?: return 0L
        if (quantityMl <= 0L || ratePaisaPerLiter < 0L) return 0L
        return calculateFixedAmountPaisa(quantityMl, ratePaisaPerLiter)
    }

    /**
     * Multiplies ml by paisa per litre and divides by 1000 with half-up rounding: 1500 ml at 4550
     * paisa gives 6825 paisa. A result too large for Long throws ArithmeticException.
     */
    private fun calculateFixedAmountPaisa(quantityMl: Long, ratePaisaPerLiter: Long): Long =
        BigDecimal.valueOf(quantityMl)
            .multiply(BigDecimal.valueOf(ratePaisaPerLiter))
            .divide(BigDecimal.valueOf(1000L), 0, RoundingMode.HALF_UP)
            .longValueExact()

    /**
     * "2.5" becomes 2500; an empty string or "." makes BigDecimal throw, which returns null.
     */
    private fun litersToMlOrNull(value: String): Long? =
        try {
            BigDecimal(value.trim())
                .multiply(BigDecimal.valueOf(1000L))
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (e: Exception) {
            null
        }

    /**
     * Shifts the decimal point two places: "45.5" becomes 4550 paisa.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? =
        try {
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (e: Exception) {
            null
        }

    private fun paisaToInputText(paisa: Long): String =
        BigDecimal.valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()

    /**
     * Keeps only digits and the first dot, and cuts the fraction to decimalPlaces digits:
     * "12.3.456" with 2 places becomes "12.34". Results like ".5" or "5." still parse as
     * BigDecimal.
     */
    private fun filterDecimalInput(value: String, decimalPlaces: Int): String {
        val filtered = value.filter { it.isDigit() || it == '.' }
        val dotIndex = filtered.indexOf('.')
        if (dotIndex < 0) return filtered
        val whole = filtered.substring(0, dotIndex)
        val fraction = filtered.substring(dotIndex + 1).filter { it.isDigit() }.take(decimalPlaces)
        return "$whole.$fraction"
    }
}
