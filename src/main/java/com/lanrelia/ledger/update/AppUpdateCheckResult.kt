/*
 * Outcomes of an update check: a newer release, already current, or a failure with a reason.
 */
package com.lanrelia.ledger.update

sealed interface AppUpdateCheckResult {
    data class UpdateAvailable(val info: AppUpdateInfo) : AppUpdateCheckResult
    data object UpToDate : AppUpdateCheckResult
    data class Failed(val reason: String) : AppUpdateCheckResult
}
