/*
 * Holds the route, full title and short label for one bottom navigation entry.
 */
package com.lanrelia.ledger.navigation

data class BottomNavItem(
    val route: String,
    val title: String,
    val shortLabel: String,
)
