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
 * Each value is a composable lambda that captures nothing, so one instance held here can be shared
 * by every caller and recomposition, and Compose can skip these slots when the parent recomposes.
 */
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * Lambdas with a RowScope receiver fit slots that lay children out in a row, such as button
     * content. Plain () -> Unit lambdas fit title and body slots.
     */
    internal val `lambda$1798117055`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_backup_to_cloud))
            }
    
    internal val `lambda$-950766339`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_restore_from_cloud))
            }
    
    internal val `lambda$2079884312`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.backup_restore))
            }
    
    internal val `lambda$-1442041033`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_restore_choice))
            }
    
    internal val `lambda$634523254`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_backup_action))
            }
    
    internal val `lambda$362468660`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    internal val `lambda$829917583`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_to_cloud))
            }
    
    internal val `lambda$2106801847`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val `lambda$-1992771120`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_complete))
            }
    
    internal val `lambda$-715886856`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val `lambda$-520492527`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_backup_failed))
            }
    
    internal val `lambda$756391737`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_restore_action))
            }
    
    internal val `lambda$484337143`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    internal val `lambda$951786066`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_from_cloud))
            }
    
    internal val `lambda$-2066296966`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val `lambda$-1870902637`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_complete))
            }
    
    internal val `lambda$-594018373`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_ok))
            }
    
    internal val `lambda$-398624044`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_restore_failed))
            }
    
    /**
     * The error color marks the logout action as destructive, unlike the neutral labels around it.
     */
    internal val `lambda$878260220`: @Composable RowScope.() -> Unit = {
                Text(
                    text = stringResource(R.string.settings_logout_title),
                    color = MaterialTheme.colorScheme.error,
                )
            }
    
    internal val `lambda$606205626`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.cancel))
            }
    
    internal val `lambda$1073654549`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_logout_title))
            }
    
    internal val `lambda$937627252`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.settings_logout_message))
            }
    
    internal val `lambda$-1944428483`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_sync_now))
            }
    
    internal val `lambda$2078484219`: @Composable RowScope.() -> Unit = {
                Text(text = stringResource(R.string.settings_close))
            }
    
    internal val `lambda$-1749034154`: @Composable () -> Unit = {
                Text(text = stringResource(R.string.sync_status))
            }
    
    /**
     * Padding and spacing here set the header's inner layout. Any background or outer size comes
     * from the slot it is placed in.
     */
    internal val `lambda$1959652890`: @Composable () -> Unit = {
                Column(
                    modifier = Modifier.padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // onPrimary is chosen for contrast, so this header is only readable on a
                    // primary-colored background.
                    Text(
                        text = stringResource(R.string.app_name),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // The 0.82 alpha dims the tagline below the bold app name while keeping the
                    // same onPrimary hue, so it reads as secondary text.
                    Text(
                        text = stringResource(R.string.brand_tagline),
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.82f),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
}
