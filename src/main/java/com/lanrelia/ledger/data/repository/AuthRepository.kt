/*
 * Turns FirebaseAuth's Task-based calls into suspend functions through a private await bridge;
 * logout signs out synchronously.
 */
package com.lanrelia.ledger.data.repository

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Email and password sign-in on FirebaseAuth. Each call throws the service's failure, whose
 * message AuthViewModel shows.
 */
class AuthRepository(private val auth: FirebaseAuth = FirebaseAuth.getInstance()) {
    suspend fun login(email: String, password: String) {
        auth.signInWithEmailAndPassword(email, password).await()
    }

    suspend fun register(email: String, password: String) {
        auth.createUserWithEmailAndPassword(email, password).await()
    }

    suspend fun sendPasswordReset(email: String) {
        auth.sendPasswordResetEmail(email).await()
    }

    fun logout() {
        auth.signOut()
    }

    /**
     * Resumes with the Task's result or rethrows its exception in the caller. The isActive checks
     * skip a callback that arrives after the coroutine was cancelled, and cancelling does not stop
     * the Firebase request itself.
     */
    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
        addOnFailureListener { if (continuation.isActive) continuation.resumeWithException(it) }
    }
}
