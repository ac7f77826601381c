/*
 * Holds a user's subscription plan, status, millisecond validity window and access decision, and
 * fromOfflineCache defaults to false.
 */
package com.lanrelia.ledger.data.repository

data class SubscriptionAccess(
    val userId: String,
    val plan: SubscriptionPlan,
    val status: SubscriptionStatus,
    val startedAtMillis: Long,
    val expiresAtMillis: Long,
    val source: String,
    val accessAllowed: Boolean,
    val fromOfflineCache: Boolean = false
)
