/*
 * Keeps one shared composable lambda for the logout button label, so every use of the button gets
 * the same instance rather than a new lambda.
 */
package com.lanrelia.ledger.feature.subscription

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lanrelia.ledger.R

internal object ComposableSingletons {
    internal object SubscriptionScreenKt {
        // Label shown inside the logout outlined button.
        val logoutButtonContent: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.logout))
        }
    }
}
