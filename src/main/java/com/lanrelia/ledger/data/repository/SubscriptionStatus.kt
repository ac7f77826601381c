/*
 * Lists the five subscription states, with UNKNOWN kept as its own value.
 */
package com.lanrelia.ledger.data.repository

enum class SubscriptionStatus { TRIAL, ACTIVE, EXPIRED, SUSPENDED, UNKNOWN }
