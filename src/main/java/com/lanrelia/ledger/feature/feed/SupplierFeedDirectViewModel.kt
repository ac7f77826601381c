/*
 * Records buying a feed item and issuing it straight to one supplier, whose id comes from saved
 * state. A live supplier flow is combined with all feed items into one UI state, alongside text
 * inputs for quantity and two per-unit rates. Each numeric edit filters the text and then
 * recomputes purchase total, supplier charge and margin in paisa. saveDirectIssue validates the
 * current state, calls the repository on viewModelScope, and moves the state through isSaving to
 * saveSuccess or SAVE_FAILED, which the screen reads from uiState.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.FeedRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupplierFeedDirectViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database = DatabaseProvider.getDatabase(application)
    private val feedRepository = FeedRepository(database)
    private val supplierRepository = SupplierRepository(database)

    /**
     * checkNotNull throws IllegalStateException at construction if the "supplierId" entry is
     * absent, so the screen cannot open without it.
     */
    private val supplierId: String =
        checkNotNull(savedStateHandle["supplierId"])

    private val _uiState = MutableStateFlow(SupplierFeedDirectUiState())
    val uiState: StateFlow<SupplierFeedDirectUiState> = _uiState.asStateFlow()

    init {
        observeSupplierAndItems()
    }

    private fun observeSupplierAndItems() {
        viewModelScope.launch {
            // combine waits until both flows have emitted once, then re-emits on every change of
            // either, so the supplier name and item list stay current.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                feedRepository.observeAllFeedItems()
            ) { supplier, items ->
                supplier to items
            }.collect { (supplier, items) ->
                _uiState.update {
                    it.copy(
                        supplierName = supplier?.name.orEmpty(),
                        supplierNotFound = supplier == null,
                        feedItems = items.filter { item ->
                            item.deletedAt == null && item.isActive
                        },
                        error = if (supplier == null) {
                            SupplierFeedDirectError.SUPPLIER_NOT_FOUND
                        } else {
                            // When the supplier is found, the existing error is kept, so an
                            // earlier SUPPLIER_NOT_FOUND stays until an edit or selection clears
                            // it.
                            it.error
                        }
                    )
                }
            }
        }
    }

    fun selectItem(itemId: String) {
        // An id not in the filtered list leaves the state unchanged.
        val item = _uiState.value.feedItems.firstOrNull { it.id == itemId } ?: return

        // The stored paisa rates become editable rupee text: 12550 gives "125.5" and 10000 gives
        // "100", because toPlainString avoids the "1E+2" form that stripTrailingZeros would
        // otherwise print.
        val purchaseRate = paisaToInputText(item.costRatePaisa)
        val supplierRate = paisaToInputText(item.defaultRatePaisa)

        // The totals use the current quantity with the freshly derived rate strings, so choosing
        // an item after typing a quantity updates the amounts at once.
        _uiState.update {
            val purchaseAmountPaisa = calculateAmountPaisa(
                quantityText = it.quantity,
                rateText = purchaseRate
            )

            val supplierAmountPaisa = calculateAmountPaisa(
                quantityText = it.quantity,
                rateText = supplierRate
            )

            it.copy(
                selectedItemId = item.id,
                purchaseRateRupees = purchaseRate,
                supplierRateRupees = supplierRate,
                purchaseTotalPaisa = purchaseAmountPaisa,
                supplierChargeTotalPaisa = supplierAmountPaisa,
                marginPaisa = supplierAmountPaisa - purchaseAmountPaisa,
                error = null
            )
        }
    }

    fun updateQuantity(value: String) {
        // Three decimals match the thousandths scale that quantityToX1000OrNull converts to.
        val filtered = filterDecimalInput(
            value = value,
            maxDecimals = 3
        )

        _uiState.update {
            recalculate(
                it.copy(
                    quantity = filtered,
                    error = null
                )
            )
        }
    }

    fun updatePurchaseRate(value: String) {
        // Two decimals match whole paisa.
        val filtered = filterDecimalInput(
            value = value,
            maxDecimals = 2
        )

        _uiState.update {
            recalculate(
                it.copy(
                    purchaseRateRupees = filtered,
                    error = null
                )
            )
        }
    }

    fun updateSupplierRate(value: String) {
        val filtered = filterDecimalInput(
            value = value,
            maxDecimals = 2
        )

        _uiState.update {
            recalculate(
                it.copy(
                    supplierRateRupees = filtered,
                    error = null
                )
            )
        }
    }

    /**
     * These free-text fields do not enter the totals, so they skip recalculate.
     */
    fun updateVendorName(value: String) {
        _uiState.update {
            it.copy(
                vendorName = value,
                error = null
            )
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

    fun saveDirectIssue() {
        val state = _uiState.value

        // While a save is running, further taps are ignored.
        if (state.isSaving) return

        // The checks run in a fixed order and stop at the first failure, each setting exactly one
        // error.
        if (state.supplierNotFound) {
            _uiState.update {
                it.copy(error = SupplierFeedDirectError.SUPPLIER_NOT_FOUND)
            }
            return
        }

        val feedItemId = state.selectedItemId

        if (feedItemId == null) {
            _uiState.update {
                it.copy(error = SupplierFeedDirectError.ITEM_NOT_SELECTED)
            }
            return
        }

        val quantityX1000 = quantityToX1000OrNull(state.quantity)

        // An empty or unparsable quantity gives null and is rejected, and so is zero.
        if (quantityX1000 == null || quantityX1000 <= 0L) {
            _uiState.update {
                it.copy(error = SupplierFeedDirectError.INVALID_QUANTITY)
            }
            return
        }

        val purchaseRatePaisa = rupeesToPaisaOrNull(state.purchaseRateRupees)

        // A zero rate passes, so an item can be issued at no cost or no charge.
        if (purchaseRatePaisa == null || purchaseRatePaisa < 0L) {
            _uiState.update {
                it.copy(error = SupplierFeedDirectError.INVALID_PURCHASE_RATE)
            }
            return
        }

        val supplierRatePaisa = rupeesToPaisaOrNull(state.supplierRateRupees)

        if (supplierRatePaisa == null || supplierRatePaisa < 0L) {
            _uiState.update {
                it.copy(error = SupplierFeedDirectError.INVALID_SUPPLIER_RATE)
            }
            return
        }

        // The launched block uses the values validated above, taken from the state snapshot, not
        // any edits made while saving.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSaving = true,
                    saveSuccess = false,
                    error = null
                )
            }

            try {
                feedRepository.buyAndIssueDirectlyToSupplier(
                    itemId = feedItemId,
                    supplierId = supplierId,
                    businessDate = LocalDate.now().toEpochDay(),
                    quantityX1000 = quantityX1000,
                    purchaseRatePaisaPerUnit = purchaseRatePaisa,
                    supplierRatePaisaPerUnit = supplierRatePaisa,
                    vendorName = state.vendorName.trim().takeIf { it.isNotBlank() },
                    referenceNo = state.referenceNo.trim().takeIf { it.isNotBlank() },
                    notes = state.notes.trim()
                )

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                // Any exception from the repository ends in SAVE_FAILED, and isSaving is reset on
                // both paths so a retry is possible.
                e.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = SupplierFeedDirectError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * saveSuccess acts as a one-time signal; clearing it stops the success from being handled again.
     */
    fun consumeSaveSuccess() {
        _uiState.update {
            it.copy(saveSuccess = false)
        }
    }

    /**
     * An unparsable or empty input makes the affected amount 0, so the margin can be negative or
     * equal the full charge while typing.
     */
    private fun recalculate(
        state: SupplierFeedDirectUiState
    ): SupplierFeedDirectUiState {
        val purchaseAmountPaisa = calculateAmountPaisa(
            quantityText = state.quantity,
            rateText = state.purchaseRateRupees
        )

        val supplierAmountPaisa = calculateAmountPaisa(
            quantityText = state.quantity,
            rateText = state.supplierRateRupees
        )

        return state.copy(
            purchaseTotalPaisa = purchaseAmountPaisa,
            supplierChargeTotalPaisa = supplierAmountPaisa,
            marginPaisa = supplierAmountPaisa - purchaseAmountPaisa
        )
    }

    // Quantity is held in thousandths, so the product is scaled back down by 1000.
    private fun calculateAmountPaisa(
        quantityText: String,
        rateText: String
    ): Long {
        // Example: quantity "2.5" gives 2500 and rate "40.25" gives 4025; 2500 × 4025 / 1000 =
        // 10062.5, which rounds HALF_UP to 10063 paisa.
        val quantityX1000 = quantityToX1000OrNull(quantityText) ?: return 0L
        val ratePaisa = rupeesToPaisaOrNull(rateText) ?: return 0L

        // A zero or negative quantity, or a negative rate, yields 0 instead of a signed amount.
        if (quantityX1000 <= 0L || ratePaisa < 0L) return 0L

        return BigDecimal.valueOf(quantityX1000)
            .multiply(BigDecimal.valueOf(ratePaisa))
            .divide(BigDecimal.valueOf(1_000L), 0, RoundingMode.HALF_UP)
            .longValueExact()
    }

    private fun quantityToX1000OrNull(value: String): Long? {
        return try {
            // "1.2345" scales to 1234.5 and rounds HALF_UP to 1235; inputs such as "" or "." make
            // the BigDecimal constructor throw, giving null.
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
            // movePointRight(2) turns rupees into paisa, so "12.345" becomes 1234.5 and rounds to
            // 1235.
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    private fun paisaToInputText(paisa: Long): String {
        return BigDecimal.valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }

    // Keeps digits and the first dot, and limits the digits after it to maxDecimals.
    private fun filterDecimalInput(
        value: String,
        maxDecimals: Int
    ): String {
        // Example with maxDecimals 2: "1a2.3.456" filters to "12.3.456", splits at the first dot,
        // and returns "12.34". A lone "." survives the filter and later parses to null.
        val filtered = value.filter { it.isDigit() || it == '.' }
        val firstDotIndex = filtered.indexOf('.')

        if (firstDotIndex < 0) return filtered

        val integerPart = filtered.substring(0, firstDotIndex)
        val decimalPart = filtered
            .substring(firstDotIndex + 1)
            .filter { it.isDigit() }
            .take(maxDecimals)

        return "$integerPart.$decimalPart"
    }
}
