// Stand-in for Firebase Authentication (its service can't be had here): email/password accounts kept
// in memory for the whole process. Registering signs the new account in, as the real service does.
// Answers come as finished Tasks; a wrong password or an unknown or taken address gives a failed one.
// Only the members the app calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DoneTask
import java.util.UUID

class FirebaseAuth private constructor() {
    private class Account(val user: FirebaseUser, val password: String)

    private val accounts = HashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        if (email in accounts) return DoneTask(null, IllegalStateException("The email address is already in use by another account."))
        val account = Account(FirebaseUser(UUID.randomUUID().toString(), email), password)
        accounts[email] = account
        signedIn(account)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        val account = accounts[email]
            ?: return DoneTask(null, IllegalArgumentException("There is no user record corresponding to this email."))
        if (account.password != password) return DoneTask(null, IllegalArgumentException("The password is invalid."))
        signedIn(account)
    }

    fun sendPasswordResetEmail(email: String): Task<Void> = synchronized(accounts) {
        if (email !in accounts) DoneTask(null, IllegalArgumentException("There is no user record corresponding to this email."))
        else DoneTask(null)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(account: Account): Task<AuthResult> {
        currentUser = account.user
        return DoneTask(AuthResult())
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
