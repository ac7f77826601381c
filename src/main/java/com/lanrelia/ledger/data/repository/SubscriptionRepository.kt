/*
 * Decides whether the signed-in user may use the app by reading their subscription document from
 * Firestore, creating a seven-day trial document when none exists, and turning its plan, status
 * and times into a SubscriptionAccess. checkOrCreateTrial drives the flow: a server-only read, an
 * optional create and re-read, parsing, then a write of the result into SharedPreferences. If any
 * of those steps throws, the last cached result for the same user is checked again against the
 * current clock. The server path and the cache path share the same plan and status parsing and the
 * same rule for which status each plan needs.
 */
package com.lanrelia.ledger.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class SubscriptionRepository(
    context: Context,
    private val auth: FirebaseAuth = FirebaseAuth.getInstance(),
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    /**
     * One preferences file holds a single user's record at a time; loadCachedAccess ignores it
     * when the stored uid differs from the current user.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREFS,
        Context.MODE_PRIVATE
    )

    /**
     * The signed-in check sits outside the try, so a missing user throws at once with no cache
     * fallback.
     */
    suspend fun checkOrCreateTrial(): SubscriptionAccess {
        val user = auth.currentUser
            ?: throw IllegalStateException("No signed-in user was found.")

        val userId = user.uid
        val document = firestore.collection(COLLECTION).document(userId)

        return try {
            var snapshot = document.getDocumentFromServer()

            // The document is read again after creation because the server timestamps only exist
            // once the server has written them; the local map holds placeholders, not Timestamp
            // values.
            if (!snapshot.exists()) {
                document.createInitialTrial(userId)
                snapshot = document.getDocumentFromServer()
            }

            // The cache is written only after a successful parse, so a parse failure falls through
            // to the previous cached value.
            snapshot.parseServerSnapshot(userId).also(::saveCache)
        } catch (error: Exception) {
            // Fall back to the last verified access when the server check fails.
            loadCachedAccess(userId) ?: throw error
        }
    }

    /**
     * Makes no network call; returns null when signed out or when no cached record matches the
     * current user.
     */
    fun getCachedAccess(): SubscriptionAccess? {
        val user = auth.currentUser ?: return null
        return loadCachedAccess(user.uid)
    }

    /**
     * Removes every key, so later cache reads return null until the next successful server check.
     */
    fun clearLocalCache() {
        preferences.edit().clear().apply()
    }

    /**
     * Source.SERVER skips Firestore's local cache, so an offline device fails here and reaches the
     * fallback in checkOrCreateTrial; the isActive checks stop a cancelled coroutine from being
     * resumed.
     */
    private suspend fun DocumentReference.getDocumentFromServer(): DocumentSnapshot {
        return suspendCancellableCoroutine { continuation ->
            get(Source.SERVER)
                .addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
                .addOnFailureListener { if (continuation.isActive) continuation.resumeWithException(it) }
        }
    }

    /**
     * set replaces the whole document with a trial whose start and update times are set by the
     * server.
     */
    private suspend fun DocumentReference.createInitialTrial(userId: String) {
        val values: Map<String, Any?> = mapOf(
            "userId" to userId,
            "plan" to "TRIAL",
            "status" to "TRIAL",
            "source" to "APP_TRIAL",
            "startedAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp()
        )

        suspendCancellableCoroutine<Unit> { continuation ->
            set(values)
                .addOnSuccessListener { if (continuation.isActive) continuation.resume(Unit) }
                .addOnFailureListener { if (continuation.isActive) continuation.resumeWithException(it) }
        }
    }

    private fun DocumentSnapshot.parseServerSnapshot(userId: String): SubscriptionAccess {
        val plan = parsePlan(getString("plan"))
        val status = parseStatus(getString("status"))
        val source = getString("source").orEmpty()
        // updatedAt stands in when startedAt is absent; if both are missing the exception sends
        // checkOrCreateTrial to the cache.
        val startedAtTimestamp: Timestamp = getTimestamp("startedAt")
            ?: getTimestamp("updatedAt")
            ?: throw IllegalStateException("Subscription start time is missing.")

        val startedAtMillis = startedAtTimestamp.toDate().time
        // The trial end is worked out from the start time, not read from the document; a start of
        // 1,000,000 ms gives 1,000,000 + 604,800,000 = 605,800,000 ms. Paid plans use expiresAt,
        // and a missing one gives 0, which denies access.
        val expiresAtMillis = when (plan) {
            SubscriptionPlan.TRIAL -> startedAtMillis + (TRIAL_DAYS * DAY_MILLIS)
            SubscriptionPlan.MONTHLY,
            SubscriptionPlan.YEARLY -> getTimestamp("expiresAt")?.toDate()?.time ?: 0L
            SubscriptionPlan.UNKNOWN -> 0L
        }

        // Every condition must hold, so a MONTHLY plan with status TRIAL is denied even before its
        // expiry.
        val accessGranted = status != SubscriptionStatus.SUSPENDED &&
            status != SubscriptionStatus.EXPIRED &&
            expiresAtMillis > 0L &&
            System.currentTimeMillis() < expiresAtMillis &&
            when (plan) {
                SubscriptionPlan.TRIAL -> status == SubscriptionStatus.TRIAL
                SubscriptionPlan.MONTHLY,
                SubscriptionPlan.YEARLY -> status == SubscriptionStatus.ACTIVE
                SubscriptionPlan.UNKNOWN -> false
            }

        // A suspension is kept as it is; any other denied case, including an UNKNOWN status, is
        // reported as EXPIRED.
        val localStatus = when {
            status == SubscriptionStatus.SUSPENDED -> SubscriptionStatus.SUSPENDED
            accessGranted -> status
            else -> SubscriptionStatus.EXPIRED
        }

        return SubscriptionAccess(
            userId = userId,
            plan = plan,
            status = localStatus,
            startedAtMillis = startedAtMillis,
            expiresAtMillis = expiresAtMillis,
            source = source,
            accessAllowed = accessGranted,
            fromOfflineCache = false
        )
    }

    /**
     * The last-verified time is the device clock when the record is saved, and apply writes it in
     * the background.
     */
    private fun saveCache(access: SubscriptionAccess) {
        preferences.edit()
            .putString(KEY_UID, access.userId)
            .putString(KEY_PLAN, access.plan.name)
            .putString(KEY_STATUS, access.status.name)
            .putLong(KEY_STARTED_AT, access.startedAtMillis)
            .putLong(KEY_EXPIRES_AT, access.expiresAtMillis)
            .putString(KEY_SOURCE, access.source)
            .putLong(KEY_LAST_VERIFIED_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns null when the cache belongs to another user or was never fully written, which makes
     * checkOrCreateTrial rethrow the server error.
     */
    private fun loadCachedAccess(userId: String): SubscriptionAccess? {
        if (preferences.getString(KEY_UID, null) != userId) return null

        val plan = parsePlan(preferences.getString(KEY_PLAN, null))
        val status = parseStatus(preferences.getString(KEY_STATUS, null))
        val startedAt = preferences.getLong(KEY_STARTED_AT, 0L)
        val expiresAt = preferences.getLong(KEY_EXPIRES_AT, 0L)
        val lastVerifiedAt = preferences.getLong(KEY_LAST_VERIFIED_AT, 0L)
        // Falls back to the default only when no source was ever stored.
        val source = preferences.getString(KEY_SOURCE, "OFFLINE_CACHE").orEmpty()

        if (lastVerifiedAt <= 0L || startedAt <= 0L) {
            return null
        }

        val now = System.currentTimeMillis()
        // Suspended and expired results stay denied while offline, however far away the stored
        // expiry is.
        if (status == SubscriptionStatus.SUSPENDED) {
            return SubscriptionAccess(
                userId,
                plan,
                SubscriptionStatus.SUSPENDED,
                startedAt,
                expiresAt,
                source,
                false,
                true
            )
        }

        if (status == SubscriptionStatus.EXPIRED) {
            return SubscriptionAccess(
                userId,
                plan,
                SubscriptionStatus.EXPIRED,
                startedAt,
                expiresAt,
                source,
                false,
                true
            )
        }

        if (plan == SubscriptionPlan.UNKNOWN || expiresAt <= 0L) {
            return SubscriptionAccess(
                userId,
                plan,
                SubscriptionStatus.EXPIRED,
                startedAt,
                expiresAt,
                source,
                false,
                true
            )
        }

        // The stored expiry is compared with the device clock, so a cached trial stops granting
        // access after seven days even without the network.
        if (now >= expiresAt) {
            return SubscriptionAccess(
                userId,
                plan,
                SubscriptionStatus.EXPIRED,
                startedAt,
                expiresAt,
                source,
                false,
                true
            )
        }

        // Applies the same status rule per plan as parseServerSnapshot, so cached and server
        // results agree for the same data.
        val accessGranted = when (plan) {
            SubscriptionPlan.TRIAL -> status == SubscriptionStatus.TRIAL
            SubscriptionPlan.MONTHLY,
            SubscriptionPlan.YEARLY -> status == SubscriptionStatus.ACTIVE
            SubscriptionPlan.UNKNOWN -> false
        }

        return SubscriptionAccess(
            userId = userId,
            plan = plan,
            status = if (accessGranted) status else SubscriptionStatus.EXPIRED,
            startedAtMillis = startedAt,
            expiresAtMillis = expiresAt,
            source = source,
            accessAllowed = accessGranted,
            fromOfflineCache = true
        )
    }

    /**
     * Trimming and Locale.ROOT upper-casing make " monthly " map to MONTHLY; null or unrecognised
     * text becomes UNKNOWN.
     */
    private fun parsePlan(value: String?): SubscriptionPlan {
        return when (value?.trim()?.uppercase(Locale.ROOT)) {
            "TRIAL" -> SubscriptionPlan.TRIAL
            "MONTHLY" -> SubscriptionPlan.MONTHLY
            "YEARLY" -> SubscriptionPlan.YEARLY
            else -> SubscriptionPlan.UNKNOWN
        }
    }

    private fun parseStatus(value: String?): SubscriptionStatus {
        return when (value?.trim()?.uppercase(Locale.ROOT)) {
            "TRIAL" -> SubscriptionStatus.TRIAL
            "ACTIVE" -> SubscriptionStatus.ACTIVE
            "EXPIRED" -> SubscriptionStatus.EXPIRED
            "SUSPENDED" -> SubscriptionStatus.SUSPENDED
            else -> SubscriptionStatus.UNKNOWN
        }
    }

    companion object {
        private const val PREFS = "dairykhata_subscription_cache"
        private const val COLLECTION = "subscriptions"

        private const val KEY_UID = "uid"
        private const val KEY_PLAN = "plan"
        private const val KEY_STATUS = "status"
        private const val KEY_STARTED_AT = "started_at"
        private const val KEY_EXPIRES_AT = "expires_at"
        private const val KEY_SOURCE = "source"
        private const val KEY_LAST_VERIFIED_AT = "last_verified_at"

        private const val TRIAL_DAYS = 7L
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms per day.
         */
        private const val DAY_MILLIS = 24L * 60L * 60L * 1000L
    }
}
