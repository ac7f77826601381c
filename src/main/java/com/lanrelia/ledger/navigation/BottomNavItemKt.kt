/*
 * Defines the fixed, ordered list of five bottom navigation entries, each pointing at an AppScreen
 * route. JvmName pins the generated Java class name to BottomNavItemKt.
 */
@file:JvmName("BottomNavItemKt")

package com.lanrelia.ledger.navigation

/**
 * Dashboard and Reports reuse their AppScreen titles. The other three entries set their own
 * titles, which match their short labels.
 */
val bottomNavItems: List<BottomNavItem> = listOf(
    BottomNavItem(
        route = AppScreen.Dashboard.route,
        title = AppScreen.Dashboard.title,
        shortLabel = "Home"
    ),
    BottomNavItem(
        route = AppScreen.Suppliers.route,
        title = "Parties",
        shortLabel = "Parties"
    ),
    BottomNavItem(
        route = AppScreen.MilkEntry.route,
        title = "Entry",
        shortLabel = "Entry"
    ),
    BottomNavItem(
        route = AppScreen.CashLedger.route,
        title = "Ledger",
        shortLabel = "Ledger"
    ),
    BottomNavItem(
        route = AppScreen.Reports.route,
        title = AppScreen.Reports.title,
        shortLabel = "Reports"
    ),
)
