/*
 * Room row for the suppliers table, keyed by a random UUID string unless the caller passes one.
 * Money amounts are whole paisa held in Long fields, and both timestamps default to the current
 * time in milliseconds when the object is built.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "suppliers")
data class SupplierEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String,
    val phone: String = "",
    val address: String = "",
    val rateMode: String = "FIXED",
    val fixedRatePaisa: Long = 0,
    val fatRatePaisa: Long = 0,
    val snfRatePaisa: Long = 0,
    val openingBalancePaisa: Long = 0,
    val isActive: Boolean = true,
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)
