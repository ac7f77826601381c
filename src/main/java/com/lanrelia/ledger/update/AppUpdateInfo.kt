/*
 * Manifest fields; the checker requires positive versionCode, nonblank versionName and apkUrl.
 */
package com.lanrelia.ledger.update

data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val forceUpdate: Boolean,
    val message: String
)
