/*
 * Shows an update dialog driven by a single update check. LaunchedEffect(Unit) runs the check when
 * the prompt enters composition and stores any available update in remembered state. While that
 * state is null, nothing is drawn. Update Now passes the update to AppUpdateInstaller.startUpdate
 * without closing the dialog, so the user can tap it again after granting install permission. A
 * forced update removes the Later button and ignores dismissal.
 */
package com.lanrelia.ledger.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight

@Composable
fun AppUpdatePrompt() {
    val context = LocalContext.current
    // Null means no dialog is shown. The value is lost when the prompt leaves composition, and the
    // check then runs again.
    val updateInfoState = remember { mutableStateOf<AppUpdateInfo?>(null) }

    LaunchedEffect(Unit) {
        when (val result = AppUpdateChecker.check(context)) {
            is AppUpdateCheckResult.UpdateAvailable -> {
                updateInfoState.value = result.info
            }

            AppUpdateCheckResult.UpToDate -> {
                updateInfoState.value = null
            }

            is AppUpdateCheckResult.Failed -> {
                // A failed check is handled like an up-to-date result, so the user sees no dialog
                // and no error.
                updateInfoState.value = null
            }
        }
    }

    // Returning here ends the composable without drawing the dialog.
    val updateInfo = updateInfoState.value ?: return

    // A forced update cannot be dismissed.
    AlertDialog(
        onDismissRequest = {
            if (!updateInfo.forceUpdate) {
                // A back press or a tap outside the dialog clears the state only for an optional
                // update.
                updateInfoState.value = null
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    AppUpdateInstaller.startUpdate(context.applicationContext, updateInfo)
                }
            ) {
                Text(
                    text = "Update Now",
                    fontWeight = FontWeight.Bold,
                )
            }
        },
        dismissButton = {
            if (!updateInfo.forceUpdate) {
                // Later appears only for an optional update, so a forced update has no way to
                // close the dialog.
                TextButton(
                    onClick = {
                        updateInfoState.value = null
                    }
                ) {
                    Text("Later")
                }
            }
        },
        title = {
            Text(
                text = "DairyKhata Update Available",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Text(
                text = buildString {
                    append("Version ${updateInfo.versionName} is available.")

                    // A blank message is skipped, which avoids an empty paragraph between the
                    // version line and the closing note.
                    if (updateInfo.message.isNotBlank()) {
                        append("\n\n")
                        append(updateInfo.message)
                    }

                    append("\n\nYour existing DairyKhata data will remain safe during the update.")
                },
                style = MaterialTheme.typography.bodyLarge
            )
        }
    )
}
