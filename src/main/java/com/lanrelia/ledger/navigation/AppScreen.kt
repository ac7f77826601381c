/*
 * Defines the app's navigation destinations as singleton objects, each pairing a route string with
 * a screen title. Screens without an id use a fixed route. Screens tied to one buyer, supplier or
 * feed item use a pattern with a brace placeholder and expose createRoute, which builds the
 * concrete route for a given id. Each createRoute repeats the prefix written in its route pattern,
 * so a change to one must be made in the other.
 */
package com.lanrelia.ledger.navigation

/**
 * Being sealed, every destination is one of the objects below, so a when over AppScreen can be
 * checked for exhaustiveness. The title is display text kept apart from the route, as Auth shows
 * with route auth and title DairyKhata.
 */
sealed class AppScreen(val route: String, val title: String) {
    // Auth
    data object Auth : AppScreen("auth", "DairyKhata")

    // Tabs
    data object Dashboard : AppScreen("dashboard", "Dashboard")
    data object Calculator : AppScreen("calculator", "Calculator")
    data object Buyers : AppScreen("buyers", "Buyers")
    data object Reports : AppScreen("reports", "Reports")
    data object Settings : AppScreen("settings", "Settings")

    // Buyer detail hierarchy
    data object AddBuyer : AppScreen("add_buyer", "Add Buyer")
    data object BuyerDetails : AppScreen("buyer_details/{buyerId}", "Buyer Details") {
        /**
         * Inserts the id as given, with no escaping, in place of the {buyerId} segment. For
         * example, createRoute("42") yields buyer_details/42, which matches the pattern with
         * buyerId equal to 42. Every createRoute below follows this same scheme with its own
         * prefix.
         */
        fun createRoute(buyerId: String) = "buyer_details/$buyerId"
    }
    data object BuyerLedger : AppScreen("buyer_ledger/{buyerId}", "Buyer Ledger") {
        fun createRoute(buyerId: String) = "buyer_ledger/$buyerId"
    }
    data object BuyerMilkSale : AppScreen("buyer_milk_sale/{buyerId}", "Milk Sale") {
        fun createRoute(buyerId: String) = "buyer_milk_sale/$buyerId"
    }
    data object BuyerMilkHistory : AppScreen("buyer_milk_history/{buyerId}", "Milk Sale History") {
        fun createRoute(buyerId: String) = "buyer_milk_history/$buyerId"
    }
    data object BuyerReceipt : AppScreen("buyer_receipt/{buyerId}", "Receive Payment") {
        fun createRoute(buyerId: String) = "buyer_receipt/$buyerId"
    }
    data object EditBuyer : AppScreen("edit_buyer/{buyerId}", "Edit Buyer") {
        fun createRoute(buyerId: String) = "edit_buyer/$buyerId"
    }

    // Sub-screens
    data object Suppliers : AppScreen("suppliers", "Suppliers")
    data object AddExpense : AppScreen("add_expense", "Add Expense")
    data object MilkEntry : AppScreen("milk_entry", "Milk Entry")
    data object AddCashEntry : AppScreen("add_cash_entry", "Add Cash Entry")
    data object CashLedger : AppScreen("cash_ledger", "Cash Ledger")

    // Khal / Wanda category management
    data object FeedItems : AppScreen("feed_items", "Khal / Wanda")
    data object AddFeedItem : AppScreen("add_feed_item", "Add Feed Item")
    data object FeedPurchase : AppScreen("feed_purchase/{itemId}", "Purchase Feed Stock") {
        /**
         * Fills {itemId} the same way. The objects declared below are members of FeedPurchase,
         * reached as AppScreen.FeedPurchase.SupplierFeedMenu and so on, and are separate objects
         * from the top-level ones of the same name.
         */
        fun createRoute(itemId: String) = "feed_purchase/$itemId"

        // Nested variants of the supplier feed screens, sharing the same routes
        data object SupplierFeedMenu : AppScreen("supplier_feed_menu/{supplierId}", "Khal / Wanda") {
            fun createRoute(supplierId: String) = "supplier_feed_menu/$supplierId"
        }
        data object SupplierFeedIssue : AppScreen("supplier_feed_issue/{supplierId}", "Give from Stock") {
            fun createRoute(supplierId: String) = "supplier_feed_issue/$supplierId"
        }
        data object SupplierFeedDirect : AppScreen("supplier_feed_direct/{supplierId}", "Buy & Give Directly") {
            fun createRoute(supplierId: String) = "supplier_feed_direct/$supplierId"
        }
    }

    // Supplier detail hierarchy
    data object AddSupplier : AppScreen("add_supplier", "Add Supplier")
    /**
     * Supplier routes mirror the buyer ones but name their placeholder supplierId rather than
     * buyerId.
     */
    data object SupplierDetails : AppScreen("supplier_details/{supplierId}", "Supplier Details") {
        fun createRoute(supplierId: String) = "supplier_details/$supplierId"
    }
    data object SupplierLedger : AppScreen("supplier_ledger/{supplierId}", "Supplier Ledger") {
        fun createRoute(supplierId: String) = "supplier_ledger/$supplierId"
    }
    data object SupplierMilkEntry : AppScreen("supplier_milk_entry/{supplierId}", "Receive Milk") {
        fun createRoute(supplierId: String) = "supplier_milk_entry/$supplierId"
    }
    data object SupplierMilkHistory : AppScreen("supplier_milk_history/{supplierId}", "Milk History") {
        fun createRoute(supplierId: String) = "supplier_milk_history/$supplierId"
    }
    data object SupplierPayment : AppScreen("supplier_payment/{supplierId}", "Supplier Payment") {
        fun createRoute(supplierId: String) = "supplier_payment/$supplierId"
    }
    data object SupplierAdvance : AppScreen("supplier_advance/{supplierId}", "Supplier Advance") {
        fun createRoute(supplierId: String) = "supplier_advance/$supplierId"
    }
    data object SupplierSettlement : AppScreen("supplier_settlement/{supplierId}", "Supplier Settlement") {
        fun createRoute(supplierId: String) = "supplier_settlement/$supplierId"
    }
    data object EditSupplier : AppScreen("edit_supplier/{supplierId}", "Edit Supplier") {
        fun createRoute(supplierId: String) = "edit_supplier/$supplierId"
    }

    // Supplier Khal/Wanda (feed) transactions
    data object SupplierFeedMenu : AppScreen("supplier_feed_menu/{supplierId}", "Khal / Wanda") {
        fun createRoute(supplierId: String) = "supplier_feed_menu/$supplierId"
    }
    data object SupplierFeedIssue : AppScreen("supplier_feed_issue/{supplierId}", "Give from Stock") {
        fun createRoute(supplierId: String) = "supplier_feed_issue/$supplierId"
    }
    data object SupplierFeedDirect : AppScreen("supplier_feed_direct/{supplierId}", "Buy & Give Directly") {
        fun createRoute(supplierId: String) = "supplier_feed_direct/$supplierId"
    }
    /**
     * Settlements takes no id, so its route is fixed and it has no createRoute.
     */
    data object Settlements : AppScreen("settlements", "Settlements")
    /**
     * Its prefix differs from SupplierSettlement's, so the two routes never coincide. For example,
     * supplier id 7 gives supplier_settlement/7 there and supplier_settlement_payment/7 here.
     */
    data object SupplierSettlementPayment : AppScreen("supplier_settlement_payment/{supplierId}", "Settlement Payment") {
        fun createRoute(supplierId: String) = "supplier_settlement_payment/$supplierId"
    }

    // Subscription
    data object Subscription : AppScreen("subscription", "Subscription")

    // Settings sub-screens
    data object Language : AppScreen("language", "Language")

    // Room database test (demo data and counts)
    data object DatabaseTest : AppScreen("database_test", "Database Test")
}
