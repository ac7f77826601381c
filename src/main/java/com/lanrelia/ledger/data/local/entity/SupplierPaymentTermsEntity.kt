/*
 * Room row holding a supplier's payment schedule. The unique index on supplierId allows only one
 * row per supplier, and the foreign key makes an insert fail unless supplierId matches a stored
 * suppliers id. allowAdvance and carryForwardBalance have no defaults and must be passed. The
 * three day fields are nullable, and nothing here ties them to paymentCycle.
 */
package com.lanrelia.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(
    tableName = "supplier_payment_terms",
    foreignKeys = [ForeignKey(entity = SupplierEntity::class, parentColumns = ["id"], childColumns = ["supplierId"])],
    indices = [Index("supplierId", unique = true), Index("paymentCycle"), Index("syncStatus")]
)
data class SupplierPaymentTermsEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val supplierId: String,
    val paymentCycle: String,
    val weeklyPaymentDay: Int? = null,
    val monthlyPaymentDay: Int? = null,
    val customIntervalDays: Int? = null,
    val allowAdvance: Boolean,
    val carryForwardBalance: Boolean,
    val notes: String = "",
    val syncStatus: String = "PENDING",
    val deviceId: String = "",
    val serverVersion: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
)
