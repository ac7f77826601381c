/*
 * Drives a supplier settlement payment screen by merging the supplier, its payment terms and its
 * open settlement into one UI state flow, and by turning form input into payment and finalize
 * calls on the settlement repository. The remaining balance is recomputed whenever any observed
 * source emits, so after a successful payment the new balance arrives through the observer rather
 * than being adjusted locally. The payment and finalize actions are ignored while loading, saving
 * or finalizing is flagged. Their success flags are one-shot signals that the screen clears
 * through the consume methods.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.repository.SettlementRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for Supplier Settlement Payment Screen.
 *
 * Handles:
 * - Loading open settlement for supplier
 * - Recording partial/full payments
 * - Finalizing settlement with 0 balance or carry-forward
 * - Validation of payment amounts
 */
class SupplierSettlementPaymentViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing argument falls back to an empty id, which is still passed to every observer query.
     */
    private val supplierId: String = savedStateHandle["supplierId"] ?: ""

    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val settlementRepository = SettlementRepository(database)

    /**
     * Every later change goes through update, so writes from the collector and from actions each
     * copy the latest state instead of overwriting each other's fields.
     */
    private val _uiState = MutableStateFlow(SupplierSettlementPaymentUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierSettlementPaymentUiState> = _uiState

    init {
        // Observation starts at construction, so supplier and balance data fill in before the user
        // acts.
        observeOpenSettlement()
    }

    private fun observeOpenSettlement() {
        viewModelScope.launch {
            // combine waits until all three flows have emitted once, then emits again whenever any
            // one of them changes.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                supplierRepository.observePaymentTermsBySupplier(supplierId),
                settlementRepository.observeOpenSettlementForSupplier(supplierId)
            ) { supplier, terms, settlement -> Triple(supplier, terms, settlement) }
                .collect { (supplier, terms, settlement) ->
                    if (supplier == null) {
                        // Clearing the settlement and balance here makes later payment or finalize
                        // attempts stop with NO_OPEN_SETTLEMENT.
                        _uiState.update {
                            it.copy(
                                supplierName = "",
                                settlement = null,
                                remainingPaisa = 0L,
                                isLoading = false,
                                error = SupplierSettlementPaymentError.SUPPLIER_NOT_FOUND
                            )
                        }
                    } else {
                        // For example, a net payable of 150000 with 50000 paid leaves 100000
                        // paisa. With no open settlement the balance is 0.
                        val remaining = settlement?.let {
                            it.netPayablePaisa - it.paidAmountPaisa
                        } ?: 0L

                        _uiState.update { current ->
                            current.copy(
                                supplierName = supplier.name,
                                settlement = settlement,
                                carryForwardAllowed = terms?.carryForwardBalance ?: false,
                                remainingPaisa = remaining,
                                isLoading = false,
                                error = if (settlement == null && current.paymentSuccess == false && current.finalizeSuccess == false) {
                                    // This is reported only when no success flag is pending. After
                                    // a finalize the settlement closes and the flow emits null,
                                    // and this check keeps that expected change from replacing the
                                    // success with an error.
                                    SupplierSettlementPaymentError.NO_OPEN_SETTLEMENT
                                } else {
                                    // Otherwise any existing error is kept as it is.
                                    current.error
                                }
                            )
                        }
                    }
                }
        }
    }

    fun updateAmount(value: String) {
        // Every character except digits and dots is dropped, so "1,250.5" becomes "1250.5".
        val normalized = value.filter { it.isDigit() || it == '.' }
        val dotCount = normalized.count { it == '.' }
        val decimals = normalized.substringAfter('.', "")

        // Input with a second dot or a third decimal digit is ignored and the previous text stays.
        // For example, "12.345" is not accepted, while a lone "." passes here and later fails to
        // parse.
        if (dotCount <= 1 && (!normalized.contains('.') || decimals.length <= 2)) {
            _uiState.update {
                it.copy(
                    amountRupees = normalized,
                    error = null
                )
            }
        }
    }

    fun useFullRemainingBalance() {
        val remaining = _uiState.value.remainingPaisa
        // When the balance is zero there is nothing to prefill.
        if (remaining > 0L) {
            _uiState.update {
                it.copy(
                    amountRupees = formatPaisaForInput(remaining),
                    error = null
                )
            }
        }
    }

    fun updatePaymentMethod(value: String) {
        _uiState.update {
            it.copy(
                paymentMethod = value,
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

    fun recordPayment() {
        val state = _uiState.value

        // This skips the call while another write is in flight or data is still loading.
        if (state.isLoading || state.isSaving || state.isFinalizing) return

        val settlement = state.settlement
        if (settlement == null) {
            _uiState.update { it.copy(error = SupplierSettlementPaymentError.NO_OPEN_SETTLEMENT) }
            return
        }

        // Blank or unparseable text gives null, which the next check reports as AMOUNT_REQUIRED.
        val amountPaisa = parseRupeesToPaisa(state.amountRupees)

        when {
            amountPaisa == null || amountPaisa <= 0L -> {
                _uiState.update { it.copy(error = SupplierSettlementPaymentError.AMOUNT_REQUIRED) }
            }

            // With 100000 paisa remaining, an entry of 1000.01 rupees (100001 paisa) is rejected.
            amountPaisa > state.remainingPaisa -> {
                _uiState.update { it.copy(error = SupplierSettlementPaymentError.AMOUNT_TOO_HIGH) }
            }

            else -> {
                // The coroutine uses the settlement and form values captured above, not edits made
                // after the tap.
                viewModelScope.launch {
                    _uiState.update {
                        it.copy(
                            isSaving = true,
                            paymentSuccess = false,
                            finalizeSuccess = false,
                            error = null
                        )
                    }

                    try {
                        // The business date is today's epoch day in the device's default time
                        // zone.
                        settlementRepository.recordSettlementPayment(
                            settlementId = settlement.id,
                            paymentAmountPaisa = amountPaisa,
                            businessDate = LocalDate.now().toEpochDay(),
                            paymentMethod = state.paymentMethod,
                            referenceNo = state.referenceNo.trim().takeIf { it.isNotBlank() },
                            notes = state.notes.trim()
                        )

                        // Only the form is cleared here. The reduced balance comes back through
                        // the settlement observer.
                        _uiState.update {
                            it.copy(
                                amountRupees = "",
                                referenceNo = "",
                                notes = "",
                                isSaving = false,
                                paymentSuccess = true,
                                error = null
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        _uiState.update {
                            it.copy(
                                isSaving = false,
                                paymentSuccess = false,
                                error = SupplierSettlementPaymentError.PAYMENT_FAILED
                            )
                        }
                    }
                }
            }
        }
    }

    fun finalizeSettlement() {
        val state = _uiState.value

        if (state.isLoading || state.isSaving || state.isFinalizing) return

        val settlement = state.settlement
        if (settlement == null) {
            _uiState.update { it.copy(error = SupplierSettlementPaymentError.NO_OPEN_SETTLEMENT) }
            return
        }

        // The settlement can close at a zero balance, or with a balance left over only when the
        // supplier's terms allow carrying it forward.
        val canFinalize = state.remainingPaisa == 0L || state.carryForwardAllowed

        if (!canFinalize) {
            _uiState.update { it.copy(error = SupplierSettlementPaymentError.FINALIZE_NOT_ALLOWED) }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isFinalizing = true,
                    paymentSuccess = false,
                    finalizeSuccess = false,
                    error = null
                )
            }

            try {
                // Once this succeeds the open-settlement flow is expected to emit null, which is
                // handled without raising an error because finalizeSuccess is set.
                settlementRepository.finalizeSettlement(settlement.id)

                _uiState.update {
                    it.copy(
                        isFinalizing = false,
                        finalizeSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isFinalizing = false,
                        finalizeSuccess = false,
                        error = SupplierSettlementPaymentError.FINALIZE_FAILED
                    )
                }
            }
        }
    }

    /**
     * The screen calls this after reacting to the success, so the signal fires only once.
     */
    fun consumePaymentSuccess() {
        _uiState.update { it.copy(paymentSuccess = false) }
    }

    fun consumeFinalizeSuccess() {
        _uiState.update { it.copy(finalizeSuccess = false) }
    }

    private fun parseRupeesToPaisa(value: String): Long? {
        return try {
            // For example, "12.5" becomes 1250 paisa. Any third decimal digit is rounded half up,
            // and longValueExact turns an overflow into an exception, so the result is null.
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }

    private fun formatPaisaForInput(paisa: Long): String {
        // For example, 12550 paisa gives "125.5" and 100000 gives "1000". toPlainString keeps the
        // stripped value out of exponent form such as "1E+3".
        return BigDecimal(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }
}
