/*
 * Builds one Room database per process with double-checked locking: @Volatile lets later reads
 * skip the lock, and the inner null check stops a second build.
 */
package com.lanrelia.ledger.data.local

import android.content.Context
import androidx.room.Room

object DatabaseProvider {
    @Volatile
    private var instance: AppDatabase? = null

    fun getDatabase(context: Context): AppDatabase {
        return instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "daily_milk_ledger.db"
            ).build().also { instance = it }
        }
    }
}
