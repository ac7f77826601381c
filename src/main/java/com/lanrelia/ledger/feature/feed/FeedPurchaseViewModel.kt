/*
 * Holds the form state for recording a feed purchase of one item, whose id comes from the
 * saved-state handle. On creation it combines the repository's item and current-stock flows into
 * the state, filling the rate once from the item's cost rate. Each quantity or rate edit is
 * filtered and the amount recomputed from both texts, so the shown total follows the latest
 * inputs. savePurchase checks item, stock tracking, quantity and rate in that order, then writes
 * through the repository, and consumeSaveSuccess clears the success flag after the screen reacts.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.FeedRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FeedPurchaseViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val feedRepository = FeedRepository(database)

    /**
     * checkNotNull throws while the view model is built if the "itemId" argument is missing, so
     * every later call can rely on a non-null id.
     */
    private val itemId: String = checkNotNull(savedStateHandle.get<String>("itemId"))

    private val _uiState = MutableStateFlow(FeedPurchaseUiState())
    val uiState: StateFlow<FeedPurchaseUiState> = _uiState.asStateFlow()

    // The rate is prefilled from the item's cost rate only the first time the item arrives.
    private var rateInitialized = false

    init {
        observeItemAndStock()
    }

    private fun observeItemAndStock() {
        viewModelScope.launch {
            combine(
                feedRepository.observeFeedItemById(itemId),
                feedRepository.observeCurrentItemStock(itemId)
            ) { item, stock ->
                Pair(item, stock)
            }.collect { (item, stock) ->
                _uiState.update { current ->
                    val nextRate = if (!rateInitialized && item != null) {
                        rateInitialized = true
                        paisaToInputText(item.costRatePaisa)
                    } else {
                        current.rateRupeesPerUnit
                    }

                    current.copy(
                        item = item,
                        currentStockX1000 = stock,
                        rateRupeesPerUnit = nextRate,
                        calculatedAmountPaisa = calculateAmountPaisa(
                            quantityText = current.quantity,
                            rateText = nextRate
                        )
                    )
                }
            }
        }
    }

    fun updateQuantity(value: String) {
        // Three decimal places match the thousandths stored as X1000, so "1.23456" becomes
        // "1.234".
        val filtered = filterDecimalInput(value, decimalPlaces = 3)

        _uiState.update { current ->
            current.copy(
                quantity = filtered,
                calculatedAmountPaisa = calculateAmountPaisa(
                    quantityText = filtered,
                    rateText = current.rateRupeesPerUnit
                )
            )
        }
    }

    fun updateRate(value: String) {
        // Two decimal places match whole paisa, so "40.256" becomes "40.25".
        val filtered = filterDecimalInput(value, decimalPlaces = 2)

        _uiState.update { current ->
            current.copy(
                rateRupeesPerUnit = filtered,
                calculatedAmountPaisa = calculateAmountPaisa(
                    quantityText = current.quantity,
                    rateText = filtered
                )
            )
        }
    }

    fun updateVendorName(value: String) {
        _uiState.update { it.copy(vendorName = value) }
    }

    fun updateReferenceNo(value: String) {
        _uiState.update { it.copy(referenceNo = value) }
    }

    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value) }
    }

    fun savePurchase() {
        val current = _uiState.value

        // While an earlier save is still running, further taps do nothing.
        if (current.isSaving) {
            return
        }

        val item = current.item

        if (item == null) {
            _uiState.update {
                it.copy(error = FeedPurchaseError.ITEM_NOT_FOUND)
            }
            return
        }

        if (!item.trackStock) {
            _uiState.update {
                it.copy(error = FeedPurchaseError.STOCK_TRACKING_DISABLED)
            }
            return
        }

        val quantityX1000 = quantityToX1000OrNull(current.quantity)

        // Zero, blank or unparsable text such as "." all end here with INVALID_QUANTITY.
        if (quantityX1000 == null || quantityX1000 <= 0L) {
            _uiState.update {
                it.copy(error = FeedPurchaseError.INVALID_QUANTITY)
            }
            return
        }

        val rateCostPaisa = rupeesToPaisaOrNull(current.rateRupeesPerUnit)

        // A zero rate passes, and only a rate that is missing or cannot be parsed is rejected.
        if (rateCostPaisa == null || rateCostPaisa < 0L) {
            _uiState.update {
                it.copy(error = FeedPurchaseError.INVALID_RATE)
            }
            return
        }

        // The coroutine uses the checked values and the `current` snapshot, so edits made during
        // the save are not written.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSaving = true,
                    saveSuccess = false,
                    error = null
                )
            }

            try {
                feedRepository.purchaseFeed(
                    itemId = item.id,
                    businessDate = LocalDate.now().toEpochDay(),
                    quantityX1000 = quantityX1000,
                    ratePaisaPerUnit = rateCostPaisa,
                    vendorName = current.vendorName.trim().ifBlank { null },
                    referenceNo = current.referenceNo.trim().ifBlank { null },
                    notes = current.notes.trim()
                )

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (error: Exception) {
                // The form fields are kept, so the user can retry after SAVE_FAILED.
                error.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = FeedPurchaseError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * The screen calls this after handling a save, so the success is not acted on twice.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    private fun calculateAmountPaisa(
        quantityText: String,
        rateText: String
    ): Long {
        // An unparsable or non-positive quantity, or a missing rate, shows a zero amount.
        val quantityX1000 = quantityToX1000OrNull(quantityText) ?: return 0L
        val rateCostPaisa = rupeesToPaisaOrNull(rateText) ?: return 0L

        if (quantityX1000 <= 0L || rateCostPaisa < 0L) {
            return 0L
        }

        // For example, 2.5 units (2500) at 40.25 (4025 paisa) gives 2500 × 4025 / 1000 = 10062.5,
        // which rounds half-up to 10063 paisa.
        return BigDecimal.valueOf(quantityX1000)
            .multiply(BigDecimal.valueOf(rateCostPaisa))
            .divide(
                BigDecimal.valueOf(1000L),
                0,
                RoundingMode.HALF_UP
            )
            .longValueExact()
    }

    /**
     * Multiplying by 1000 and rounding half-up turns "1.2345" into 1235. Blank text or a value
     * beyond Long range throws, which gives null.
     */
    private fun quantityToX1000OrNull(value: String): Long? {
        return try {
            BigDecimal(value.trim())
                .multiply(BigDecimal.valueOf(1000L))
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Shifting the decimal point two places turns "12.345" into 1234.5, which rounds to 1235
     * paisa.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? {
        return try {
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 4525 becomes "45.25" and 4500 becomes "45". toPlainString keeps 10000 as "100" and not in
     * exponent form.
     */
    private fun paisaToInputText(paisa: Long): String {
        return BigDecimal.valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }

    private fun filterDecimalInput(
        value: String,
        decimalPlaces: Int
    ): String {
        // Only digits and dots are kept, so minus signs, commas and spaces are dropped.
        val filtered = buildString {
            value.forEach { char ->
                if (char.isDigit() || char == '.') {
                    append(char)
                }
            }
        }

        val dotIndex = filtered.indexOf('.')

        if (dotIndex < 0) {
            return filtered
        }

        val whole = filtered.substring(0, dotIndex)
        // Dots after the first one are removed from the fraction before it is capped, so with two
        // places "12.3.45" becomes "12.34".
        val fraction = filtered
            .substring(dotIndex + 1)
            .filter { it.isDigit() }
            .take(decimalPlaces)

        // A trailing dot such as "12." is returned unchanged while the user is still typing the
        // fraction.
        return "$whole.$fraction"
    }
}
