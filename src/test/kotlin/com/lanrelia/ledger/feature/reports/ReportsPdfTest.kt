package com.lanrelia.ledger.feature.reports

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocumentNatives::class])
class ReportsPdfTest {
    @Test
    fun reportPdfIsWritten() {
        val day = LocalDate.of(2021, 3, 15).toEpochDay()
        val bytes = ReportsPdfExporter.createPdfBytes(
            ReportsUiState(startDateEpochDay = day, endDateEpochDay = day + 6, milkInMl = 12_500, cashInPaisa = 100_000)
        )
        assertEquals("%PDF", String(bytes, 0, 4, Charsets.US_ASCII))
    }
}
