/*
 * The defaults describe the idle screen: nothing running, no result, no error.
 */
package com.lanrelia.ledger.data.sync

data class CloudBackupUiState(
    val isBackingUp: Boolean = false,
    val backupSuccess: Boolean = false,
    val totalRecordsBackedUp: Int = 0,
    val errorMessage: String? = null
)
