/*
 * Room row for the buyers table, with money held as whole paisa in Long fields, sync bookkeeping
 * columns and a nullable deletedAt time.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * A new instance gets a random UUID string as its id and the current time as both createdAt and
 * updatedAt, unless these are passed in. syncStatus starts as PENDING and serverVersion starts at
 * 0.
 */
@Entity(tableName = "buyers")
data class BuyerEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "phone") val phone: String = "",
    @ColumnInfo(name = "address") val address: String = "",
    @ColumnInfo(name = "defaultRatePaisa") val defaultRatePaisa: Long = 0,
    @ColumnInfo(name = "openingBalancePaisa") val openingBalancePaisa: Long = 0,
    @ColumnInfo(name = "isActive") val isActive: Boolean = true,
    @ColumnInfo(name = "syncStatus") val syncStatus: String = "PENDING",
    @ColumnInfo(name = "deviceId") val deviceId: String = "",
    @ColumnInfo(name = "serverVersion") val serverVersion: Long = 0,
    @ColumnInfo(name = "createdAt") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updatedAt") val updatedAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "deletedAt") val deletedAt: Long? = null
)
