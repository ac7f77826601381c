/*
 * Forwards a no-argument call to the view model's previousDay.
 */
package com.lanrelia.ledger.feature.cashbook

class PreviousDayAction(private val receiver: CashBookViewModel) : Function0<Unit> {
    override operator fun invoke() = receiver.previousDay()
}
