/*
 * Names the failure reasons a supplier milk entry can report.
 */
package com.lanrelia.ledger.feature.suppliers

enum class SupplierMilkEntryError {
    QUANTITY_REQUIRED,
    FAT_REQUIRED,
    SNF_REQUIRED,
    INVALID_RATE,
    SUPPLIER_NOT_FOUND,
    SAVE_FAILED
}
