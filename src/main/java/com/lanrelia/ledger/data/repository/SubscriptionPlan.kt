/*
 * Enumerates the four subscription plan values used by SubscriptionAccess, including UNKNOWN.
 */
package com.lanrelia.ledger.data.repository

enum class SubscriptionPlan {
    TRIAL,
    MONTHLY,
    YEARLY,
    UNKNOWN
}
