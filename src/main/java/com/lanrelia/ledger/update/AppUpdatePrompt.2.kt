package com.lanrelia.ledger.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds no state of its own; the caller decides when to show it and must hide it in onUpdate or
 * onDismiss.
 */
@Composable
internal fun AppUpdatePrompt(
    update: AvailableAppUpdate,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back press or tapping outside calls onDismiss, so it behaves the same as "Later".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "DairyKhata Update Available",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Text(
                text = buildAppUpdateMessage(
                    currentVersion = update.currentVersionName,
                    newVersion = update.latestVersionName,
                ),
            )
        },
        confirmButton = {
            TextButton(onClick = onUpdate) {
                Text(
                    text = "Update Now",
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Later")
            }
        },
    )
}
