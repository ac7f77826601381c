/*
 * Forwards a no-argument call to the view model's nextDay.
 */
package com.lanrelia.ledger.feature.cashbook

class NextDayAction(private val receiver: CashBookViewModel) : Function0<Unit> {
    override operator fun invoke() = receiver.nextDay()
}
