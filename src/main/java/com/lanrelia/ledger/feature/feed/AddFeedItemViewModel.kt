/*
 * Drives a form for adding a feed item. Field setters copy input into one StateFlow of
 * AddFeedItemUiState and clear any shown error, with rate text filtered as it is typed. saveItem
 * validates a snapshot of that state, converts the rupee text to whole paisa, then saves a
 * FeedItemEntity through FeedRepository on viewModelScope. Progress and outcome come back through
 * isSaving, saveSuccess and error, and consumeSaveSuccess clears the success flag once it has been
 * acted on.
 */
package com.lanrelia.ledger.feature.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.local.DatabaseProvider
import com.lanrelia.ledger.data.local.entity.FeedItemEntity
import com.lanrelia.ledger.data.repository.FeedRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddFeedItemViewModel(application: Application) : AndroidViewModel(application) {
    private val database = DatabaseProvider.getDatabase(application)
    private val feedRepository = FeedRepository(database)

    private val _uiState = MutableStateFlow(AddFeedItemUiState())
    val uiState: StateFlow<AddFeedItemUiState> = _uiState.asStateFlow()

    fun updateName(value: String) {
        _uiState.update { it.copy(name = value, error = null) }
    }

    fun updateUnitType(value: String) {
        // Values outside this fixed list are ignored silently, leaving the previous unit and error
        // in place.
        if (value !in listOf("BAG", "KG", "MAUND", "PIECE", "LITER", "OTHER")) return
        _uiState.update { it.copy(unitType = value, error = null) }
    }

    fun updateDefaultRate(value: String) {
        _uiState.update { it.copy(defaultRateRupees = filterMoneyInput(value), error = null) }
    }

    fun updateCostRate(value: String) {
        _uiState.update { it.copy(costRateRupees = filterMoneyInput(value), error = null) }
    }

    fun updateTrackStock(value: Boolean) {
        _uiState.update { it.copy(trackStock = value, error = null) }
    }

    fun updateNotes(value: String) {
        _uiState.update { it.copy(notes = value, error = null) }
    }

    fun saveItem() {
        // Validation and the saved entity both use this one snapshot, so edits made after this
        // point are not part of the save.
        val state = _uiState.value
        if (state.isSaving) return
        val name = state.name.trim()
        if (name.isBlank()) {
            _uiState.update { it.copy(error = AddFeedItemError.NAME_REQUIRED) }
            return
        }
        // An empty rate field saves as zero paisa, while text that won't parse, such as a lone
        // ".", stops with INVALID_DEFAULT_RATE.
        val defaultRate = if (state.defaultRateRupees.isBlank()) 0L else {
            rupeesToPaisaOrNull(state.defaultRateRupees)
                ?: run {
                    _uiState.update { it.copy(error = AddFeedItemError.INVALID_DEFAULT_RATE) }
                    return
                }
        }
        val costRate = if (state.costRateRupees.isBlank()) 0L else {
            rupeesToPaisaOrNull(state.costRateRupees)
                ?: run {
                    _uiState.update { it.copy(error = AddFeedItemError.INVALID_COST_RATE) }
                    return
                }
        }
        if (defaultRate < 0L) {
            _uiState.update { it.copy(error = AddFeedItemError.INVALID_DEFAULT_RATE) }
            return
        }
        if (costRate < 0L) {
            _uiState.update { it.copy(error = AddFeedItemError.INVALID_COST_RATE) }
            return
        }

        // The entity reuses the itemId created with the form state, so a retry after SAVE_FAILED
        // sends the same id again.
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, saveSuccess = false, error = null) }
            try {
                // Both rates are in paisa here. Items added from this screen always get the
                // item type FEED.
                val item = FeedItemEntity(
                    id = state.itemId,
                    name = name,
                    unitType = state.unitType,
                    defaultRatePaisa = defaultRate,
                    costRatePaisa = costRate,
                    itemType = "FEED",
                    trackStock = state.trackStock,
                    notes = state.notes.trim()
                )
                feedRepository.saveFeedItem(item)
                _uiState.update { it.copy(isSaving = false, saveSuccess = true, error = null) }
            } catch (e: Exception) {
                // Any exception from the save leaves the form unlocked, with SAVE_FAILED and no
                // success flag.
                e.printStackTrace()
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        saveSuccess = false,
                        error = AddFeedItemError.SAVE_FAILED
                    )
                }
            }
        }
    }

    /**
     * Only this method and a new save attempt set saveSuccess back to false.
     */
    fun consumeSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * Keeps digits and the first dot, dropping later dots and all but two fraction digits:
     * "12.3.456" becomes "12.34", and "1a2" becomes "12".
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
     * Shifts the decimal point two places and rounds half-up to whole paisa: "12.34" gives 1234
     * and "5" gives 500, while unparsable text or a value beyond Long range yields null.
     */
    private fun rupeesToPaisaOrNull(value: String): Long? {
        return try {
            BigDecimal(value.trim())
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        } catch (e: Exception) {
            null
        }
    }
}
