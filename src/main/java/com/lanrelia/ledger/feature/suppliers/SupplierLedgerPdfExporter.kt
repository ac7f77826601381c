/*
 * Turns a supplier ledger UI state into the bytes of a PDF statement drawn on the platform
 * PdfDocument canvas. createPdfBytes drives the work through two local closures that share the
 * open page, the page counter and the y cursor. startPage draws either the full first-page header
 * or a short continuation header, then the table header, and leaves y where rows may begin. Rows
 * are drawn in date order, and a new page starts whenever the next row would cross BOTTOM. Each
 * page is closed through finishCurrentPage, which adds the footer and page number before the page
 * is finished.
 */
package com.lanrelia.ledger.feature.suppliers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

object SupplierLedgerPdfExporter {
    /**
     * Throws IllegalArgumentException before any PDF work starts when the supplier is missing; the
     * whole document is built in memory and returned as one array.
     */
    @Throws(IOException::class)
    fun createPdfBytes(state: SupplierLedgerUiState): ByteArray {
        require(!state.supplierNotFound) { "Supplier not found." }

        val document = PdfDocument()
        val output = ByteArrayOutputStream()
        // currentPage, pageNumber and y are shared by the closures below; y is the drawing cursor
        // in points, and its TOP value is replaced as soon as the first page starts.
        var currentPage: PdfDocument.Page? = null
        var pageNumber = 0
        var y = TOP

        // Does nothing when no page is open, which lets startPage call it unconditionally and lets
        // the final call after the loop close the last page exactly once.
        fun finishCurrentPage() {
            val page = currentPage ?: return
            drawFooter(page.canvas, pageNumber)
            document.finishPage(page)
            currentPage = null
        }

        fun startPage(firstPage: Boolean) {
            // finishCurrentPage must run before the increment, so the outgoing page's footer still
            // shows its own number; pages are numbered from 1.
            finishCurrentPage()
            pageNumber += 1
            val page = document.startPage(
                PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create(),
            )
            currentPage = page
            y = if (firstPage) {
                drawFirstPageHeader(page.canvas, state)
            } else {
                drawContinuationHeader(page.canvas, state)
            }
            // With the fixed header heights, rows begin at 208 on the first page (180 + 28) and at
            // 112 on later pages (84 + 28).
            y = drawTableHeader(page.canvas, y)
        }

        try {
            startPage(firstPage = true)
            if (state.items.isEmpty()) {
                // The empty-ledger message sits 28 points below the table header, at 236 on the
                // first page.
                requireNotNull(currentPage).canvas.drawText("No ledger entries found.", LEFT, y + 28f, bodyPaint())
            } else {
                // Sorting by business date, then creation time, fixes the print order only; each
                // row's running balance is taken from its item as given, not recomputed here.
                state.items
                    .sortedWith(compareBy({ it.entry.businessDate }, { it.entry.createdAt }))
                    .forEach { item ->
                        if (y + ROW_HEIGHT > BOTTOM) {
                            // A row needs ROW_HEIGHT below its top: on the first page, tops 208 to
                            // 740 fit (740 + 38 = 778), and a 16th row at 778 would end at 816 >
                            // 802, so 15 rows fit; later pages hold 18.
                            startPage(firstPage = false)
                        }
                        drawLedgerRow(requireNotNull(currentPage).canvas, y, item)
                        y += ROW_HEIGHT
                    }
            }
            // The last page must be finished before writeTo, which PdfDocument rejects while a
            // page is still open.
            finishCurrentPage()
            document.writeTo(output)
            return output.toByteArray()
        } finally {
            // Runs on success and on failure alike, so the document is released even when drawing
            // or writing throws.
            document.close()
            output.close()
        }
    }

    /**
     * Returns 180, just below the divider at 166, which becomes the top of the table header.
     */
    private fun drawFirstPageHeader(canvas: Canvas, state: SupplierLedgerUiState): Float {
        canvas.drawText("DairyKhata", LEFT, 38f, titlePaint())
        canvas.drawText("Supplier Ledger Statement", LEFT, 60f, subtitlePaint(bold = true))

        canvas.drawText("Supplier: " + safeText(state.supplierName), LEFT, 84f, sectionPaint())
        // The sign of currentBalancePaisa picks the label while abs strips it from the figure,
        // e.g. -25000 prints Rs. 250.00 (Credit).
        val balanceLabel = when {
            state.currentBalancePaisa > 0 -> "Payable"
            state.currentBalancePaisa < 0 -> "Credit"
            else -> "Clear"
        }
        canvas.drawText(
            "Current Balance: ${formatRupees(abs(state.currentBalancePaisa))} ($balanceLabel)",
            LEFT,
            108f,
            bodyBoldPaint(),
        )
        // Negative advance balances print as Rs. 0.00.
        canvas.drawText(
            "Advance Balance: ${formatRupees(state.advanceBalancePaisa.coerceAtLeast(0))}",
            LEFT,
            128f,
            bodyBoldPaint(),
        )
        canvas.drawText(
            "Total Increase: ${formatRupees(state.totalIncreasePaisa)}",
            LEFT,
            148f,
            smallPaint(),
        )
        canvas.drawText(
            "Total Decrease: ${formatRupees(state.totalDecreasePaisa)}",
            300f,
            148f,
            smallPaint(),
        )

        canvas.drawLine(LEFT, 166f, RIGHT, 166f, dividerPaint())
        return 180f
    }

    /**
     * Returns 84, leaving room for more rows than on the first page.
     */
    private fun drawContinuationHeader(canvas: Canvas, state: SupplierLedgerUiState): Float {
        canvas.drawText("Supplier Ledger Statement", LEFT, 38f, sectionPaint())
        canvas.drawText(safeText(state.supplierName), LEFT, 58f, subtitlePaint(bold = false))
        canvas.drawLine(LEFT, 72f, RIGHT, 72f, dividerPaint())
        return 84f
    }

    /**
     * These column x positions (LEFT + 6, 105, 245, 385, 477) must match those used in
     * drawLedgerRow.
     */
    private fun drawTableHeader(canvas: Canvas, top: Float): Float {
        val header = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(235, 239, 245)
            style = Paint.Style.FILL
        }
        canvas.drawRect(LEFT, top, RIGHT, top + TABLE_HEADER_HEIGHT, header)
        val paint = tableHeaderPaint()
        val y = top + 18f
        canvas.drawText("Date", LEFT + 6f, y, paint)
        canvas.drawText("Entry", 105f, y, paint)
        canvas.drawText("Method / Ref", 245f, y, paint)
        canvas.drawText("Amount", 385f, y, paint)
        canvas.drawText("Balance", 477f, y, paint)
        return top + TABLE_HEADER_HEIGHT
    }

    /**
     * Each row has two baselines, 15 and 30 points below its top; only notes use the second one,
     * and the divider is drawn at the row's bottom edge.
     */
    private fun drawLedgerRow(canvas: Canvas, top: Float, item: SupplierLedgerItem) {
        val entry = item.entry
        val divider = dividerPaint()
        val bodyPaint = tableBodyPaint()
        val smallPaint = tableSmallPaint()
        val firstLine = top + 15f
        val secondLine = top + 30f

        canvas.drawText(formatDate(entry.businessDate), LEFT + 6f, firstLine, bodyPaint)
        canvas.drawText(
            fitText(entryTitle(entry.entryType), 128f, bodyPaint),
            105f,
            firstLine,
            bodyPaint,
        )
        entry.notes.trim().takeIf { it.isNotBlank() }?.let { notes ->
            canvas.drawText(fitText(notes, 128f, smallPaint), 105f, secondLine, smallPaint)
        }

        // Method and reference are joined with " / " when both exist; otherwise whichever one is
        // present is used, or an empty string, which fitText returns as blank.
        val paymentText = item.paymentMethod?.let(::paymentMethodLabel).orEmpty()
        val referenceText = entry.referenceNo?.trim().orEmpty().takeIf { it.isNotBlank() }.orEmpty()
        val paymentRefText = when {
            paymentText.isNotBlank() && referenceText.isNotBlank() -> "$paymentText / $referenceText"
            paymentText.isNotBlank() -> paymentText
            else -> referenceText
        }
        // The 128-point limit keeps text inside the 140-point gap between the 105, 245 and 385
        // column starts.
        canvas.drawText(fitText(paymentRefText, 128f, smallPaint), 245f, firstLine, smallPaint)

        canvas.drawText(formatSignedRupees(item.signedAmountPaisa), 385f, firstLine, bodyPaint)
        canvas.drawText(formatBalance(item.runningBalancePaisa), 477f, firstLine, bodyPaint)
        canvas.drawLine(LEFT, top + ROW_HEIGHT, RIGHT, top + ROW_HEIGHT, divider)
    }

    /**
     * The footer rule at 814 lies below BOTTOM (802), so rows never overlap it.
     */
    private fun drawFooter(canvas: Canvas, pageNumber: Int) {
        canvas.drawLine(LEFT, 814f, RIGHT, 814f, dividerPaint())
        canvas.drawText("Generated by DairyKhata - Smart Dairy Ledger", LEFT, 831f, footerPaint())
        val footerPaint = footerPaint().apply { textAlign = Paint.Align.RIGHT }
        canvas.drawText("Page $pageNumber", RIGHT, 831f, footerPaint)
    }

    /**
     * Unknown entry types fall back to a generic label instead of failing.
     */
    private fun entryTitle(entryType: String): String = when (entryType) {
        "SUPPLIER_MILK" -> "Milk Received"
        "SUPPLIER_ITEM" -> "Khal / Wanda"
        "SUPPLIER_PAYMENT" -> "Supplier Payment"
        "SUPPLIER_ADVANCE" -> "Supplier Advance"
        "SETTLEMENT" -> "Settlement"
        "OPENING_BALANCE" -> "Opening Balance"
        "ADJUSTMENT" -> "Adjustment"
        else -> "Ledger Entry"
    }

    /**
     * Matching is case-insensitive through a locale-independent uppercase; any unmatched value
     * prints as Other.
     */
    private fun paymentMethodLabel(paymentMethod: String): String = when (paymentMethod.uppercase(Locale.ROOT)) {
        "CASH" -> "Cash"
        "EASYPAISA" -> "Easypaisa"
        "JAZZCASH" -> "JazzCash"
        "BANK" -> "Bank"
        else -> "Other"
    }

    /**
     * Uses English month names whatever the device locale, e.g. epoch day 0 gives 01 Jan 70.
     */
    private fun formatDate(epochDay: Long): String = LocalDate.ofEpochDay(epochDay)
        .format(DateTimeFormatter.ofPattern("dd MMM yy", Locale.ENGLISH))

    /**
     * Example: -5000 gives -Rs. 50.00, and 0 gives Rs. 0.00 with no sign.
     */
    private fun formatSignedRupees(paisa: Long): String {
        val prefix = when {
            paisa > 0 -> "+"
            paisa < 0 -> "-"
            else -> ""
        }
        return prefix + formatRupees(abs(paisa))
    }

    /**
     * Signs the running balance the same way formatSignedRupees signs amounts.
     */
    private fun formatBalance(paisa: Long): String {
        val prefix = when {
            paisa > 0 -> "+"
            paisa < 0 -> "-"
            else -> ""
        }
        return prefix + formatRupees(abs(paisa))
    }

    /**
     * Divides paisa by 100 to two places and adds digit grouping, e.g. 123456 gives Rs. 1,234.56;
     * the US locale keeps the comma and dot fixed.
     */
    private fun formatRupees(paisa: Long): String =
        "Rs. ${BigDecimal(paisa).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).let { String.format(Locale.US, "%,.2f", it.toDouble()) }}"

    /**
     * Blank or whitespace-only names fall back to the word Supplier.
     */
    private fun safeText(value: String): String = value.trim().takeIf { it.isNotBlank() } ?: "Supplier"

    /**
     * Returns the text unchanged when it fits; otherwise returns the longest prefix that fits with
     * "..." appended. Blank input gives an empty string.
     */
    private fun fitText(text: String, maxWidth: Float, paint: Paint): String {
        if (text.isBlank()) return ""
        if (paint.measureText(text) <= maxWidth) return text
        val ellipsis = "..."
        val allowedWidth = maxWidth - paint.measureText(ellipsis)
        // If maxWidth leaves no room beyond the ellipsis itself, only the ellipsis is returned.
        if (allowedWidth <= 0f) return ellipsis
        // Binary search for the longest prefix that fits alongside the ellipsis.
        var low = 0
        var high = text.length
        while (low < high) {
            // Rounding mid up makes low advance whenever the prefix fits, so the loop ends; low is
            // always the length of a prefix known to fit, and 0 fits trivially.
            val mid = (low + high + 1) / 2
            if (paint.measureText(text.substring(0, mid)) <= allowedWidth) {
                low = mid
            } else {
                high = mid - 1
            }
        }
        // Trailing spaces are trimmed so the ellipsis stays attached to the last visible word.
        return text.substring(0, low).trimEnd() + ellipsis
    }

    /**
     * Each paint factory returns a fresh Paint on every call, so a caller may change one, as
     * drawFooter does with textAlign, without affecting any other drawing.
     */
    private fun titlePaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(24, 34, 48)
        textSize = 22f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun sectionPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(24, 34, 48)
        textSize = 14f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun subtitlePaint(bold: Boolean): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(92, 102, 116)
        textSize = 11f
        if (bold) typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun bodyPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(55, 64, 76)
        textSize = 11f
    }

    private fun bodyBoldPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(24, 34, 48)
        textSize = 12f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun smallPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(92, 102, 116)
        textSize = 9.5f
    }

    private fun tableHeaderPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(50, 60, 72)
        textSize = 9f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    private fun tableBodyPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(35, 44, 55)
        textSize = 8.5f
    }

    private fun tableSmallPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(100, 108, 120)
        textSize = 7.5f
    }

    private fun footerPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(120, 128, 140)
        textSize = 8.5f
    }

    private fun dividerPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(218, 224, 232)
        strokeWidth = 1f
    }

    /**
     * Page size in PDF points; the layout constants below are coordinates on this page, with
     * BOTTOM leaving room for the footer.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val TOP = 38f
    private const val LEFT = 30f
    private const val RIGHT = 565f
    private const val BOTTOM = 802f
    private const val TABLE_HEADER_HEIGHT = 28f
    private const val ROW_HEIGHT = 38f
}
