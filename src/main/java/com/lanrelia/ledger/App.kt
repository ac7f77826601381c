package com.lanrelia.ledger

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanrelia.ledger.feature.cashbook.AddCashEntryScreen
import com.lanrelia.ledger.feature.cashbook.AddExpenseScreen
import com.lanrelia.ledger.feature.cashbook.CashBookScreen
import com.lanrelia.ledger.feature.dashboard.DashboardScreen
import com.lanrelia.ledger.feature.milkentry.MilkEntryScreen
import com.lanrelia.ledger.feature.settings.LanguageScreen
import com.lanrelia.ledger.feature.settings.SettingsScreen
import com.lanrelia.ledger.navigation.AppDrawerContent
import com.lanrelia.ledger.navigation.AppScreen
import com.lanrelia.ledger.navigation.AppTopBar
import com.lanrelia.ledger.navigation.bottomNavItems
import com.lanrelia.ledger.navigation.closeDrawer
import com.lanrelia.ledger.navigation.openDrawer
import com.lanrelia.ledger.ui.theme.LanreLiaLedgerTheme
import com.lanrelia.ledger.update.AppUpdatePrompt
import kotlinx.coroutines.launch

// Every destination, for the top bar's title of the current route.
private val appScreens = listOf(
    AppScreen.Auth, AppScreen.Dashboard, AppScreen.Calculator, AppScreen.Buyers, AppScreen.Reports, AppScreen.Settings,
    AppScreen.AddBuyer, AppScreen.BuyerDetails, AppScreen.BuyerLedger, AppScreen.BuyerMilkSale, AppScreen.BuyerMilkHistory,
    AppScreen.BuyerReceipt, AppScreen.EditBuyer, AppScreen.Suppliers, AppScreen.AddExpense, AppScreen.MilkEntry,
    AppScreen.AddCashEntry, AppScreen.CashLedger, AppScreen.FeedItems, AppScreen.AddFeedItem, AppScreen.FeedPurchase,
    AppScreen.AddSupplier, AppScreen.SupplierDetails, AppScreen.SupplierLedger, AppScreen.SupplierMilkEntry,
    AppScreen.SupplierMilkHistory, AppScreen.SupplierPayment, AppScreen.SupplierAdvance, AppScreen.SupplierSettlement,
    AppScreen.EditSupplier, AppScreen.SupplierFeedMenu, AppScreen.SupplierFeedIssue, AppScreen.SupplierFeedDirect,
    AppScreen.Settlements, AppScreen.SupplierSettlementPayment, AppScreen.Subscription, AppScreen.Language
)

// Sign-in and the subscription gate show no shell around them.
private val routesWithoutShell = setOf(AppScreen.Auth.route, AppScreen.Subscription.route)

@Composable
fun App() {
    LanreLiaLedgerTheme {
        val navController = rememberNavController()
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        val backStackEntry by navController.currentBackStackEntryAsState()
        val currentRoute = backStackEntry?.destination?.route
        val onNavigate: (String) -> Unit = { route -> navController.navigateToTopLevel(route) }

        ModalNavigationDrawer(
            drawerState = drawerState,
            gesturesEnabled = currentRoute !in routesWithoutShell,
            drawerContent = {
                AppDrawerContent(
                    currentRoute = currentRoute,
                    onNavigate = onNavigate,
                    onCloseDrawer = { scope.launch { closeDrawer(drawerState) } }
                )
            }
        ) {
            Scaffold(
                topBar = {
                    if (currentRoute !in routesWithoutShell) {
                        val isTab = bottomNavItems.any { it.route == currentRoute }
                        AppTopBar(
                            title = if (currentRoute == AppScreen.Dashboard.route) {
                                stringResource(R.string.app_name)
                            } else {
                                appScreens.firstOrNull { it.route == currentRoute }?.title.orEmpty()
                            },
                            onMenuClick = { scope.launch { openDrawer(drawerState) } },
                            showBackButton = !isTab,
                            onBackClick = { navController.popBackStack() }
                        )
                    }
                },
                bottomBar = {
                    if (currentRoute !in routesWithoutShell) {
                        NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
                            bottomNavItems.forEach { item ->
                                NavigationBarItem(
                                    selected = currentRoute == item.route,
                                    onClick = { onNavigate(item.route) },
                                    icon = {},
                                    label = { Text(item.shortLabel) }
                                )
                            }
                        }
                    }
                }
            ) { innerPadding ->
                AppNavHost(navController, Modifier.padding(innerPadding))
            }
        }
        AppUpdatePrompt()
    }
}

// Tabs and drawer items replace each other above the dashboard rather than stacking up.
private fun NavHostController.navigateToTopLevel(route: String) {
    navigate(route) {
        popUpTo(AppScreen.Dashboard.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun AppNavHost(navController: NavHostController, modifier: Modifier) {
    NavHost(navController = navController, startDestination = AppScreen.Dashboard.route, modifier = modifier) {
        // Sign-in and subscription

        // Dashboard, cash book and milk entry
        composable(AppScreen.Dashboard.route) {
            DashboardScreen(
                onMilkEntry = { navController.navigateToTopLevel(AppScreen.MilkEntry.route) },
                onSuppliers = { navController.navigateToTopLevel(AppScreen.Suppliers.route) },
                onBuyers = { navController.navigateToTopLevel(AppScreen.Buyers.route) },
                onCashBook = { navController.navigateToTopLevel(AppScreen.CashLedger.route) },
                onReports = { navController.navigateToTopLevel(AppScreen.Reports.route) },
                onAddCashEntry = { navController.navigate(AppScreen.AddCashEntry.route) },
                onAddExpense = { navController.navigate(AppScreen.AddExpense.route) }
            )
        }
        composable(AppScreen.CashLedger.route) {
            CashBookScreen(
                onAddEntry = { navController.navigate(AppScreen.AddCashEntry.route) },
                onAddExpense = { navController.navigate(AppScreen.AddExpense.route) }
            )
        }
        composable(AppScreen.AddCashEntry.route) { AddCashEntryScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.AddExpense.route) { AddExpenseScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.MilkEntry.route) {
            MilkEntryScreen(
                onSupplierClick = { navController.navigate(AppScreen.SupplierMilkEntry.createRoute(it)) },
                onBuyerClick = { navController.navigate(AppScreen.BuyerMilkSale.createRoute(it)) }
            )
        }

        // Suppliers

        // Buyers

        // Feed, reports, calculator, settlements

        // Settings and language
        composable(AppScreen.Settings.route) {
            SettingsScreen(
                onNavigateToLanguage = { navController.navigate(AppScreen.Language.route) },
                // Signed out: back to sign-in with nothing left behind it.
                onLogout = { navController.navigate(AppScreen.Auth.route) { popUpTo(navController.graph.id) { inclusive = true } } }
            )
        }
        composable(AppScreen.Language.route) { LanguageScreen() }

    }
}
