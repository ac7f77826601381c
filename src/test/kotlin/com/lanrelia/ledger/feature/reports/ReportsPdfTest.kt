package com.lanrelia.ledger.feature.reports

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportsPdfTest {
    @Test
    fun reportPdfIsWritten() {
        val bytes = ReportsPdfExporter.createPdfBytes(ReportsUiState(milkInMl = 12_500, cashInPaisa = 100_000))
        assertEquals("%PDF", String(bytes, 0, 4, Charsets.US_ASCII))
    }
}
