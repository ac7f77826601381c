/*
 * Immutable snapshot of the auth form; the view model replaces it with copies and clears error and
 * errorMessage together.
 */
package com.lanrelia.ledger.feature.auth

data class AuthUiState(
    val mode: AuthMode = AuthMode.LOGIN,
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val isLoading: Boolean = false,
    val authSuccess: Boolean = false,
    val resetEmailSent: Boolean = false,
    val error: AuthError? = null,
    val errorMessage: String? = null
)
