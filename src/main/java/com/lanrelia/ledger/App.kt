/*
 * Builds the app's whole navigation shell and maps every route to its screen. The shell has a
 * drawer, a top bar with a title, a back or menu button and an optional read-only banner, and a
 * bottom tab bar. The current back stack entry's route drives the shell. It picks the title, hides
 * the shell on the sign-in and subscription routes, selects the tab, and, together with the
 * subscription gate's state, pops write screens while read-only. The gate's view model is created
 * in App and fetched again in the Subscription destination under the same store owner and key, so
 * both use one instance. Logging out resets the stack to sign-in.
 */
package com.lanrelia.ledger

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.firebase.auth.FirebaseAuth
import com.lanrelia.ledger.data.repository.AuthRepository
import com.lanrelia.ledger.data.repository.SubscriptionRepository
import com.lanrelia.ledger.feature.auth.AuthScreen
import com.lanrelia.ledger.feature.buyers.AddBuyerScreen
import com.lanrelia.ledger.feature.buyers.BuyerDetailsScreen
import com.lanrelia.ledger.feature.buyers.BuyerMilkSaleScreen
import com.lanrelia.ledger.feature.buyers.BuyerReceiptScreen
import com.lanrelia.ledger.feature.buyers.BuyersScreen
import com.lanrelia.ledger.feature.buyers.EditBuyerScreen
import com.lanrelia.ledger.feature.cashbook.AddCashEntryScreen
import com.lanrelia.ledger.feature.cashbook.AddExpenseScreen
import com.lanrelia.ledger.feature.cashbook.CashBookScreen
import com.lanrelia.ledger.feature.dashboard.DashboardScreen
import com.lanrelia.ledger.feature.databasetest.DatabaseTestScreen
import com.lanrelia.ledger.feature.feed.AddFeedItemScreen
import com.lanrelia.ledger.feature.feed.FeedItemsScreen
import com.lanrelia.ledger.feature.feed.FeedPurchaseScreen
import com.lanrelia.ledger.feature.feed.SupplierFeedDirectScreen
import com.lanrelia.ledger.feature.feed.SupplierFeedIssueScreen
import com.lanrelia.ledger.feature.milkentry.MilkEntryScreen
import com.lanrelia.ledger.feature.settings.SettingsScreen
import com.lanrelia.ledger.feature.subscription.SubscriptionGateState
import com.lanrelia.ledger.feature.subscription.SubscriptionScreen
import com.lanrelia.ledger.feature.subscription.SubscriptionViewModel
import com.lanrelia.ledger.feature.suppliers.AddSupplierScreen
import com.lanrelia.ledger.feature.suppliers.SupplierAdvanceScreen
import com.lanrelia.ledger.feature.suppliers.SupplierDetailsScreen
import com.lanrelia.ledger.feature.suppliers.SupplierFeedMenuScreen
import com.lanrelia.ledger.feature.suppliers.SupplierMilkEntryScreen
import com.lanrelia.ledger.feature.suppliers.SupplierPaymentScreen
import com.lanrelia.ledger.feature.suppliers.SupplierSettlementPaymentScreen
import com.lanrelia.ledger.feature.suppliers.SupplierSettlementScreen
import com.lanrelia.ledger.feature.suppliers.SuppliersScreen
import com.lanrelia.ledger.navigation.AppDrawerContent
import com.lanrelia.ledger.navigation.AppScreen
import com.lanrelia.ledger.navigation.AppTopBar
import com.lanrelia.ledger.navigation.`ComposableSingletons$AppNavigationKt`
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
    AppScreen.Settlements, AppScreen.SupplierSettlementPayment, AppScreen.Subscription, AppScreen.Language,
    AppScreen.DatabaseTest
)

// Sign-in and the subscription gate show no shell around them.
private val routesWithoutShell = setOf(AppScreen.Auth.route, AppScreen.Subscription.route)

// In read-only mode (subscription expired or suspended) these adding and editing screens give the read-only dialog instead.
private val writeRoutes = setOf(
    AppScreen.AddBuyer, AppScreen.BuyerMilkSale, AppScreen.BuyerReceipt, AppScreen.EditBuyer, AppScreen.AddExpense,
    AppScreen.MilkEntry, AppScreen.AddCashEntry, AppScreen.AddFeedItem, AppScreen.FeedPurchase, AppScreen.AddSupplier,
    AppScreen.SupplierMilkEntry, AppScreen.SupplierPayment, AppScreen.SupplierAdvance, AppScreen.SupplierSettlement,
    AppScreen.EditSupplier, AppScreen.SupplierFeedIssue, AppScreen.SupplierFeedDirect, AppScreen.SupplierSettlementPayment
).map { it.route }.toSet()

/**
 * Root composable, meant to be set once as the activity's content; everything below shares its
 * navController, drawer state and read-only flag.
 */
@Composable
fun App() {
    LanreLiaLedgerTheme {
        // The one controller for the whole app; the drawer, top bar, bottom bar and every
        // destination callback navigate through it.
        val navController = rememberNavController()
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Delegated state, so App recomposes on every navigation and the shell follows the new
        // route.
        val backStackEntry by navController.currentBackStackEntryAsState()
        // This is the route pattern as declared in composable(), not the filled-in path, which is
        // why it can be compared directly with AppScreen.*.route and the route sets above. It is
        // null before the graph has a current entry.
        val currentRoute = backStackEntry?.destination?.route
        // Shared by the drawer and the bottom bar so that both use the top-level navigation rules
        // rather than plain stacking.
        val onNavigate: (String) -> Unit = { route -> navController.navigateToTopLevel(route) }
        // Kept for the read-only dialog, which needs it to read a string resource and start the
        // share activity.
        val context = LocalContext.current
        // The subscription gate's view model lives with the activity, one per signed-in user, so its later rechecks
        // (internet back, server answer) keep setting the read-only mode after the gate screen is left.
        val gateOwner = checkNotNull(LocalViewModelStoreOwner.current)
        // Null when nobody is signed in, which leaves readOnly false. The key includes the uid, so
        // a different signed-in user gets a separate view model in the same store.
        val gate = FirebaseAuth.getInstance().currentUser?.let { viewModel<SubscriptionViewModel>(key = "subscription-${it.uid}") }
        // True only while the gate's state is Expired; any other state, or no gate, gives false.
        // Collection pauses while the lifecycle is below started.
        val readOnly = gate?.state?.collectAsStateWithLifecycle()?.value is SubscriptionGateState.Expired
        // Plain remember, so an open dialog does not survive an activity recreation.
        var showReadOnlyDialog by remember { mutableStateOf(false) }
        // Keyed on both values, so it reruns in two cases. It reruns when a write screen is opened
        // while read-only, and when the mode turns read-only while a write screen is already
        // showing. Example: the user is on AddBuyer, a recheck turns the state to Expired,
        // readOnly becomes true, and the effect pops back to Buyers and opens the dialog.
        LaunchedEffect(currentRoute, readOnly) {
            if (readOnly && currentRoute in writeRoutes) {
                // The write screen has already been navigated to, so it is removed after the fact
                // rather than blocked beforehand.
                navController.popBackStack()
                showReadOnlyDialog = true
            }
        }

        // Swipe-to-open is disabled on sign-in and the subscription gate, matching the missing top
        // bar there.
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
            // Both bars are built only outside routesWithoutShell; innerPadding then reflects
            // whichever bars are present.
            Scaffold(
                topBar = {
                    if (currentRoute !in routesWithoutShell) {
                        // Tabs are roots, so they get the menu button; every other screen gets a
                        // back arrow that pops one entry.
                        val isTab = bottomNavItems.any { it.route == currentRoute }
                        Column {
                            AppTopBar(
                                title = if (currentRoute == AppScreen.Dashboard.route) {
                                    // The dashboard shows the app name instead of its own screen
                                    // title.
                                    stringResource(R.string.app_name)
                                } else {
                                    // A route missing from appScreens gets an empty title, so each
                                    // new destination has to be added to that list.
                                    appScreens.firstOrNull { it.route == currentRoute }?.title.orEmpty()
                                },
                                onMenuClick = { scope.launch { openDrawer(drawerState) } },
                                showBackButton = !isTab,
                                onBackClick = { navController.popBackStack() }
                            )
                            // The banner sits under the top bar, so it is not shown on the
                            // shell-less routes even while read-only.
                            if (readOnly) {
                                Surface(color = MaterialTheme.colorScheme.errorContainer, content = `ComposableSingletons$AppNavigationKt`.readOnlyBanner)
                            }
                        }
                    }
                },
                bottomBar = {
                    if (currentRoute !in routesWithoutShell) {
                        // Items have empty icons and show only their short label.
                        NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
                            // Tab taps go through navigateToTopLevel, so tapping the current tab
                            // does not stack a duplicate, and switching tabs keeps each tab's own
                            // stack.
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
                AppNavHost(navController, Modifier.padding(innerPadding), gateOwner)
            }
        }
        // Opened only by the LaunchedEffect above. Both buttons and outside taps close it. The
        // confirm button also opens a wa.me link whose text is the URL-encoded renewal message, so
        // spaces and symbols survive in the query string.
        if (showReadOnlyDialog) {
            AlertDialog(
                onDismissRequest = { showReadOnlyDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showReadOnlyDialog = false
                            val message = Uri.encode(context.getString(R.string.subscription_whatsapp_message))
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/?text=$message")))
                        },
                        content = `ComposableSingletons$AppNavigationKt`.renewWhatsAppLabel
                    )
                },
                dismissButton = {
                    TextButton(onClick = { showReadOnlyDialog = false }, content = `ComposableSingletons$AppNavigationKt`.closeLabel)
                },
                title = `ComposableSingletons$AppNavigationKt`.readOnlyTitle,
                text = `ComposableSingletons$AppNavigationKt`.readOnlyActionMessage
            )
        }
        // Composed outside the drawer and scaffold, so it can appear on any route, including
        // sign-in.
        AppUpdatePrompt()
    }
}

/**
 * Returns an empty string when the entry has no supplierId argument, so callers always get a
 * non-null id.
 */
private fun NavBackStackEntry.supplierId(): String = arguments?.getString("supplierId").orEmpty()

// Tabs and drawer items replace each other above the dashboard rather than stacking up.
private fun NavHostController.navigateToTopLevel(route: String) {
    // Example: from Dashboard → Suppliers → SupplierDetails, tapping Buyers pops to Dashboard,
    // saves the Suppliers stack and shows Dashboard → Buyers. Tapping Suppliers later restores
    // SupplierDetails.
    navigate(route) {
        // Dashboard itself stays, so Back from any top-level screen returns to it.
        popUpTo(AppScreen.Dashboard.route) { saveState = true }
        // Re-navigating to the route already on top reuses that entry instead of adding a copy.
        launchSingleTop = true
        restoreState = true
    }
}

// Logging out (subscription gate, settings): signed out, cached subscription check dropped, back to sign-in alone.
private fun NavHostController.logOut(context: Context) {
    // Signs out first, so the sign-in screen shown next starts with no current user.
    AuthRepository().logout()
    // Drops the stored subscription result so the next user is checked afresh rather than
    // inheriting it.
    SubscriptionRepository(context).clearLocalCache()
    // Popping the whole graph inclusively leaves Auth as the only entry, so Back from sign-in
    // leaves the app.
    navigate(AppScreen.Auth.route) { popUpTo(graph.id) { inclusive = true } }
}

@Composable
private fun AppNavHost(navController: NavHostController, modifier: Modifier, gateOwner: ViewModelStoreOwner) {
    // Captured for logOut, which needs it to build SubscriptionRepository.
    val context = LocalContext.current
    // Signed out -> sign-in; signed in -> the subscription gate, which goes on to the dashboard.
    val startRoute = remember { if (FirebaseAuth.getInstance().currentUser == null) AppScreen.Auth.route else AppScreen.Subscription.route }
    // Each destination below registers its route pattern; argument routes are filled by
    // createRoute at the call sites.
    NavHost(navController = navController, startDestination = startRoute, modifier = modifier) {
        // Sign-in and subscription
        composable(AppScreen.Auth.route) {
            // On success, the gate replaces sign-in so that Back cannot return to the sign-in
            // form.
            AuthScreen(onAuthSuccess = {
                navController.navigate(AppScreen.Subscription.route) { popUpTo(AppScreen.Auth.route) { inclusive = true } }
            })
        }
        composable(AppScreen.Subscription.route) {
            // Read during composition; with no user, the key becomes "subscription-null" and
            // differs from App's gate.
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            // The owner is passed explicitly because inside NavHost the default owner is this back
            // stack entry. With the same key, this is the instance App observes for readOnly.
            SubscriptionScreen(
                // Expired or suspended goes on too, in read-only mode.
                onAccessGranted = {
                    navController.navigate(AppScreen.Dashboard.route) { popUpTo(AppScreen.Subscription.route) { inclusive = true } }
                },
                onLogout = { navController.logOut(context) },
                viewModel = viewModel(viewModelStoreOwner = gateOwner, key = "subscription-$uid")
            )
        }

        // Dashboard, cash book and milk entry
        composable(AppScreen.Dashboard.route) {
            // Shortcuts to top-level screens use the tab rules. The two add screens are stacked on
            // top, so saving pops back to the dashboard.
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
            // Both add screens are pushed onto the cash book, so their save returns here.
            CashBookScreen(
                onAddEntry = { navController.navigate(AppScreen.AddCashEntry.route) },
                onAddExpense = { navController.navigate(AppScreen.AddExpense.route) }
            )
        }
        // Saving pops to whichever screen opened it, the dashboard or the cash book.
        composable(AppScreen.AddCashEntry.route) { AddCashEntryScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.AddExpense.route) { AddExpenseScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.MilkEntry.route) {
            // Each tap passes the tapped party's id into the per-supplier or per-buyer entry
            // route.
            MilkEntryScreen(
                onSupplierClick = { navController.navigate(AppScreen.SupplierMilkEntry.createRoute(it)) },
                onBuyerClick = { navController.navigate(AppScreen.BuyerMilkSale.createRoute(it)) }
            )
        }

        // Suppliers
        val back: () -> Unit = { navController.popBackStack() }
        composable(AppScreen.Suppliers.route) {
            // Details are pushed with the tapped supplier's id in the route.
            SuppliersScreen(
                onAddSupplier = { navController.navigate(AppScreen.AddSupplier.route) },
                onSupplierClick = { navController.navigate(AppScreen.SupplierDetails.createRoute(it)) }
            )
        }
        // One screen for add and edit: the view model edits when the route carries a supplierId.
        composable(AppScreen.AddSupplier.route) { AddSupplierScreen(onSaveSuccess = back) }
        // Same screen as AddSupplier; only the route, which carries the id, tells the view model
        // to edit.
        composable(AppScreen.EditSupplier.route) { AddSupplierScreen(onSaveSuccess = back) }
        composable(AppScreen.SupplierDetails.route) {
            // Every action pushes a screen whose route carries the supplier's id. Archiving pops,
            // since the details of an archived supplier are no longer meant to be shown.
            SupplierDetailsScreen(
                onReceiveMilk = { navController.navigate(AppScreen.SupplierMilkEntry.createRoute(it)) },
                onMilkHistory = { navController.navigate(AppScreen.SupplierMilkHistory.createRoute(it)) },
                onViewLedger = { navController.navigate(AppScreen.SupplierLedger.createRoute(it)) },
                onPayment = { navController.navigate(AppScreen.SupplierPayment.createRoute(it)) },
                onAdvance = { navController.navigate(AppScreen.SupplierAdvance.createRoute(it)) },
                onSettlement = { navController.navigate(AppScreen.SupplierSettlement.createRoute(it)) },
                onFeed = { navController.navigate(AppScreen.SupplierFeedMenu.createRoute(it)) },
                onEdit = { navController.navigate(AppScreen.EditSupplier.createRoute(it)) },
                onArchived = back
            )
        }
        composable(AppScreen.SupplierLedger.route, content = `ComposableSingletons$AppNavigationKt`.supplierLedgerDestination)
        // Each of these supplier entry screens returns to the screen that opened it once saving
        // succeeds.
        composable(AppScreen.SupplierMilkEntry.route) { SupplierMilkEntryScreen(onSaveSuccess = back) }
        composable(AppScreen.SupplierMilkHistory.route, content = `ComposableSingletons$AppNavigationKt`.supplierMilkHistoryDestination)
        composable(AppScreen.SupplierPayment.route) { SupplierPaymentScreen(onSaveSuccess = back) }
        composable(AppScreen.SupplierAdvance.route) { SupplierAdvanceScreen(onSaveSuccess = back) }
        // A new settlement is paid next, on its payment screen in place of this one.
        composable(AppScreen.SupplierSettlement.route) { entry ->
            val toPayment = { navController.navigate(AppScreen.SupplierSettlementPayment.createRoute(entry.supplierId())) {
                // Example: SupplierDetails → SupplierSettlement becomes SupplierDetails →
                // SupplierSettlementPayment, so Back from payment skips the settlement form.
                popUpTo(AppScreen.SupplierSettlement.route) { inclusive = true }
            } }
            // Both callbacks do the same navigation; any argument passed to onOpenSettlement is
            // ignored and the id comes from this entry.
            SupplierSettlementScreen(onSaveSuccess = toPayment, onOpenSettlement = { toPayment() })
        }
        // Finalizing pops to whatever was under the removed settlement screen.
        composable(AppScreen.SupplierSettlementPayment.route) { SupplierSettlementPaymentScreen(onFinalizeSuccess = back) }
        // Both options read the id from this entry's arguments, so they get an empty id if the
        // argument is missing.
        composable(AppScreen.SupplierFeedMenu.route) { entry ->
            SupplierFeedMenuScreen(
                onGiveFromStock = { navController.navigate(AppScreen.SupplierFeedIssue.createRoute(entry.supplierId())) },
                onBuyDirect = { navController.navigate(AppScreen.SupplierFeedDirect.createRoute(entry.supplierId())) }
            )
        }

        // Buyers
        composable(AppScreen.Buyers.route) {
            // Both actions stack on the list; the details route carries the tapped buyer's id.
            BuyersScreen(
                onBuyerClick = { navController.navigate(AppScreen.BuyerDetails.createRoute(it)) },
                onAddBuyer = { navController.navigate(AppScreen.AddBuyer.route) }
            )
        }
        composable(AppScreen.AddBuyer.route) { AddBuyerScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.BuyerDetails.route) { entry ->
            val buyerId = entry.arguments?.getString("buyerId").orEmpty()
            // buyerId is read from the entry once per composition and reused by every action; it
            // is empty if the argument is missing.
            BuyerDetailsScreen(
                onMilkSale = { navController.navigate(AppScreen.BuyerMilkSale.createRoute(buyerId)) },
                onReceipt = { navController.navigate(AppScreen.BuyerReceipt.createRoute(buyerId)) },
                onMilkHistory = { navController.navigate(AppScreen.BuyerMilkHistory.createRoute(buyerId)) },
                onLedger = { navController.navigate(AppScreen.BuyerLedger.createRoute(buyerId)) },
                onEdit = { navController.navigate(AppScreen.EditBuyer.createRoute(buyerId)) },
                onArchived = { navController.popBackStack() }
            )
        }
        composable(AppScreen.BuyerLedger.route, content = `ComposableSingletons$AppNavigationKt`.buyerLedgerDestination)
        // Buyer entry and edit screens all return to their caller once saving succeeds.
        composable(AppScreen.BuyerMilkSale.route) { BuyerMilkSaleScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.BuyerMilkHistory.route, content = `ComposableSingletons$AppNavigationKt`.buyerMilkHistoryDestination)
        composable(AppScreen.BuyerReceipt.route) { BuyerReceiptScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.EditBuyer.route) { EditBuyerScreen(onSaveSuccess = { navController.popBackStack() }) }

        // Feed, reports, calculator, settlements
        composable(AppScreen.FeedItems.route) {
            // Tapping an item opens a purchase for that item's id; adding stacks the new-item
            // form.
            FeedItemsScreen(
                onAddItem = { navController.navigate(AppScreen.AddFeedItem.route) },
                onItemClick = { itemId -> navController.navigate(AppScreen.FeedPurchase.createRoute(itemId)) }
            )
        }
        composable(AppScreen.AddFeedItem.route) { AddFeedItemScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.FeedPurchase.route) { FeedPurchaseScreen(onSaveSuccess = { navController.popBackStack() }) }
        // Reached from SupplierFeedMenu; saving returns to the menu.
        composable(AppScreen.SupplierFeedIssue.route) { SupplierFeedIssueScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.SupplierFeedDirect.route) { SupplierFeedDirectScreen(onSaveSuccess = { navController.popBackStack() }) }
        composable(AppScreen.Reports.route, content = `ComposableSingletons$AppNavigationKt`.reportsDestination)
        composable(AppScreen.Calculator.route, content = `ComposableSingletons$AppNavigationKt`.calculatorDestination)
        composable(AppScreen.Settlements.route, content = `ComposableSingletons$AppNavigationKt`.settlementsDestination)

        // Settings and language
        composable(AppScreen.Settings.route) {
            // Language is stacked over settings, so Back returns here.
            SettingsScreen(
                onNavigateToLanguage = { navController.navigate(AppScreen.Language.route) },
                // Signed out: back to sign-in with nothing left behind it.
                onLogout = { navController.logOut(context) }
            )
        }
        composable(AppScreen.Language.route, content = `ComposableSingletons$AppNavigationKt`.languageDestination)
        // Has no callbacks, so leaving it is only by Back or the shell.
        composable(AppScreen.DatabaseTest.route) { DatabaseTestScreen() }

    }
}
