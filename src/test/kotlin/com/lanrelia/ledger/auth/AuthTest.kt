package com.lanrelia.ledger.auth

import com.google.firebase.auth.FirebaseAuth
import com.lanrelia.ledger.feature.auth.AuthError
import com.lanrelia.ledger.feature.auth.AuthViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val auth = FirebaseAuth.getInstance()
    private val email = "owner${System.nanoTime()}@dairy.test"

    @After
    fun signOut() = auth.signOut()

    private fun AuthViewModel.submit(email: String, password: String, confirm: String = password) {
        updateEmail(email)
        updatePassword(password)
        updateConfirmPassword(confirm)
        submit()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun registerThenLogIn() {
        val viewModel = AuthViewModel()
        viewModel.showRegister()
        viewModel.submit(" $email ", "secret1")
        assertTrue(viewModel.uiState.value.authSuccess)
        assertEquals(email, auth.currentUser?.email)

        auth.signOut()
        viewModel.consumeAuthSuccess()
        viewModel.showLogin()
        viewModel.submit(email, "secret1")
        assertTrue(viewModel.uiState.value.authSuccess)
        assertEquals(email, auth.currentUser?.email)

        viewModel.showRegister()
        viewModel.submit(email, "secret1")
        assertEquals(AuthError.REGISTER_FAILED, viewModel.uiState.value.error)
    }

    @Test
    fun wrongPasswordAndEmptyEmailGiveTheirErrors() {
        val viewModel = AuthViewModel()
        viewModel.showRegister()
        viewModel.submit(email, "secret1", "secret2")
        assertEquals(AuthError.PASSWORD_MISMATCH, viewModel.uiState.value.error)
        viewModel.submit(email, "secret1")
        auth.signOut()

        viewModel.showLogin()
        viewModel.submit("", "secret1")
        assertEquals(AuthError.INVALID_EMAIL, viewModel.uiState.value.error)
        viewModel.submit(email, "short")
        assertEquals(AuthError.PASSWORD_TOO_SHORT, viewModel.uiState.value.error)
        viewModel.submit(email, "wrong-password")
        assertEquals(AuthError.LOGIN_FAILED, viewModel.uiState.value.error)
        assertTrue(viewModel.uiState.value.errorMessage!!.isNotBlank())
        assertNull(auth.currentUser)
    }

    @Test
    fun passwordResetGoesOnlyToAKnownAddress() {
        val viewModel = AuthViewModel()
        viewModel.showRegister()
        viewModel.submit(email, "secret1")
        auth.signOut()

        viewModel.showLogin()
        viewModel.updateEmail(email)
        viewModel.sendPasswordReset()
        ShadowLooper.idleMainLooper()
        assertTrue(viewModel.uiState.value.resetEmailSent)

        viewModel.updateEmail("nobody${System.nanoTime()}@dairy.test")
        viewModel.sendPasswordReset()
        ShadowLooper.idleMainLooper()
        assertEquals(AuthError.RESET_FAILED, viewModel.uiState.value.error)
    }
}
