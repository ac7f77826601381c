/*
 * Records a payment to a supplier as an outgoing cash ledger entry, driven by a single StateFlow
 * of screen state. At startup the supplier, their payable balance in paisa and any open settlement
 * are combined into that state, while the input methods edit the amount, date, method, reference
 * and notes. savePayment first checks the cached state, then re-reads the supplier, settlement and
 * balance from the repositories before writing, so a stale screen cannot overpay. The UI must call
 * consumeSaveSuccess after reacting to a save so that the success flag fires only once.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import com.lanrelia.ledger.data.repository.SettlementRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupplierPaymentViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * A missing navigation argument becomes an empty id, which observeSupplier turns into a
     * not-found state instead of querying.
     */
    private val supplierId: String = savedStateHandle.get<String>("supplierId") ?: ""

    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val cashLedgerRepository = CashLedgerRepository(database)
    private val settlementRepository = SettlementRepository(database)

    private val _uiState = MutableStateFlow(SupplierPaymentUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierPaymentUiState> = _uiState.asStateFlow()

    init {
        observeSupplier()
    }

    private fun observeSupplier() {
        // Returning here means the combine below never starts, so the state stays not-found for
        // the life of this ViewModel.
        if (supplierId.isBlank()) {
            _uiState.update { it.copy(isLoading = false, supplierNotFound = true, error = SupplierPaymentError.SUPPLIER_NOT_FOUND) }
            return
        }
        viewModelScope.launch {
            combine(
                supplierRepository.observeSupplierById(supplierId),
                partyLedgerRepository.observeSupplierBalance(supplierId),
                settlementRepository.observeOpenSettlementForSupplier(supplierId)
            ) { supplier, balance, openSettlement ->
                val current = _uiState.value
                // Copying from the current value keeps the user's typed fields; an existing error
                // survives unless the supplier is missing.
                current.copy(
                    supplierId = supplierId,
                    supplierName = supplier?.name ?: "",
                    currentBalancePaisa = balance,
                    openSettlementExists = openSettlement != null,
                    openSettlementId = openSettlement?.id,
                    isLoading = false,
                    supplierNotFound = supplier == null,
                    error = if (supplier == null) SupplierPaymentError.SUPPLIER_NOT_FOUND else current.error
                )
            }.collect { state -> _uiState.value = state }
        }
    }

    fun updateBusinessDate(epochDay: Long) {
        _uiState.update { it.copy(businessDate = epochDay, error = null) }
    }

    fun updateAmount(value: String) {
        _uiState.update { it.copy(amountRupees = filterMoneyInput(value), error = null) }
    }

    /**
     * The balance is read from the cached state, so it is only as fresh as the last combine
     * emission.
     */
    fun useFullBalance() {
        val balance = _uiState.value.currentBalancePaisa
        if (balance <= 0L) {
            _uiState.update { it.copy(error = SupplierPaymentError.NO_PAYABLE_BALANCE) }
        } else {
            // For example 12550 paisa becomes "125.5" and 10000 becomes "100", because trailing
            // zeros are stripped.
            _uiState.update { it.copy(amountRupees = paisaToRupeesInput(balance), error = null) }
        }
    }

    fun updatePaymentMethod(value: String) {
        val normalized = value.uppercase()
        // Matching is case-insensitive ("cash" is stored as "CASH"), and any other value is
        // silently ignored.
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

    fun savePayment() {
        val state = _uiState.value
        // This stops a second tap from starting a parallel save while one is running.
        if (state.isSaving) return

        val amountPaisa = rupeesToPaisaOrNull(state.amountRupees)
        val validationError = validate(state, amountPaisa)
        if (validationError != null) {
            _uiState.update { it.copy(error = validationError) }
            return
        }

        // The flag is set synchronously before the coroutine launches, so the guard above already
        // sees it on the next call.
        _uiState.update { it.copy(isSaving = true, error = null, saveSuccess = false) }

        viewModelScope.launch {
            try {
                // Each first() takes a fresh snapshot of the store rather than trusting the
                // possibly stale UI state.
                val supplier = supplierRepository.observeSupplierById(supplierId).first()
                    ?: throw IllegalStateException("Supplier not found.")
                val openSettlement = settlementRepository.observeOpenSettlementForSupplier(supplierId).first()
                if (openSettlement != null) {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            openSettlementExists = true,
                            openSettlementId = openSettlement.id,
                            error = SupplierPaymentError.SAVE_FAILED
                        )
                    }
                    return@launch
                }
                // The balance is checked again here because it may have changed since validate ran
                // on the cached value.
                val balance = partyLedgerRepository.observeSupplierBalance(supplierId).first()
                // validate returned null only for a non-null positive amount, so this cannot fail
                // on that path.
                val paid = requireNotNull(amountPaisa)

                when {
                    balance <= 0L -> {
                        _uiState.update { it.copy(isSaving = false, error = SupplierPaymentError.NO_PAYABLE_BALANCE) }
                        return@launch
                    }
                    paid > balance -> {
                        _uiState.update { it.copy(isSaving = false, error = SupplierPaymentError.AMOUNT_EXCEEDS_BALANCE, currentBalancePaisa = balance) }
                        return@launch
                    }
                }

                cashLedgerRepository.saveCashEntry(
                    CashLedgerEntity(
                        type = "SUPPLIER_PAYMENT",
                        flow = "OUT",
                        supplierId = supplier.id,
                        businessDate = state.businessDate,
                        amountPaisa = paid,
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
            } catch (e: Exception) {
                // Any failure, including a missing supplier or a repository error, is reported to
                // the UI as the generic SAVE_FAILED.
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        error = SupplierPaymentError.SAVE_FAILED,
                        saveSuccess = false
                    )
                }
            }
        }
    }

    /**
     * Resetting the flag stops the UI from handling the same success again.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    private fun validate(state: SupplierPaymentUiState, amountPaisa: Long?): SupplierPaymentError? {
        // The first matching case wins, so a loading screen is reported as not found before any
        // amount checks run.
        return when {
            state.isLoading || state.supplierNotFound -> SupplierPaymentError.SUPPLIER_NOT_FOUND
            state.openSettlementExists -> SupplierPaymentError.SAVE_FAILED
            amountPaisa == null || amountPaisa <= 0L -> SupplierPaymentError.AMOUNT_REQUIRED
            state.currentBalancePaisa <= 0L -> SupplierPaymentError.NO_PAYABLE_BALANCE
            amountPaisa > state.currentBalancePaisa -> SupplierPaymentError.AMOUNT_EXCEEDS_BALANCE
            else -> null
        }
    }

    /** Keep only digits with at most one decimal point; max 2 decimal places. */
    private fun filterMoneyInput(value: String): String {
        // For example "1,2a.5" filters to "12.5", and "12.3.45" becomes "12.34" because digits
        // after the first dot are capped at two.
        val filtered = value.filter { it.isDigit() || it == '.' }
        val dot = filtered.indexOf('.')
        if (dot < 0) return filtered
        val intPart = filtered.substring(0, dot)
        val fracPart = filtered.substring(dot + 1)
            .filter { it.isDigit() }
            .take(2)
        // A leading or trailing dot is kept, as in ".5" or "12.", and both still parse; a lone "."
        // fails to parse later and yields null.
        return "$intPart.$fracPart"
    }

    private fun rupeesToPaisaOrNull(value: String): Long? {
        if (value.isBlank()) return null
        return try {
            // For example "125.5" becomes 12550; a third decimal is rounded half up, so "12.345"
            // gives 1235.
            BigDecimal(value)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (_: Exception) {
            // Unparsable text and values too large for a Long both land here, and validate treats
            // them as a missing amount.
            null
        }
    }

    private fun paisaToRupeesInput(paisa: Long): String =
        BigDecimal.valueOf(paisa, 2).stripTrailingZeros().toPlainString()
}
