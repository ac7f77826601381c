/*
 * Drives a screen that records a supplier advance: either giving cash to a supplier or recovering
 * part of an advance already given. At creation it merges the supplier, the balances and the
 * payment terms into one `StateFlow` of UI state. The `update*` methods then edit the form fields
 * and clear any error. `saveAdvance` checks a snapshot of that state, marks it saving and writes
 * one ledger row in a coroutine. The UI calls `consumeSaveSuccess` after reacting to a success.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.local.entity.PartyLedgerEntity
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupplierAdvanceViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * A missing key gives a blank id, which `observeSupplier` treats as supplier not found.
     */
    private val supplierId: String = savedStateHandle["supplierId"] ?: ""
    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val cashLedgerRepository = CashLedgerRepository(database)

    private val _uiState = MutableStateFlow(SupplierAdvanceUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierAdvanceUiState> = _uiState.asStateFlow()

    init {
        observeSupplier()
    }

    private fun observeSupplier() {
        // A blank id skips the database entirely, so the state stays not found and every
        // `saveAdvance` call stops at its not-found check.
        if (supplierId.isBlank()) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    supplierNotFound = true,
                    error = SupplierAdvanceError.SUPPLIER_NOT_FOUND
                )
            }
            return
        }
        viewModelScope.launch {
            // `combine` emits only once all four flows have emitted, and then again on any change.
            // Each emission copies the current state, so typed form fields survive, and an earlier
            // error is kept unless the supplier has vanished. Null payment terms give
            // `allowAdvance = false`.
            combine(
                supplierRepository.observeSupplierById(supplierId),
                partyLedgerRepository.observeSupplierBalance(supplierId),
                partyLedgerRepository.observeSupplierAdvanceBalance(supplierId),
                supplierRepository.observePaymentTermsBySupplier(supplierId)
            ) { supplier, balance, advanceBalance, paymentTerms ->
                _uiState.value.copy(
                    supplierId = supplierId,
                    supplierName = supplier?.name.orEmpty(),
                    currentBalancePaisa = balance,
                    advanceBalancePaisa = advanceBalance,
                    allowAdvance = paymentTerms?.allowAdvance == true,
                    isLoading = false,
                    supplierNotFound = supplier == null,
                    error = if (supplier == null) SupplierAdvanceError.SUPPLIER_NOT_FOUND else _uiState.value.error
                )
            }.collect { nextState ->
                _uiState.value = nextState
            }
        }
    }

    fun updateMode(mode: SupplierAdvanceMode) {
        // Switching mode also clears the typed amount and any error.
        _uiState.update { it.copy(mode = mode, amountRupees = "", error = null) }
    }

    fun updateBusinessDate(epochDay: Long) {
        _uiState.update { it.copy(businessDate = epochDay, error = null) }
    }

    fun updateAmount(value: String) {
        _uiState.update { it.copy(amountRupees = filterMoneyInput(value), error = null) }
    }

    fun updatePaymentMethod(value: String) {
        // `Locale.ROOT` keeps the uppercasing independent of the device language. Values outside
        // the set are ignored, so the previous method stays selected.
        val normalized = value.uppercase(Locale.ROOT)
        if (normalized in setOf("CASH", "BANK", "JAZZCASH", "EASYPAISA", "OTHER")) {
            _uiState.update { it.copy(paymentMethod = normalized, error = null) }
        }
    }

    fun updateReferenceNo(value: String) {
        _uiState.update { it.copy(referenceNo = value, error = null) }
    }

    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value, error = null) }
    }

    fun saveAdvance() {
        val state = _uiState.value
        // This is null for blank or unparseable text.
        val amountPaisa = rupeesToPaisaOrNull(state.amountRupees)
        // This stops a second save while the first coroutine is still running.
        if (state.isSaving) return
        // While loading, no emission has arrived yet, so the supplier is reported as not found
        // too.
        if (state.isLoading || state.supplierNotFound) {
            _uiState.update { it.copy(error = SupplierAdvanceError.SUPPLIER_NOT_FOUND) }
            return
        }
        if (state.mode == SupplierAdvanceMode.GIVE && !state.allowAdvance) {
            _uiState.update { it.copy(error = SupplierAdvanceError.ADVANCE_NOT_ALLOWED) }
            return
        }
        if (amountPaisa == null || amountPaisa <= 0L) {
            _uiState.update { it.copy(error = SupplierAdvanceError.AMOUNT_REQUIRED) }
            return
        }
        // A negative advance balance counts as zero, so any recovery then fails. For example, with
        // a balance of 5000 paisa, 6000 is rejected and 5000 is accepted.
        val balance = state.advanceBalancePaisa.coerceAtLeast(0L)
        if (state.mode == SupplierAdvanceMode.RECOVER &&
            amountPaisa > balance
        ) {
            _uiState.update { it.copy(error = SupplierAdvanceError.RECOVERY_EXCEEDS_ADVANCE) }
            return
        }

        // `isSaving` is set before launching, so a quick second tap already sees it.
        _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }
        viewModelScope.launch {
            try {
                // `first()` takes the repository's current supplier. A null result throws into the
                // catch, which reports `SAVE_FAILED`.
                val supplier = supplierRepository.observeSupplierById(supplierId).first()
                    ?: throw IllegalStateException("Supplier not found.")
                val freshSupplierId = supplier.id
                // Values come from the snapshot taken at the tap, so edits made during the save
                // are not written.
                val businessEpochDay = state.businessDate
                // A blank reference is stored as null, while notes stay an empty string after
                // trimming.
                val referenceNo = state.referenceNo.trim().takeIf { it.isNotBlank() }
                val notes = state.notes.trim()

                when (state.mode) {
                    SupplierAdvanceMode.GIVE -> {
                        // Re-read the terms so a revoked advance permission blocks the save.
                        val freshTerms = supplierRepository
                            .observePaymentTermsBySupplier(supplierId)
                            .first()
                        // This early return bypasses the catch, so it must clear `isSaving`
                        // itself.
                        if (freshTerms?.allowAdvance != true) {
                            _uiState.update {
                                it.copy(
                                    allowAdvance = false,
                                    isSaving = false,
                                    error = SupplierAdvanceError.ADVANCE_NOT_ALLOWED
                                )
                            }
                            return@launch
                        }
                        // Giving an advance writes only a cash OUT entry tagged with the supplier.
                        // No party ledger row is written here.
                        cashLedgerRepository.saveCashEntry(
                            CashLedgerEntity(
                                type = "SUPPLIER_ADVANCE",
                                flow = "OUT",
                                amountPaisa = amountPaisa,
                                paymentMethod = state.paymentMethod,
                                referenceNo = referenceNo,
                                notes = notes,
                                supplierId = freshSupplierId,
                                businessDate = businessEpochDay
                            )
                        )
                    }
                    SupplierAdvanceMode.RECOVER -> {
                        // A recovery writes only a party ledger DECREASE. Its limit was checked
                        // against the snapshot balance and is not read again here.
                        partyLedgerRepository.saveLedgerEntry(
                            PartyLedgerEntity(
                                partyType = "SUPPLIER",
                                supplierId = freshSupplierId,
                                entryType = "SUPPLIER_ADVANCE_RECOVERY",
                                balanceEffect = "DECREASE",
                                amountPaisa = amountPaisa,
                                sourceType = "MANUAL",
                                referenceNo = referenceNo,
                                notes = notes,
                                businessDate = businessEpochDay
                            )
                        )
                    }
                }
                // Only the amount is reset on success. The date, method, reference and notes stay
                // for the next entry.
                _uiState.update {
                    it.copy(
                        amountRupees = "",
                        isSaving = false,
                        saveSuccess = true,
                        error = null
                    )
                }
            } catch (e: Exception) {
                // Any failure, including a missing supplier or a repository error, ends as
                // `SAVE_FAILED` with `isSaving` cleared.
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = SupplierAdvanceError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Resetting the flag keeps the UI from handling the same success twice.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * This keeps only digits and dots, the digits before the first dot, and at most two digits
     * after it. For example, "1,2a3.4.56" becomes "123.4.56"; the whole part is "123", the
     * fraction digits "456" are cut to "45", and the result is "123.45".
     */
    private fun filterMoneyInput(value: String): String {
        val filtered = value.filter { it.isDigit() || it == '.' }
        val dotIndex = filtered.indexOf('.')
        if (dotIndex < 0) return filtered
        val whole = filtered.substring(0, dotIndex)
        val fraction = filtered.substring(dotIndex + 1).filter { it.isDigit() }.take(2)
        return "$whole.$fraction"
    }

    /**
     * The rupee text is moved two places right and rounded half up, so "12.5" gives 1250 and
     * "0.005" gives 1. A lone "." fails to parse, and a value too large for a `Long` makes
     * `longValueExact` throw. Both return null, which `saveAdvance` reports as `AMOUNT_REQUIRED`.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? {
        if (value.isBlank()) return null
        return try {
            BigDecimal(value)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            null
        }
    }
}
