/*
 * Chooses whether submitting signs in or creates an account.
 */
package com.lanrelia.ledger.feature.auth

enum class AuthMode {
    LOGIN,
    REGISTER
}
