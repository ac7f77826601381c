/*
 * The gate is in one of four states: loading, granted or expired (both carry the access record),
 * or an error whose message may be null.
 */
package com.lanrelia.ledger.feature.subscription

import com.lanrelia.ledger.data.repository.SubscriptionAccess

internal sealed interface SubscriptionGateState {
    data object Loading : SubscriptionGateState

    data class Granted(val access: SubscriptionAccess) : SubscriptionGateState

    data class Expired(val access: SubscriptionAccess) : SubscriptionGateState

    data class Error(val message: String?) : SubscriptionGateState
}
