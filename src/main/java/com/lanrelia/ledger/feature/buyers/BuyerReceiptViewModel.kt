package com.lanrelia.ledger.feature.buyers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.AppDatabase
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.CashLedgerEntity
import com.lanrelia.ledger.data.repository.BuyerRepository
import com.lanrelia.ledger.data.repository.CashLedgerRepository
import com.lanrelia.ledger.data.repository.PartyLedgerRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BuyerReceiptViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val database: AppDatabase = DatabaseProvider.getDatabase(application)
    private val buyerRepository = BuyerRepository(database)
    private val partyLedgerRepository = PartyLedgerRepository(database)
    private val cashLedgerRepository = CashLedgerRepository(database)

    /**
     * Throws if the screen was opened without a buyerId argument.
     */
    private val buyerId: String = checkNotNull(savedStateHandle["buyerId"])

    private val _uiState = MutableStateFlow(BuyerReceiptUiState())
    val uiState: StateFlow<BuyerReceiptUiState> = _uiState.asStateFlow()

    init {
        observeBuyerAndBalance()
    }

    private fun observeBuyerAndBalance() {
        viewModelScope.launch {
            // Emits only after both the buyer and the balance have produced a value, and again
            // whenever either one changes.
            combine(
                buyerRepository.observeBuyerById(buyerId),
                partyLedgerRepository.observeBuyerBalance(buyerId)
            ) { buyer, balancePaisa ->
                buyer to balancePaisa
            }.collect { (buyer, balancePaisa) ->
                _uiState.update {
                    it.copy(
                        buyer = buyer,
                        currentBalancePaisa = balancePaisa
                    )
                }
            }
        }
    }

    fun updateBusinessDate(epochDay: Long) {
        val todayEpochDay = LocalDate.now().toEpochDay()
        // Future dates are ignored and the previous date is kept, with no error shown.
        if (epochDay <= todayEpochDay) {
            _uiState.update {
                it.copy(
                    businessDate = epochDay,
                    error = null
                )
            }
        }
    }

    fun updateAmount(value: String) {
        _uiState.update {
            it.copy(
                amountRupees = filterMoneyInput(value),
                error = null
            )
        }
    }

    fun useFullBalance() {
        val balance = _uiState.value.currentBalancePaisa

        // With nothing owed, the amount field is cleared rather than set to zero or a negative
        // value.
        if (balance <= 0L) {
            _uiState.update {
                it.copy(
                    amountRupees = "",
                    error = BuyerReceiptError.NO_OUTSTANDING_BALANCE
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    amountRupees = paisaToInputText(balance),
                    error = null
                )
            }
        }
    }

    /**
     * Values outside this set are ignored and leave the current method unchanged.
     */
    fun updatePaymentMethod(value: String) {
        if (
            value == "CASH" ||
            value == "BANK" ||
            value == "JAZZCASH" ||
            value == "EASYPAISA" ||
            value == "OTHER"
        ) {
            _uiState.update {
                it.copy(
                    paymentMethod = value,
                    error = null
                )
            }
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

    fun saveReceipt() {
        val current = _uiState.value

        // Ignores repeated taps while a save is in flight.
        if (current.isSaving) return

        if (current.buyer == null) {
            _uiState.update {
                it.copy(error = BuyerReceiptError.BUYER_NOT_FOUND)
            }
            return
        }

        // These checks use the observed balance; the same checks run again against a fresh read
        // inside the coroutine.
        if (current.currentBalancePaisa <= 0L) {
            _uiState.update {
                it.copy(error = BuyerReceiptError.NO_OUTSTANDING_BALANCE)
            }
            return
        }

        val amountPaisa = rupeesToPaisaOrNull(current.amountRupees)

        if (amountPaisa == null || amountPaisa <= 0L) {
            _uiState.update {
                it.copy(error = BuyerReceiptError.INVALID_AMOUNT)
            }
            return
        }

        if (amountPaisa > current.currentBalancePaisa) {
            _uiState.update {
                it.copy(error = BuyerReceiptError.AMOUNT_EXCEEDS_BALANCE)
            }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSaving = true,
                    saveSuccess = false,
                    error = null
                )
            }

            // The balance in the UI state can be stale by the time this coroutine runs, so the
            // latest balance is read once and the checks are repeated before anything is written.
            try {
                // Re-check against the latest balance before saving.
                val freshBalance = partyLedgerRepository.observeBuyerBalance(buyerId).first()

                if (freshBalance <= 0L) {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            error = BuyerReceiptError.NO_OUTSTANDING_BALANCE
                        )
                    }
                    return@launch
                }

                if (amountPaisa > freshBalance) {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            error = BuyerReceiptError.AMOUNT_EXCEEDS_BALANCE
                        )
                    }
                    return@launch
                }

                // Fields come from the snapshot taken when save was requested, so edits made while
                // saving are not part of this entry.
                cashLedgerRepository.saveCashEntry(
                    CashLedgerEntity(
                        type = "BUYER_RECEIPT",
                        flow = "IN",
                        supplierId = null,
                        buyerId = buyerId,
                        businessDate = current.businessDate,
                        amountPaisa = amountPaisa,
                        paymentMethod = current.paymentMethod,
                        referenceNo = current.referenceNo.trim(),
                        notes = current.notes.trim()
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
                // Any failure, whether in the balance read or in the write, clears isSaving and
                // reports SAVE_FAILED so the form can be retried.
                e.printStackTrace()

                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = BuyerReceiptError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Resets the success flag after the screen has acted on it, so the same save is not handled
     * twice.
     */
    fun consumeSaveSuccess() {
        _uiState.update {
            it.copy(saveSuccess = false)
        }
    }

    private fun filterMoneyInput(value: String): String {
        // Keeps only the first dot and at most two digits after it, e.g. "1a2.3.456" becomes
        // "12.34"; inputs like "5." or ".5" pass through unchanged.
        val filtered = value.filter { it.isDigit() || it == '.' }
        val dotIndex = filtered.indexOf('.')

        return when {
            dotIndex < 0 -> filtered

            else -> {
                val whole = filtered.substring(0, dotIndex)
                val decimal = filtered.substring(dotIndex + 1)
                    .filter { it.isDigit() }
                    .take(2)

                "$whole.$decimal"
            }
        }
    }

    /**
     * Returns null for text BigDecimal cannot parse, such as "" or ".", and for amounts beyond the
     * Long range; "5." gives 500 and "12.345" rounds half-up to 1235.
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
     * Shows paisa as rupees without trailing zeros, e.g. 12350 gives "123.5" and 12300 gives
     * "123".
     */
    private fun paisaToInputText(paisa: Long): String {
        return BigDecimal
            .valueOf(paisa)
            .movePointLeft(2)
            .stripTrailingZeros()
            .toPlainString()
    }
}
