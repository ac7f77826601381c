/*
 * Suspends while the given drawer animates open, so it must be called from a coroutine.
 */
package com.lanrelia.ledger.navigation

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
