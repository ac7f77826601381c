/*
 * Backs a form that creates a new supplier or edits a stored one, covering its rate settings,
 * opening balance and payment terms. A "supplierId" in the saved state turns on edit mode. In that
 * mode init loads the stored supplier and terms once, keeps them as originals and fills the single
 * state flow with rupee text. Each update method rewrites one state field, usually filtering the
 * input and clearing the error. saveSupplier validates, converts rupee text to paisa, builds the
 * entities by copying the originals or from scratch, and reports through isSaving, saveSuccess and
 * errorResId.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.R
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.SupplierEntity
import com.lanrelia.ledger.data.local.entity.SupplierPaymentTermsEntity
import com.lanrelia.ledger.data.repository.SupplierRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddSupplierViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * A missing key or a blank value gives an empty id, which means add mode.
     */
    private val editingSupplierId = savedStateHandle.get<String>("supplierId").orEmpty()
    /**
     * Fixed at construction, so one instance never switches between add and edit.
     */
    private val isEditMode = editingSupplierId.isNotBlank()

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)

    /**
     * Set only after a successful load. In edit mode saveSupplier copies it, so stored fields that
     * the form doesn't show keep their values; if it is still null, the save throws "Supplier not
     * loaded.".
     */
    private var originalSupplier: SupplierEntity? = null
    /**
     * Can stay null after a load when the supplier has no terms; an edit save then builds fresh
     * terms instead of copying.
     */
    private var originalPaymentTerms: SupplierPaymentTermsEntity? = null

    /**
     * Edit mode starts in the loading state, so validateForm keeps failing until
     * loadSupplierForEdit finishes.
     */
    private val _uiState = MutableStateFlow(
        AddSupplierUiState(isEditMode = isEditMode, isLoadingSupplier = isEditMode)
    )
    val uiState: StateFlow<AddSupplierUiState> = _uiState.asStateFlow()

    init {
        if (isEditMode) {
            loadSupplierForEdit()
        }
    }

    /**
     * Takes only the first emission of each flow, so later database changes never overwrite what
     * the user is typing.
     */
    private fun loadSupplierForEdit() {
        viewModelScope.launch {
            try {
                val supplier = supplierRepository.observeSupplierById(editingSupplierId).first()
                val paymentTerms = supplierRepository.observePaymentTermsBySupplier(editingSupplierId).first()

                // No error message is set here; supplierNotFound alone keeps validateForm
                // returning false.
                if (supplier == null) {
                    _uiState.update { it.copy(isLoadingSupplier = false, supplierNotFound = true) }
                    return@launch
                }
                originalSupplier = supplier
                originalPaymentTerms = paymentTerms

                // We show the absolute value of the opening balance and determine the type
                val absoluteBalance = if (supplier.openingBalancePaisa < 0) -supplier.openingBalancePaisa else supplier.openingBalancePaisa

                // The sign picks the type: zero or positive shows as SUPPLIER_PAYABLE, negative as
                // SUPPLIER_CREDIT. For example, -12550 paisa shows "125.5" with SUPPLIER_CREDIT.
                // Zero rates and a zero balance show as empty text. Missing terms fall back to
                // ON_DEMAND, day 1 and both flags true.
                _uiState.update {
                    it.copy(
                        isEditMode = true,
                        isLoadingSupplier = false,
                        supplierNotFound = false,
                        name = supplier.name,
                        phone = supplier.phone,
                        address = supplier.address,
                        rateMode = supplier.rateMode,
                        fixedRate = if (supplier.fixedRatePaisa != 0L) supplier.fixedRatePaisa.paisaToRupees() else "",
                        fatRate = if (supplier.fatRatePaisa != 0L) supplier.fatRatePaisa.paisaToRupees() else "",
                        snfRate = if (supplier.snfRatePaisa != 0L) supplier.snfRatePaisa.paisaToRupees() else "",
                        openingBalance = if (absoluteBalance != 0L) absoluteBalance.paisaToRupees() else "",
                        openingBalanceType = if (supplier.openingBalancePaisa >= 0) "SUPPLIER_PAYABLE" else "SUPPLIER_CREDIT",
                        
                        paymentCycle = paymentTerms?.paymentCycle ?: "ON_DEMAND",
                        weeklyPaymentDay = paymentTerms?.weeklyPaymentDay ?: 1,
                        monthlyPaymentDay = paymentTerms?.monthlyPaymentDay ?: 1,
                        customIntervalDays = paymentTerms?.customIntervalDays?.toString() ?: "",
                        allowAdvance = paymentTerms?.allowAdvance ?: true,
                        carryForwardBalance = paymentTerms?.carryForwardBalance ?: true,
                        paymentNotes = paymentTerms?.notes ?: "",

                        errorResId = null
                    )
                }
            } catch (error: Exception) {
                // Any load failure is then handled exactly like a missing supplier.
                error.printStackTrace()
                _uiState.update { it.copy(isLoadingSupplier = false, supplierNotFound = true) }
            }
        }
    }

    fun updateName(value: String) {
        _uiState.update { it.copy(name = value, errorResId = null) }
    }

    fun updatePhone(value: String) {
        _uiState.update { it.copy(phone = value, errorResId = null) }
    }

    fun updateAddress(value: String) {
        _uiState.update { it.copy(address = value, errorResId = null) }
    }

    /**
     * Clearing the FAT/SNF rates here, and the fixed rate in setFatSnfRateMode, means only the
     * active mode's rates stay filled.
     */
    fun setFixedRateMode() {
        _uiState.update {
            it.copy(
                rateMode = "FIXED",
                fatRate = "",
                snfRate = "",
                errorResId = null
            )
        }
    }

    fun setFatSnfRateMode() {
        _uiState.update {
            it.copy(
                rateMode = "FAT_SNF",
                fixedRate = "",
                errorResId = null
            )
        }
    }

    fun updateFixedRate(value: String) {
        // Passes the text through filterDecimalInput, so "12.5.0a" becomes "12.50".
        _uiState.update { it.copy(fixedRate = value.filterDecimalInput(), errorResId = null) }
    }

    fun updateFatRate(value: String) {
        _uiState.update { it.copy(fatRate = value.filterDecimalInput(), errorResId = null) }
    }

    fun updateSnfRate(value: String) {
        _uiState.update { it.copy(snfRate = value.filterDecimalInput(), errorResId = null) }
    }

    fun updateOpeningBalance(value: String) {
        // In edit mode this and the next two setters do nothing. This matches saveSupplier, which
        // keeps the stored balance when editing.
        if (!_uiState.value.isEditMode) { // Only allow editing in Add mode
            _uiState.update { it.copy(openingBalance = value.filterDecimalInput(), errorResId = null) }
        }
    }

    fun setOpeningBalancePayable() {
        if (!_uiState.value.isEditMode) {
            _uiState.update { it.copy(openingBalanceType = "SUPPLIER_PAYABLE", errorResId = null) }
        }
    }

    fun setOpeningBalanceAdvance() {
        if (!_uiState.value.isEditMode) {
            _uiState.update { it.copy(openingBalanceType = "SUPPLIER_CREDIT", errorResId = null) }
        }
    }

    fun updatePaymentCycle(cycle: String) {
        // Any unknown cycle is stored as ON_DEMAND rather than as given.
        val normalized = when (cycle) {
            "ON_DEMAND", "WEEKLY", "DAILY", "CUSTOM_DAYS", "MONTHLY" -> cycle
            else -> "ON_DEMAND"
        }
        _uiState.update { it.copy(paymentCycle = normalized, errorResId = null) }
    }

    fun updateWeeklyPaymentDay(day: Int) {
        // Out-of-range days are clamped, so 0 becomes 1 and 9 becomes 7. This setter and the ones
        // after it, apart from updateCustomIntervalDays, leave errorResId untouched.
        _uiState.update { it.copy(weeklyPaymentDay = day.coerceIn(1, 7)) }
    }

    fun updateMonthlyPaymentDay(day: Int) {
        _uiState.update { it.copy(monthlyPaymentDay = day.coerceIn(1, 31)) }
    }

    fun updateCustomIntervalDays(value: String) {
        // Keeps digits only, so "1-4x" becomes "14". An empty result is left for validateForm to
        // reject under CUSTOM_DAYS.
        _uiState.update { it.copy(customIntervalDays = value.filter { c -> c.isDigit() }, errorResId = null) }
    }

    fun updateAllowAdvance(value: Boolean) {
        _uiState.update { it.copy(allowAdvance = value) }
    }

    fun updateCarryForwardBalance(value: Boolean) {
        _uiState.update { it.copy(carryForwardBalance = value) }
    }

    fun updatePaymentNotes(value: String) {
        _uiState.update { it.copy(paymentNotes = value) }
    }

    /**
     * Stops at the first failing check and sets its message; passing clears the error. A rate must
     * parse as a decimal above zero, so "0.00" and "." both fail. A rateMode other than FIXED or
     * FAT_SNF skips the rate checks.
     */
    fun validateForm(): Boolean {
        val state = _uiState.value

        if (state.isLoadingSupplier || state.supplierNotFound) return false

        if (state.name.trim().isBlank()) {
            setError(R.string.error_supplier_name_required)
            return false
        }

        if (state.rateMode == "FIXED") {
            val rate = state.fixedRate.toBigDecimalOrNull()
            if (rate == null || rate <= BigDecimal.ZERO) {
                setError(R.string.error_valid_milk_rate)
                return false
            }
        }

        if (state.rateMode == "FAT_SNF") {
            val fat = state.fatRate.toBigDecimalOrNull()
            val snf = state.snfRate.toBigDecimalOrNull()
            if (fat == null || fat <= BigDecimal.ZERO) {
                setError(R.string.error_valid_fat_rate)
                return false
            }
            if (snf == null || snf <= BigDecimal.ZERO) {
                setError(R.string.error_valid_snf_rate)
                return false
            }
        }

        // The interval is checked only for CUSTOM_DAYS; other cycles save it as null.
        if (state.paymentCycle == "CUSTOM_DAYS") {
            val days = state.customIntervalDays.toIntOrNull()
            if (days == null || days <= 0) {
                setError(R.string.error_valid_payment_interval)
                return false
            }
        }

        clearError()
        return true
    }

    fun saveSupplier() {
        // Validation runs before the isSaving check. The isSaving check blocks a second save
        // launched while one is still running, for example from a double tap.
        if (!validateForm() || _uiState.value.isSaving) return

        // Captured before the launch, so edits made during the save don't change what gets
        // written.
        val state = _uiState.value
        _uiState.update { it.copy(isSaving = true, errorResId = null, saveSuccess = false) }

        viewModelScope.launch {
            try {
                // The inactive mode's rates are written as 0; FIXED, for example, saves fat and
                // snf as 0.
                val fixedRatePaisa = if (state.rateMode == "FIXED") state.fixedRate.rupeesToPaisa() else 0L
                val fatRatePaisa = if (state.rateMode == "FAT_SNF") state.fatRate.rupeesToPaisa() else 0L
                val snfRatePaisa = if (state.rateMode == "FAT_SNF") state.snfRate.rupeesToPaisa() else 0L

                // Signed opening balance in paisa; a supplier credit is stored as negative
                val finalOpeningBalancePaisa = if (state.isEditMode) {
                    originalSupplier?.openingBalancePaisa ?: 0L
                } else {
                    // In add mode, "125.50" with SUPPLIER_CREDIT gives 12550 and then -12550.
                    // Blank or zero gives 0 whatever the type. In edit mode the value is unused,
                    // because the copy below reads the original directly.
                    val amount = if (state.openingBalance.isBlank()) 0L else state.openingBalance.rupeesToPaisa()
                    if (amount == 0L) 0L else {
                        if (state.openingBalanceType == "SUPPLIER_CREDIT") -amount else amount
                    }
                }

                val supplierEntity = if (state.isEditMode) {
                    // Copying keeps the original's id and any fields the form doesn't edit.
                    val original = originalSupplier ?: throw IllegalStateException("Supplier not loaded.")
                    original.copy(
                        name = state.name.trim(),
                        phone = state.phone.trim(),
                        address = state.address.trim(),
                        rateMode = state.rateMode,
                        fixedRatePaisa = fixedRatePaisa,
                        fatRatePaisa = fatRatePaisa,
                        snfRatePaisa = snfRatePaisa,
                        openingBalancePaisa = original.openingBalancePaisa // Opening balance not editable
                    )
                } else {
                    SupplierEntity(
                        name = state.name.trim(),
                        phone = state.phone.trim(),
                        address = state.address.trim(),
                        rateMode = state.rateMode,
                        fixedRatePaisa = fixedRatePaisa,
                        fatRatePaisa = fatRatePaisa,
                        snfRatePaisa = snfRatePaisa,
                        openingBalancePaisa = finalOpeningBalancePaisa
                    )
                }

                // Both branches set supplierId from supplierEntity.id. Only the day field for the
                // chosen cycle keeps a value; for example, WEEKLY with monthlyPaymentDay 15 saves
                // the monthly day as null.
                val paymentTerms = if (state.isEditMode && originalPaymentTerms != null) {
                    val orig = originalPaymentTerms!!
                    orig.copy(
                        supplierId = supplierEntity.id,
                        paymentCycle = state.paymentCycle,
                        weeklyPaymentDay = if (state.paymentCycle == "WEEKLY") state.weeklyPaymentDay else null,
                        monthlyPaymentDay = if (state.paymentCycle == "MONTHLY") state.monthlyPaymentDay else null,
                        customIntervalDays = if (state.paymentCycle == "CUSTOM_DAYS") state.customIntervalDays.toIntOrNull() else null,
                        allowAdvance = state.allowAdvance,
                        carryForwardBalance = state.carryForwardBalance,
                        notes = state.paymentNotes.trim()
                    )
                } else {
                    SupplierPaymentTermsEntity(
                        supplierId = supplierEntity.id,
                        paymentCycle = state.paymentCycle,
                        weeklyPaymentDay = if (state.paymentCycle == "WEEKLY") state.weeklyPaymentDay else null,
                        monthlyPaymentDay = if (state.paymentCycle == "MONTHLY") state.monthlyPaymentDay else null,
                        customIntervalDays = if (state.paymentCycle == "CUSTOM_DAYS") state.customIntervalDays.toIntOrNull() else null,
                        allowAdvance = state.allowAdvance,
                        carryForwardBalance = state.carryForwardBalance,
                        notes = state.paymentNotes.trim()
                    )
                }

                // The flag passed is true only in add mode.
                supplierRepository.saveSupplierWithTerms(supplierEntity, paymentTerms, !state.isEditMode)
                // saveSuccess stays true until consumeSaveSuccess or the next save resets it.
                _uiState.update { it.copy(isSaving = false, errorResId = null, saveSuccess = true) }
            } catch (error: Exception) {
                error.printStackTrace()
                // Any failure clears isSaving and shows the save error; saveSuccess stays false.
                _uiState.update { it.copy(isSaving = false, errorResId = R.string.error_supplier_save_failed, saveSuccess = false) }
            }
        }
    }

    /**
     * Resets the flag so that a single success can be acted on once.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    private fun setError(messageResId: Int) {
        _uiState.update { it.copy(errorResId = messageResId) }
    }

    private fun clearError() {
        _uiState.update { it.copy(errorResId = null) }
    }

    /**
     * Keeps digits and the first dot only, so later dots and minus signs are dropped and amounts
     * can't be negative. hasDot carries across the whole filter pass.
     */
    private fun String.filterDecimalInput(): String {
        var hasDot = false

        return filter { character ->
            when {
                character.isDigit() -> true
                character == '.' && !hasDot -> {
                    hasDot = true
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Shifts the decimal point two places and rounds half up to whole paisa, so "12.345" becomes
     * 1234.5 and then 1235. Text BigDecimal can't parse, or a result beyond Long range, throws;
     * inside saveSupplier that lands in the catch and shows the save error.
     */
    private fun String.rupeesToPaisa(): Long {
        if (isBlank()) return 0L

        return BigDecimal(this)
            .movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP)
            .longValueExact()
    }

    /**
     * Scale 2 turns 12550 into 125.50, which strips to "125.5". toPlainString keeps 10000 as "100"
     * instead of "1E+2".
     */
    private fun Long.paisaToRupees(): String {
        return BigDecimal.valueOf(this, 2)
            .stripTrailingZeros()
            .toPlainString()
    }
}
