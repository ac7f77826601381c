/*
 * Holds the auth form in one StateFlow and turns edits and button presses into copies of it. Edit
 * methods store input and clear any error. submit and sendPasswordReset validate a snapshot, set
 * isLoading, call the repository in viewModelScope, then record success or an AuthError with the
 * exception message. isLoading blocks a second request until the first ends, and
 * consumeAuthSuccess clears the success flag afterwards.
 */
package com.lanrelia.ledger.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrelia.ledger.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(private val repository: AuthRepository = AuthRepository()) : ViewModel() {
    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Switching mode keeps the email but wipes both passwords and every result flag, so nothing
     * from the other mode carries over.
     */
    fun showLogin() {
        _uiState.update { current ->
            current.copy(
                mode = AuthMode.LOGIN,
                password = "",
                confirmPassword = "",
                authSuccess = false,
                resetEmailSent = false,
                error = null,
                errorMessage = null
            )
        }
    }

    fun showRegister() {
        _uiState.update { current ->
            current.copy(
                mode = AuthMode.REGISTER,
                password = "",
                confirmPassword = "",
                authSuccess = false,
                resetEmailSent = false,
                error = null,
                errorMessage = null
            )
        }
    }

    /**
     * Stored trimmed, so the repository gets no surrounding spaces; editing the email also hides
     * an earlier reset confirmation.
     */
    fun updateEmail(value: String) {
        _uiState.update {
            it.copy(
                email = value.trim(),
                resetEmailSent = false,
                error = null,
                errorMessage = null
            )
        }
    }

    /**
     * Kept exactly as typed, spaces included.
     */
    fun updatePassword(value: String) {
        _uiState.update {
            it.copy(
                password = value,
                error = null,
                errorMessage = null
            )
        }
    }

    fun updateConfirmPassword(value: String) {
        _uiState.update {
            it.copy(
                confirmPassword = value,
                error = null,
                errorMessage = null
            )
        }
    }

    /**
     * Checks stop at the first failure, so one error shows; a bad email with a 3-character
     * password reports INVALID_EMAIL.
     */
    fun submit() {
        val current = _uiState.value
        if (current.isLoading) return

        if (!current.email.isValidEmail()) {
            _uiState.update { it.copy(error = AuthError.INVALID_EMAIL) }
            return
        }
        // Counts characters: "abcde" (5) fails, "abcdef" (6) passes.
        if (current.password.length < 6) {
            _uiState.update { it.copy(error = AuthError.PASSWORD_TOO_SHORT) }
            return
        }
        // Only registration compares the confirmation; login ignores confirmPassword.
        if (current.mode == AuthMode.REGISTER && current.password != current.confirmPassword) {
            _uiState.update { it.copy(error = AuthError.PASSWORD_MISMATCH) }
            return
        }

        // Set synchronously before launching, so a repeat call returns at the isLoading check.
        _uiState.update { it.copy(isLoading = true, authSuccess = false, resetEmailSent = false, error = null, errorMessage = null) }
        viewModelScope.launch {
            try {
                // Uses the snapshot taken on entry, so edits made during the request are not sent.
                when (current.mode) {
                    AuthMode.LOGIN -> repository.login(current.email, current.password)
                    AuthMode.REGISTER -> repository.register(current.email, current.password)
                }
                _uiState.update { it.copy(isLoading = false, authSuccess = true, error = null, errorMessage = null) }
            } catch (exception: Exception) {
                exception.printStackTrace()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        authSuccess = false,
                        error = if (current.mode == AuthMode.LOGIN) AuthError.LOGIN_FAILED else AuthError.REGISTER_FAILED,
                        errorMessage = exception.message
                    )
                }
            }
        }
    }

    /**
     * Needs only a valid email, not a password, in either mode.
     */
    fun sendPasswordReset() {
        val current = _uiState.value
        if (current.isLoading) return
        if (!current.email.isValidEmail()) {
            _uiState.update { it.copy(error = AuthError.INVALID_EMAIL) }
            return
        }

        _uiState.update { it.copy(isLoading = true, resetEmailSent = false, error = null, errorMessage = null) }
        viewModelScope.launch {
            try {
                repository.sendPasswordReset(current.email)
                // authSuccess stays untouched; success shows only through resetEmailSent.
                _uiState.update { it.copy(isLoading = false, resetEmailSent = true, error = null, errorMessage = null) }
            } catch (exception: Exception) {
                exception.printStackTrace()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        resetEmailSent = false,
                        error = AuthError.RESET_FAILED,
                        errorMessage = exception.message
                    )
                }
            }
        }
    }

    fun consumeAuthSuccess() {
        _uiState.update { it.copy(authSuccess = false) }
    }

    private fun String.isValidEmail(): Boolean {
        val trimmed = trim()
        return trimmed.isNotBlank() && trimmed.contains("@") && trimmed.substringAfter("@").contains(".")
    }
}
