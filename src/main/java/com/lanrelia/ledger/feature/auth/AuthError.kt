/*
 * Kinds of failure: three input checks and three failed account requests.
 */
package com.lanrelia.ledger.feature.auth

enum class AuthError {
    INVALID_EMAIL,
    PASSWORD_TOO_SHORT,
    PASSWORD_MISMATCH,
    LOGIN_FAILED,
    REGISTER_FAILED,
    RESET_FAILED
}
