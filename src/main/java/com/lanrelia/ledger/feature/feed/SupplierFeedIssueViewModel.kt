/*
 * Backs a screen that issues stock-tracked feed items to the supplier whose id comes from
 * SavedStateHandle. On creation it collects all feed items from FeedRepository and keeps only
 * active, undeleted, stock-tracked ones. Selecting one starts a second collection of that item's
 * stock and pre-fills the rate from its default. Each quantity or rate edit is filtered and the
 * amount in paisa is recomputed from both fields. issueFeed checks selection, quantity, stock and
 * rate in that order, then writes through the repository and reports the result through uiState
 * flags.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.FeedRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SupplierFeedIssueViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)
    private val feedRepository = FeedRepository(database)

    /**
     * The supplier id must be in the saved state; checkNotNull throws during construction
     * otherwise.
     */
    private val supplierId: String = checkNotNull(savedStateHandle["supplierId"])

    private val _uiState = MutableStateFlow(SupplierFeedIssueUiState())
    val uiState: StateFlow<SupplierFeedIssueUiState> = _uiState.asStateFlow()

    /**
     * Holds the stock collection for the selected item so that a new selection can stop the
     * previous one.
     */
    private var stockJob: Job? = null

    init {
        observeFeedItems()
    }

    private fun observeFeedItems() {
        viewModelScope.launch {
            // Each emission replaces the whole list; selectedItemId is kept even if that item
            // later drops out of the filtered list.
            feedRepository.observeAllFeedItems().collect { feedItems ->
                _uiState.update {
                    it.copy(
                        feedItems = feedItems
                            .filter { item -> item.deletedAt == null && item.isActive && item.trackStock }
                    )
                }
            }
        }
    }

    fun selectItem(itemId: String) {
        // Ids not in the filtered list are ignored and the state is left unchanged.
        val selectedItem = _uiState.value.feedItems.firstOrNull { it.id == itemId } ?: return

        _uiState.update {
            it.copy(
                selectedItemId = selectedItem.id,
                currentStockX1000 = 0L,
                quantity = "",
                rateRupeesPerUnit = paisaToInputText(selectedItem.defaultRatePaisa),
                calculatedAmountPaisa = 0L,
                error = null
            )
        }

        // Without the cancel, stock emissions for a previously selected item would keep
        // overwriting currentStockX1000.
        stockJob?.cancel()
        stockJob = viewModelScope.launch {
            feedRepository.observeCurrentItemStock(selectedItem.id).collect { stock ->
                _uiState.update {
                    it.copy(currentStockX1000 = stock)
                }
            }
        }
    }

    fun updateQuantity(value: String) {
        val cleanValue = filterDecimalInput(value, maxDecimals = 3)

        _uiState.update { state ->
            state.copy(
                quantity = cleanValue,
                calculatedAmountPaisa = calculateAmountPaisa(
                    quantityText = cleanValue,
                    rateText = state.rateRupeesPerUnit
                ),
                error = null
            )
        }
    }

    fun updateRate(value: String) {
        val cleanValue = filterDecimalInput(value, maxDecimals = 2)

        _uiState.update { state ->
            state.copy(
                rateRupeesPerUnit = cleanValue,
                calculatedAmountPaisa = calculateAmountPaisa(
                    quantityText = state.quantity,
                    rateText = cleanValue
                ),
                error = null
            )
        }
    }

    fun updateNotes(value: String) {
        _uiState.update {
            it.copy(notes = value, error = null)
        }
    }

    fun issueFeed() {
        val state = _uiState.value

        if (state.isSaving) return

        val itemId = state.selectedItemId
        if (itemId == null) {
            _uiState.update { it.copy(error = SupplierFeedIssueError.ITEM_NOT_SELECTED) }
            return
        }

        val quantityX1000 = quantityToX1000OrNull(state.quantity)
        if (quantityX1000 == null || quantityX1000 <= 0L) {
            _uiState.update { it.copy(error = SupplierFeedIssueError.INVALID_QUANTITY) }
            return
        }

        // Both sides are in thousandths of a unit, so they compare directly.
        if (quantityX1000 > state.currentStockX1000) {
            _uiState.update { it.copy(error = SupplierFeedIssueError.INSUFFICIENT_STOCK) }
            return
        }

        val ratePaisaPerUnit = rupeesToPaisaOrNull(state.rateRupeesPerUnit)
        if (ratePaisaPerUnit == null || ratePaisaPerUnit < 0L) {
            _uiState.update { it.copy(error = SupplierFeedIssueError.INVALID_RATE) }
            return
        }

        // The write uses the snapshot validated above, so edits made after this call are not
        // saved.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSaving = true,
                    saveSuccess = false,
                    error = null
                )
            }

            try {
                feedRepository.issueFeedToSupplier(
                    itemId,
                    supplierId,
                    LocalDate.now().toEpochDay(),
                    quantityX1000,
                    ratePaisaPerUnit,
                    state.notes.trim()
                )

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                // The exception goes only to the log; the screen sees just SAVE_FAILED.
                e.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = SupplierFeedIssueError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Clears the flag so that a collector reacting to saveSuccess does not handle the same save
     * twice.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    private fun calculateAmountPaisa(
        quantityText: String,
        rateText: String
    ): Long {
        val quantityX1000 = quantityToX1000OrNull(quantityText) ?: return 0L
        val ratePaisaPerUnit = rupeesToPaisaOrNull(rateText) ?: return 0L

        if (quantityX1000 <= 0L || ratePaisaPerUnit < 0L) return 0L

        // Example: quantity 2.5 gives 2500 and rate 40.25 gives 4025 paisa. 2500 × 4025 =
        // 10,062,500, and dividing by 1000 gives 10,062.5, which rounds half up to 10,063 paisa.
        return BigDecimal.valueOf(quantityX1000)
            .multiply(BigDecimal.valueOf(ratePaisaPerUnit))
            .divide(BigDecimal.valueOf(1_000L), 0, RoundingMode.HALF_UP)
            .longValueExact()
    }

    // Quantities are stored as thousandths of a unit.
    private fun quantityToX1000OrNull(value: String): Long? {
        // Example: "1.2345" becomes 1234.5 and rounds half up to 1235. Unparsable text, including
        // blank input, returns null.
        return try {
            BigDecimal(value.trim())
                .multiply(BigDecimal.valueOf(1_000L))
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    private fun rupeesToPaisaOrNull(value: String): Long? {
        return try {
            // Example: "12.5" moves two places to 1250 paisa. A value with a third decimal, such
            // as "0.125", rounds half up to 13.
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    private fun paisaToInputText(paisa: Long): String {
        // Example: 1250 paisa gives 12.50, and stripping zeros gives "12.5". Using toPlainString
        // keeps results such as 100.00 from turning into exponent notation ("1E+2").
        return BigDecimal.valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }

    private fun filterDecimalInput(
        value: String,
        maxDecimals: Int
    ): String {
        // Example with maxDecimals 2: "1.2.345" gives before "1" and after "2345". Filtering out
        // the dot leaves "234", and taking two digits leaves "1.23". A minus sign is removed, so
        // the text never shows a negative value.
        val digitsAndDot = value.filter { it.isDigit() || it == '.' }

        val firstDotIndex = digitsAndDot.indexOf('.')

        if (firstDotIndex < 0) return digitsAndDot

        val beforeDot = digitsAndDot.substring(0, firstDotIndex)
        val afterDot = digitsAndDot.substring(firstDotIndex + 1)
            .filter { it.isDigit() }
            .take(maxDecimals)

        return "$beforeDot.$afterDot"
    }
}
