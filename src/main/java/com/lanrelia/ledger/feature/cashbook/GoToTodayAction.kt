/*
 * Forwards a no-argument call to the view model's goToToday.
 */
package com.lanrelia.ledger.feature.cashbook

class GoToTodayAction(private val receiver: CashBookViewModel) : Function0<Unit> {
    override operator fun invoke() = receiver.goToToday()
}
