/*
 * Draws the email sign-in and registration form from AuthViewModel's uiState and sends every edit
 * and button press back to the view model. state.mode switches one layout between login and
 * register, choosing the titles and the submit label and whether the confirm-password field or the
 * forgot-password link appears. Errors can show on two lines at once: a fixed message picked from
 * an AuthError code and a free-text errorMessage. While isLoading is true, every button is
 * disabled.
 */
package com.lanrelia.ledger.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrelia.ledger.R

/**
 * Sign-in and registration form driven by AuthViewModel. A success is consumed before
 * onAuthSuccess runs, so it fires once.
 */
@Composable
fun AuthScreen(
    onAuthSuccess: () -> Unit,
    viewModel: AuthViewModel = viewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background appear when the screen returns.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val isRegister = state.mode == AuthMode.REGISTER

    // Keyed on authSuccess, so the effect restarts each time the flag changes and does nothing
    // when it turns false.
    LaunchedEffect(state.authSuccess) {
        if (state.authSuccess) {
            viewModel.consumeAuthSuccess()
            onAuthSuccess()
        }
    }

    // The column scrolls so the form stays reachable when it is taller than the screen, for
    // example with the keyboard open.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.auth_title),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium
        )
        Text(
            text = stringResource(if (isRegister) R.string.auth_register_title else R.string.auth_login_title),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            text = stringResource(if (isRegister) R.string.auth_register_subtitle else R.string.auth_login_subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        // The text fields are controlled: each keystroke goes to the view model, and the field
        // shows only what state holds, so input the view model drops never appears.
        OutlinedTextField(
            value = state.email,
            onValueChange = viewModel::updateEmail,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.auth_email)) },
            placeholder = { Text(stringResource(R.string.auth_email_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        // The mask changes only what is drawn; state.password keeps the plain text.
        OutlinedTextField(
            value = state.password,
            onValueChange = viewModel::updatePassword,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.auth_password)) },
            placeholder = { Text(stringResource(R.string.auth_password_hint)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )
        // Hidden in login mode, though state.confirmPassword keeps whatever it last held.
        if (isRegister) {
            OutlinedTextField(
                value = state.confirmPassword,
                onValueChange = viewModel::updateConfirmPassword,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.auth_confirm_password)) },
                placeholder = { Text(stringResource(R.string.auth_confirm_password_hint)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            )
        }
        // error is a code that authErrorText turns into a string resource.
        state.error?.let { error ->
            Text(
                text = stringResource(authErrorText(error)),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Null and blank messages are both skipped, so an empty string from the view model draws
        // no line.
        state.errorMessage?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
        if (state.resetEmailSent) {
            Text(
                text = stringResource(R.string.auth_reset_sent),
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The same submit call serves both modes; disabling it while loading keeps a second tap
        // from starting another request.
        Button(
            onClick = viewModel::submit,
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The spinner and loading text replace the label inside the button for the whole
            // request.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                Text(text = stringResource(R.string.auth_loading), modifier = Modifier.padding(start = 8.dp))
            } else {
                Text(text = stringResource(if (isRegister) R.string.auth_register else R.string.auth_login))
            }
        }
        if (!isRegister) {
            // Offered only in login mode.
            TextButton(onClick = viewModel::sendPasswordReset, enabled = !state.isLoading) {
                Text(stringResource(R.string.auth_forgot_password))
            }
        }
        // Switches between the two modes; in register mode this link leads back to login.
        TextButton(
            onClick = if (isRegister) viewModel::showLogin else viewModel::showRegister,
            enabled = !state.isLoading
        ) {
            Text(stringResource(if (isRegister) R.string.auth_have_account else R.string.auth_no_account))
        }
    }
}

/**
 * The when has no else branch, so adding an AuthError value stops compilation until it gets a
 * message here.
 */
private fun authErrorText(error: AuthError): Int = when (error) {
    AuthError.INVALID_EMAIL -> R.string.auth_error_email
    AuthError.PASSWORD_TOO_SHORT -> R.string.auth_error_password
    AuthError.PASSWORD_MISMATCH -> R.string.auth_error_password_match
    AuthError.LOGIN_FAILED -> R.string.auth_error_login
    AuthError.REGISTER_FAILED -> R.string.auth_error_register
    AuthError.RESET_FAILED -> R.string.auth_error_reset
}
