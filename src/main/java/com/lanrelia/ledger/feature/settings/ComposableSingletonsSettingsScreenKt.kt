/*
 * Holds the text content for the settings screen's buttons, headings and brand header as
 * composable lambdas kept in fields of one singleton object. Each lambda looks up a string
 * resource each time it is composed, so the text follows the current configuration, such as
 * locale, rather than being fixed when the object is created. Lambdas with a RowScope receiver fit
 * slots whose content is laid out in a Row, such as Material 3 button content. Receiverless
 * lambdas fit plain slots such as titles and messages. The fields hold no state.
 */
package com.lanrelia.ledger.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

/**
 * Each field keeps a single lambda instance, so a caller passing it gets the same reference on
 * every recomposition, and Compose's parameter comparison sees no change.
 */
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * The RowScope receiver is unused in the body; it only makes the lambda's type match Row-based
     * content slots.
     */
    internal val backupToCloudLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_backup_to_cloud))
            }
    
    internal val restoreFromCloudLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_restore_from_cloud))
            }
    
    internal val backupRestoreTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.backup_restore))
            }
    
    internal val backupRestoreChoiceText: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_restore_choice))
            }
    
    internal val backupActionLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_backup_action))
            }
    
    internal val backupCancelLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    /**
     * Shows the same settings_backup_to_cloud string as backupToCloudLabel and restoreTitle
     * matches restoreFromCloudLabel, so editing either resource changes both the button and the
     * heading.
     */
    internal val backupTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_to_cloud))
            }
    
    /**
     * The complete and failed OK labels all render settings_ok but stay separate fields, so one
     * can be changed without touching the others.
     */
    internal val backupCompleteOkLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val backupCompleteTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_complete))
            }
    
    internal val backupFailedOkLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val backupFailedTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_failed))
            }
    
    internal val restoreActionLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_restore_action))
            }
    
    internal val restoreCancelLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    internal val restoreTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_from_cloud))
            }
    
    internal val restoreCompleteOkLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val restoreCompleteTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_complete))
            }
    
    internal val restoreFailedOkLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val restoreFailedTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_failed))
            }
    
    /**
     * The error color is read from MaterialTheme during composition, so the logout label follows
     * the active color scheme, including a dark one.
     */
    internal val logoutLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = stringResource(R.string.settings_logout_title),
                    color = MaterialTheme.colorScheme.error,
                )
            }
    
    internal val logoutCancelLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    internal val logoutTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_logout_title))
            }
    
    /**
     * Receiverless like the titles, so it fits a message or body slot rather than a button.
     */
    internal val logoutMessage: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_logout_message))
            }
    
    internal val syncNowLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_sync_now))
            }
    
    internal val syncCloseLabel: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_close))
            }
    
    internal val syncStatusTitle: @Composable () -> Unit = {
                Text(text = stringResource(R.string.sync_status))
            }
    
    /**
     * The Column pads 18dp on every side and puts 4dp between the name and the tagline.
     */
    internal val brandHeader: @Composable () -> Unit = {
                Column(
                    modifier = Modifier.padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Both texts use onPrimary, the theme color meant for content drawn on
                    // primary-colored surfaces.
                    Text(
                        text = stringResource(R.string.app_name),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // copy keeps the RGB channels and only sets alpha to 0.82, so an opaque white
                    // onPrimary becomes white at 82% opacity, dimming the tagline relative to the
                    // bold app name.
                    Text(
                        text = stringResource(R.string.brand_tagline),
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.82f),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
}
