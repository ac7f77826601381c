/*
 * Builds the contents of the app's modal navigation drawer: a header card with the app name and
 * tagline, then titled sections of route entries. The caller passes the current route and two
 * callbacks, and no state is kept here. Each entry is highlighted when currentRoute equals one or
 * two AppScreen routes. A tap goes through onNavigateAndClose, which calls onNavigate with that
 * entry's route and then onCloseDrawer. The drawer redraws with new highlighting when currentRoute
 * changes. Two private helpers hold the styling for section titles and entries, so every section
 * looks the same.
 */
package com.lanrelia.ledger.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R
import java.util.Locale

@Composable
fun AppDrawerContent(
    currentRoute: String?,
    onNavigate: (String) -> Unit,
    onCloseDrawer: () -> Unit
) {
    // The sheet fills the full height, and its width is bounded by the modifier chain. Only the
    // end-side corners are rounded (28dp), and the container uses the theme background colour
    // instead of the sheet's default.
    ModalDrawerSheet(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(0.86f)
            .widthIn(max = 320.dp),
        drawerShape = RoundedCornerShape(topEnd = 28.dp, bottomEnd = 28.dp),
        drawerContainerColor = MaterialTheme.colorScheme.background
    ) {
        // verticalScroll uses a remembered ScrollState, so the list can scroll when the entries
        // are taller than the screen. The scroll position also survives recomposition.
        // fillMaxHeight comes before the scroll modifier, so the column itself still takes the
        // sheet's full height.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header card uses the primary colour, and its text uses onPrimary so that it
            // contrasts with that background.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = MaterialTheme.colorScheme.primary
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        text = stringResource(R.string.app_name),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    // At 0.86 alpha the tagline is drawn a little fainter than the app name, so
                    // the name reads as the main title.
                    Text(
                        text = stringResource(R.string.brand_tagline),
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.86f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            Spacer(modifier = Modifier.height(22.dp))

            // Sections follow one pattern: a title, then its entries, with a 12dp spacer before
            // every section after this first one. An entry's selection comes only from comparing
            // strings with currentRoute. Routes are non-null Strings, because they are passed to
            // onNavigateAndClose, so a null currentRoute highlights no entry.
            DrawerSectionTitle(text = stringResource(R.string.drawer_main))
            DrawerNavigationItem(
                label = stringResource(R.string.dashboard),
                selected = currentRoute == AppScreen.Dashboard.route,
                onClick = { onNavigateAndClose(AppScreen.Dashboard.route, onNavigate, onCloseDrawer) }
            )

            Spacer(modifier = Modifier.height(12.dp))
            DrawerSectionTitle(text = stringResource(R.string.drawer_parties))
            // Suppliers is also highlighted while AddSupplier is showing. For example,
            // currentRoute == AppScreen.AddSupplier.route makes selected true here. A tap,
            // however, always navigates to AppScreen.Suppliers.route.
            DrawerNavigationItem(
                label = stringResource(R.string.suppliers),
                selected = currentRoute == AppScreen.Suppliers.route || currentRoute == AppScreen.AddSupplier.route,
                onClick = { onNavigateAndClose(AppScreen.Suppliers.route, onNavigate, onCloseDrawer) }
            )
            DrawerNavigationItem(
                label = stringResource(R.string.buyers),
                selected = currentRoute == AppScreen.Buyers.route,
                onClick = { onNavigateAndClose(AppScreen.Buyers.route, onNavigate, onCloseDrawer) }
            )

            Spacer(modifier = Modifier.height(12.dp))
            DrawerSectionTitle(text = stringResource(R.string.drawer_daily_business))
            DrawerNavigationItem(
                label = stringResource(R.string.milk_entry),
                selected = currentRoute == AppScreen.MilkEntry.route,
                onClick = { onNavigateAndClose(AppScreen.MilkEntry.route, onNavigate, onCloseDrawer) }
            )
            DrawerNavigationItem(
                label = stringResource(R.string.cash_ledger),
                selected = currentRoute == AppScreen.CashLedger.route,
                onClick = { onNavigateAndClose(AppScreen.CashLedger.route, onNavigate, onCloseDrawer) }
            )
            DrawerNavigationItem(
                label = stringResource(R.string.feed_items),
                selected = currentRoute == AppScreen.FeedItems.route,
                onClick = { onNavigateAndClose(AppScreen.FeedItems.route, onNavigate, onCloseDrawer) }
            )
            DrawerNavigationItem(
                label = stringResource(R.string.settlements),
                selected = currentRoute == AppScreen.Settlements.route,
                onClick = { onNavigateAndClose(AppScreen.Settlements.route, onNavigate, onCloseDrawer) }
            )

            Spacer(modifier = Modifier.height(12.dp))
            DrawerSectionTitle(text = stringResource(R.string.drawer_reports))
            DrawerNavigationItem(
                label = stringResource(R.string.reports),
                selected = currentRoute == AppScreen.Reports.route,
                onClick = { onNavigateAndClose(AppScreen.Reports.route, onNavigate, onCloseDrawer) }
            )

            Spacer(modifier = Modifier.height(12.dp))
            DrawerSectionTitle(text = stringResource(R.string.drawer_system))
            DrawerNavigationItem(
                label = stringResource(R.string.calculator),
                selected = currentRoute == AppScreen.Calculator.route,
                onClick = { onNavigateAndClose(AppScreen.Calculator.route, onNavigate, onCloseDrawer) }
            )
            // Settings works the same way: it stays highlighted on the Language route but always
            // navigates to the Settings route.
            DrawerNavigationItem(
                label = stringResource(R.string.settings),
                selected = currentRoute == AppScreen.Settings.route || currentRoute == AppScreen.Language.route,
                onClick = { onNavigateAndClose(AppScreen.Settings.route, onNavigate, onCloseDrawer) }
            )
            DrawerNavigationItem(
                label = stringResource(R.string.database_test),
                selected = currentRoute == AppScreen.DatabaseTest.route,
                onClick = { onNavigateAndClose(AppScreen.DatabaseTest.route, onNavigate, onCloseDrawer) }
            )

            // The trailing spacer adds room below the last entry, beyond the column's 20dp
            // vertical padding, once the list is scrolled to the end.
            Spacer(modifier = Modifier.height(24.dp))

        }
    }
}

@Composable
private fun DrawerSectionTitle(text: String) {
    // Locale.ROOT makes the uppercase form independent of the device locale. In Turkish, for
    // example, a locale-aware uppercase would turn "i" into a dotted capital İ.
    Text(
        text = text.uppercase(Locale.ROOT),
        modifier = Modifier.padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The selected flag controls two things: the container and text colours through the colors block,
 * and the label's font weight, SemiBold when selected and Medium otherwise.
 */
@Composable
private fun DrawerNavigationItem(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Unselected entries sit on the surface colour, not transparent, so each entry shows as a
    // rounded 16dp block against the drawer's background colour.
    NavigationDrawerItem(
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
            )
        },
        selected = selected,
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp),
        shape = RoundedCornerShape(16.dp),
        colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
            unselectedContainerColor = MaterialTheme.colorScheme.surface,
            selectedTextColor = MaterialTheme.colorScheme.onPrimaryContainer,
            unselectedTextColor = MaterialTheme.colorScheme.onSurface
        )
    )
}

// Navigates to the route first, then closes the drawer.
private fun onNavigateAndClose(route: String, onNavigate: (String) -> Unit, onCloseDrawer: () -> Unit) {
    // This is a plain function, not a composable, so every entry's click lambda can call it
    // directly. It only runs the caller's two callbacks one after the other, and what navigation
    // and closing actually do is defined by the caller.
    onNavigate(route)
    onCloseDrawer()
}
