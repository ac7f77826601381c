/*
 * Drives a form for recording milk bought from one supplier: it loads that supplier's rate
 * settings into a shared state flow, keeps a preview amount current as the user types, and writes
 * a SUPPLIER_IN milk transaction on save. Every public setter and the loader write into the same
 * state through update, and each quantity, fat or snf change passes through recalculate. Saving
 * validates a snapshot of the state, reads the supplier again, works out the total from the stored
 * rates and then raises saveSuccess. The UI must clear that flag with consumeSaveSuccess after
 * acting on it.
 */
package com.lanrelia.ledger.feature.suppliers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.MilkTransactionEntity
import com.lanrelia.ledger.data.repository.MilkTransactionRepository
import com.lanrelia.ledger.data.repository.SupplierRepository
import com.lanrelia.ledger.domain.calculator.MilkRateCalculator
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupplierMilkEntryViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * A missing navigation argument becomes an empty string, which loadSupplier reports as
     * SUPPLIER_NOT_FOUND without touching the database.
     */
    private val supplierId: String = savedStateHandle.get<String>("supplierId").orEmpty()
    private val database = DatabaseProvider.getDatabase(application)
    private val supplierRepository = SupplierRepository(database)
    private val milkTransactionRepository = MilkTransactionRepository(database)

    private val _uiState = MutableStateFlow(SupplierMilkEntryUiState(supplierId = supplierId))
    val uiState: StateFlow<SupplierMilkEntryUiState> = _uiState.asStateFlow()

    init {
        loadSupplier()
    }

    /**
     * Only the first value the supplier flow emits is used, so later edits to the supplier do not
     * refresh the form's rates.
     */
    private fun loadSupplier() {
        if (supplierId.isBlank()) {
            _uiState.update {
                it.copy(isLoadingSupplier = false, supplierNotFound = true, error = SupplierMilkEntryError.SUPPLIER_NOT_FOUND)
            }
            return
        }

        viewModelScope.launch {
            try {
                val supplier = supplierRepository.observeSupplierById(supplierId).first()
                if (supplier == null) {
                    _uiState.update {
                        it.copy(isLoadingSupplier = false, supplierNotFound = true, error = SupplierMilkEntryError.SUPPLIER_NOT_FOUND)
                    }
                    return@launch
                }

                // recalculate runs after the rates are copied in, so a quantity typed before
                // loading finished gets a preview at once.
                _uiState.update { current ->
                    recalculate(
                        current.copy(
                            isLoadingSupplier = false,
                            supplierNotFound = false,
                            supplierName = supplier.name,
                            rateMode = supplier.rateMode,
                            fixedRatePaisa = supplier.fixedRatePaisa,
                            fatRatePaisa = supplier.fatRatePaisa,
                            snfRatePaisa = supplier.snfRatePaisa,
                            error = null
                        )
                    )
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                _uiState.update {
                    it.copy(isLoadingSupplier = false, supplierNotFound = true, error = SupplierMilkEntryError.SUPPLIER_NOT_FOUND)
                }
            }
        }
    }

    /**
     * Each setter also clears error, so a stale validation message goes away as soon as the user
     * edits the form.
     */
    fun setMorningSession() {
        _uiState.update { it.copy(session = "MORNING", error = null) }
    }

    fun setEveningSession() {
        _uiState.update { it.copy(session = "EVENING", error = null) }
    }

    fun updateBusinessDate(epochDay: Long) {
        _uiState.update { it.copy(businessDate = epochDay, error = null) }
    }

    /**
     * Three fraction digits match the millilitre conversion in litersToMl; fat and snf keep two
     * digits to match decimalToX100.
     */
    fun updateQuantityLiters(value: String) {
        _uiState.update { current ->
            recalculate(current.copy(quantityLiters = value.filterDecimalInput(maxFractionDigits = 3), error = null))
        }
    }

    fun updateFat(value: String) {
        _uiState.update { current -> recalculate(current.copy(fat = value.filterDecimalInput(maxFractionDigits = 2), error = null)) }
    }

    fun updateSnf(value: String) {
        _uiState.update { current -> recalculate(current.copy(snf = value.filterDecimalInput(maxFractionDigits = 2), error = null)) }
    }

    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value, error = null) }
    }

    fun saveMilkEntry() {
        // A save already in flight makes further taps no-ops until isSaving is cleared in the
        // coroutine.
        if (_uiState.value.isSaving) return

        // The values saved come from this snapshot, so edits made while the save runs do not
        // change the stored transaction.
        val snapshot = _uiState.value
        val validationError = validate(snapshot)
        if (validationError != null) {
            _uiState.update { it.copy(error = validationError) }
            return
        }

        _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }
        viewModelScope.launch {
            try {
                // Rates are read again from the database rather than from the state, so the stored
                // total can differ from the preview if the supplier changed after loading.
                val supplier = supplierRepository.observeSupplierById(supplierId).first()
                    ?: throw IllegalStateException("Supplier not found.")
                val quantityMl = snapshot.quantityLiters.litersToMl()
                // If the supplier's mode changed to FAT_SNF after validation, blank fat or snf
                // text makes the BigDecimal parse throw here, and the catch below reports
                // SAVE_FAILED.
                val fatX100 = if (supplier.rateMode == "FAT_SNF") snapshot.fat.decimalToX100() else null
                val snfX100 = if (supplier.rateMode == "FAT_SNF") snapshot.snf.decimalToX100() else null
                val totalAmountPaisa = if (supplier.rateMode == "FAT_SNF") {
                    MilkRateCalculator.calculateFatSnfTotalPaisa(
                        quantityMl,
                        requireNotNull(fatX100),
                        requireNotNull(snfX100),
                        supplier.fatRatePaisa,
                        supplier.snfRatePaisa
                    )
                } else {
                    MilkRateCalculator.calculateFixedTotalPaisa(
                        quantityMl,
                        supplier.fixedRatePaisa
                    )
                }

                // A total of zero or below throws IllegalStateException, which the catch turns
                // into SAVE_FAILED so that nothing is written.
                check(totalAmountPaisa > 0L) { "Calculated milk amount is invalid." }
                milkTransactionRepository.saveTransaction(
                    MilkTransactionEntity(
                        type = "SUPPLIER_IN",
                        supplierId = supplier.id,
                        buyerId = null,
                        businessDate = snapshot.businessDate,
                        session = snapshot.session,
                        quantityMl = quantityMl,
                        rateMode = supplier.rateMode,
                        ratePaisaPerLiter = if (supplier.rateMode == "FIXED") supplier.fixedRatePaisa else 0L,
                        fatX100 = fatX100,
                        snfX100 = snfX100,
                        fatRatePaisa = if (supplier.rateMode == "FAT_SNF") supplier.fatRatePaisa else null,
                        snfRatePaisa = if (supplier.rateMode == "FAT_SNF") supplier.snfRatePaisa else null,
                        totalAmountPaisa = totalAmountPaisa,
                        notes = snapshot.notes.trim()
                    )
                )

                _uiState.update {
                    // The preview is replaced with the total actually saved, which reflects the
                    // freshly read rates.
                    it.copy(previewAmountPaisa = totalAmountPaisa, isSaving = false, saveSuccess = true, error = null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                _uiState.update { it.copy(isSaving = false, saveSuccess = false, error = SupplierMilkEntryError.SAVE_FAILED) }
            }
        }
    }

    /**
     * saveSuccess acts as a one-shot event; if it is never cleared, the UI would see it again
     * after recomposition.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * Checks run in a fixed order and return the first failure, so a blank quantity is reported
     * before any fat or snf problem. A rateMode other than FIXED or FAT_SNF passes with no error.
     */
    private fun validate(snapshot: SupplierMilkEntryUiState): SupplierMilkEntryError? {
        if (snapshot.isLoadingSupplier || snapshot.supplierNotFound) return SupplierMilkEntryError.SUPPLIER_NOT_FOUND
        val quantityMl = snapshot.quantityLiters.litersToMlOrNull()
        if (quantityMl == null || quantityMl <= 0L) return SupplierMilkEntryError.QUANTITY_REQUIRED
        return when (snapshot.rateMode) {
            "FIXED" -> if (snapshot.fixedRatePaisa <= 0L) SupplierMilkEntryError.INVALID_RATE else null
            "FAT_SNF" -> {
                val fatX100 = snapshot.fat.decimalToX100OrNull()
                if (fatX100 == null || fatX100 <= 0) return SupplierMilkEntryError.FAT_REQUIRED
                val snfX100 = snapshot.snf.decimalToX100OrNull()
                if (snfX100 == null || snfX100 <= 0) return SupplierMilkEntryError.SNF_REQUIRED
                if (snapshot.fatRatePaisa <= 0L || snapshot.snfRatePaisa <= 0L) SupplierMilkEntryError.INVALID_RATE else null
            }
            else -> null
        }
    }

    /**
     * Text that does not parse, or a quantity of zero, gives a preview of 0 instead of an error.
     * For example, "1.5" litres becomes 1500 ml and goes to the calculator for the current mode.
     */
    private fun recalculate(snapshot: SupplierMilkEntryUiState): SupplierMilkEntryUiState {
        val quantityMl = snapshot.quantityLiters.litersToMlOrNull() ?: return snapshot.copy(previewAmountPaisa = 0L)
        if (quantityMl <= 0L) return snapshot.copy(previewAmountPaisa = 0L)
        val amount = when (snapshot.rateMode) {
            "FIXED" -> MilkRateCalculator.calculateFixedTotalPaisa(quantityMl, snapshot.fixedRatePaisa)
            "FAT_SNF" -> {
                val fatX100 = snapshot.fat.decimalToX100OrNull()
                val snfX100 = snapshot.snf.decimalToX100OrNull()
                if (fatX100 == null || snfX100 == null) 0L else MilkRateCalculator.calculateFatSnfTotalPaisa(quantityMl, fatX100, snfX100, snapshot.fatRatePaisa, snapshot.snfRatePaisa)
            }
            else -> 0L
        }
        return snapshot.copy(previewAmountPaisa = amount)
    }

    /**
     * Keeps digits and only the first dot, then trims the fraction. For example, "12.3.45a6"
     * filters to "12.3.456", and with two digits allowed the result is "12.34". A lone "." is kept
     * so the user can go on typing.
     */
    private fun String.filterDecimalInput(maxFractionDigits: Int): String {
        val filtered = filter { it.isDigit() || it == '.' }
        val firstDotIndex = filtered.indexOf('.')
        if (firstDotIndex < 0) return filtered
        return filtered.substring(0, firstDotIndex) + "." + filtered.substring(firstDotIndex + 1).filter { it.isDigit() }.take(maxFractionDigits)
    }

    /**
     * Shifts three places and rounds half up, so "0.5" gives 500 and "1.2345" would give 1235.
     * Blank or "." text throws NumberFormatException, and a value too large for a Long throws
     * ArithmeticException.
     */
    private fun String.litersToMl(): Long = BigDecimal(this).movePointRight(3).setScale(0, RoundingMode.HALF_UP).longValueExact()

    /**
     * Blank text and any parse or overflow exception both map to null, which callers treat as
     * having no quantity.
     */
    private fun String.litersToMlOrNull(): Long? = if (isBlank()) null else try { litersToMl() } catch (exception: Exception) { null }

    /**
     * Shifts two places with half-up rounding, so "4.25" gives 425. A value past the Int range
     * throws ArithmeticException from intValueExact.
     */
    private fun String.decimalToX100(): Int = BigDecimal(this).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact()

    private fun String.decimalToX100OrNull(): Int? = if (isBlank()) null else try { decimalToX100() } catch (exception: Exception) { null }
}
