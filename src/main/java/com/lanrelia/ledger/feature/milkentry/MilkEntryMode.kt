/*
 * Two milk entry directions: in from a supplier, out to a buyer.
 */
package com.lanrelia.ledger.feature.milkentry

enum class MilkEntryMode {
    SUPPLIER_IN,
    BUYER_OUT,
}
