/*
 * Runs a backup of the current user through CloudBackupManager and publishes its progress as
 * observable state. backupToCloud marks the state busy, then awaits backupCurrentUser on
 * viewModelScope and stores either the total record count or the error message. clearStatus puts
 * the defaults back.
 */
package com.lanrelia.ledger.data.sync

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CloudBackupViewModel(application: Application) : AndroidViewModel(application) {
    private val backupManager = CloudBackupManager(application)
    private val _uiState = MutableStateFlow(CloudBackupUiState())
    val uiState: StateFlow<CloudBackupUiState> = _uiState.asStateFlow()

    fun backupToCloud() {
        // A call made while a backup is running returns without starting another.
        if (_uiState.value.isBackingUp) return
        // Clears any earlier success or error before the work starts.
        _uiState.update {
            it.copy(
                isBackingUp = true,
                backupSuccess = false,
                totalRecordsBackedUp = 0,
                errorMessage = null
            )
        }

        viewModelScope.launch {
            try {
                val result = backupManager.backupCurrentUser()
                _uiState.update {
                    it.copy(
                        isBackingUp = false,
                        backupSuccess = true,
                        totalRecordsBackedUp = result.totalRecords,
                        errorMessage = null
                    )
                }
            } catch (error: Exception) {
                // A null exception message falls back to fixed text, so a failure always shows
                // some error.
                _uiState.update {
                    it.copy(
                        isBackingUp = false,
                        backupSuccess = false,
                        totalRecordsBackedUp = 0,
                        errorMessage = error.message ?: "Cloud backup failed."
                    )
                }
            }
        }
    }

    fun clearStatus() {
        // Replaces the whole state, including isBackingUp.
        _uiState.value = CloudBackupUiState()
    }
}
