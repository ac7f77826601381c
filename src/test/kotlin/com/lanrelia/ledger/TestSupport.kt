package com.lanrelia.ledger

import com.lanrelia.ledger.data.local.DatabaseProvider

/**
 * DatabaseProvider keeps one database per process, while Robolectric gives each test a new application and files:
 * a test that opens the database calls this in its @After, so that the next test opens its own.
 */
fun resetDatabaseProvider() {
    DatabaseProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DatabaseProvider, null)
}
