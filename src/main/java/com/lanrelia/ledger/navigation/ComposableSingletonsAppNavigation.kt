/*
 * Holds fixed composable lambdas in one object, so the navigation graph and the subscription
 * dialogs each refer to a single shared instance rather than writing inline lambdas. The dialog
 * pieces render localized button labels, a bold title and a message for the read-only subscription
 * state. Each destination lambda renders one feature screen. No mutable state is kept, and strings
 * and theme values are read only when a lambda is composed.
 */
package com.lanrelia.ledger.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry

import com.lanrelia.ledger.R
import com.lanrelia.ledger.feature.buyers.BuyerLedgerScreen
import com.lanrelia.ledger.feature.buyers.BuyerMilkHistoryScreen
import com.lanrelia.ledger.feature.calculator.CalculatorScreen
import com.lanrelia.ledger.feature.reports.ReportsScreen
import com.lanrelia.ledger.feature.settings.LanguageScreen
import com.lanrelia.ledger.feature.suppliers.SupplierLedgerScreen
import com.lanrelia.ledger.feature.suppliers.SupplierMilkHistoryScreen

/**
 * Shared composable lambdas used by the app navigation graph and its subscription dialogs.
 */
object `ComposableSingletons$AppNavigationKt` {

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these labels drop
     * straight into a button's row.
     */
    internal val renewWhatsAppLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.subscription_renew_whatsapp))
    }

    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.subscription_close))
    }

    /**
     * These have no receiver, which fits dialog title and text slots. The title repeats the
     * banner's title string so both surfaces read the same.
     */
    internal val readOnlyTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.subscription_read_only_title),
            fontWeight = FontWeight.Bold
        )
    }

    internal val readOnlyActionMessage: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.subscription_read_only_action_message))
    }

    /**
     * Destination lambdas receive the back stack entry but never read it, so no route arguments
     * reach the screens, which are all called without parameters.
     */
    internal val buyerLedgerDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        BuyerLedgerScreen()
    }

    internal val buyerMilkHistoryDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        BuyerMilkHistoryScreen()
    }

    internal val supplierMilkHistoryDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SupplierMilkHistoryScreen()
    }

    internal val supplierLedgerDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SupplierLedgerScreen()
    }

    /**
     * Settlements has no feature screen yet and shows a placeholder whose title and message are
     * literal strings, unlike the resource-backed texts elsewhere here.
     */
    internal val settlementsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ComingSoonScreen(
            "Settlements",
            "Weekly and monthly supplier settlements will be managed here."
        )
    }

    internal val reportsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ReportsScreen()
    }

    internal val calculatorDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CalculatorScreen()
    }

    internal val languageDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LanguageScreen()
    }

    /**
     * Both lines use onErrorContainer, which assumes an errorContainer surface behind them that
     * this lambda does not draw.
     */
    internal val readOnlyBanner: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(
                text = stringResource(id = R.string.subscription_read_only_title),
                color = MaterialTheme.colorScheme.onErrorContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
            // The smaller bodySmall style sets the explanation under the labelLarge title.
            Text(
                text = stringResource(id = R.string.subscription_read_only_banner),
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
