/*
 * Renders a buyer's ledger statement as PDF bytes with the Android PdfDocument API. createPdfBytes
 * sorts the rows, opens the first page and walks down each page with a running y position. It
 * starts a new page whenever the next row would cross BOTTOM, and it stamps the footer on each
 * page just before that page is finished. The header, table and row helpers each draw at a given y
 * and return the next free y, so their vertical offsets must stay in step. Every Paint comes from
 * a fresh factory call, so changing one drawing's paint never affects another.
 */
package com.lanrelia.ledger.feature.buyers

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

object BuyerLedgerPdfExporter {

    /**
     * Page size passed to every PageInfo; the footer position is derived from PAGE_HEIGHT.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842

    /**
     * LEFT and RIGHT bound all text and divider lines. BOTTOM is the lowest edge a row may reach,
     * above the footer line at 842 - 28 = 814.
     */
    private const val LEFT = 30f
    private const val RIGHT = 565f
    private const val TOP = 38f
    private const val BOTTOM = 802f
    /**
     * Covers the row's two text baselines at top + 15 and top + 30 plus the divider drawn at its
     * bottom edge.
     */
    private const val ROW_HEIGHT = 38f
    private const val TABLE_HEADER_HEIGHT = 28f

    /**
     * IOException comes from writeTo. The finally block closes the document and the stream whether
     * writing succeeds or fails.
     */
    @Throws(IOException::class)
    fun createPdfBytes(state: BuyerLedgerUiState): ByteArray {
        val document = PdfDocument()
        val bytes = ByteArrayOutputStream()

        return try {
            var pageNumber = 0
            var currentPage: PdfDocument.Page? = null
            var y = 0f

            // Draws the footer before finishPage, because the page canvas must not be used after
            // that call. It does nothing when no page is open, so calling it from startPage and
            // again at the end never finishes a page twice.
            fun finishCurrentPage() {
                val page = currentPage ?: return
                drawFooter(page.canvas, pageNumber)
                document.finishPage(page)
                currentPage = null
            }

            // Page numbers start at 1. y is reset to just below the page header and the repeated
            // table header.
            fun startPage(isFirstPage: Boolean) {
                finishCurrentPage()
                pageNumber += 1
                val pageInfo = PdfDocument.PageInfo.Builder(
                    PAGE_WIDTH,
                    PAGE_HEIGHT,
                    pageNumber
                ).create()
                val newPage = document.startPage(pageInfo)
                currentPage = newPage
                y = if (isFirstPage) {
                    drawFirstPageHeader(newPage.canvas, state)
                } else {
                    drawContinuationHeader(newPage.canvas, state)
                }
                y = drawTableHeader(newPage.canvas, y)
            }

            // Same-day entries are ordered by createdAt. runningBalancePaisa is printed as given
            // in each row and is not recomputed after sorting.
            val rows = state.rows.sortedWith(
                compareBy<BuyerLedgerRow> { it.entry.businessDate }.thenBy { it.entry.createdAt }
            )

            // A page is always opened first, so an empty ledger still yields a one-page PDF with
            // the message below.
            startPage(isFirstPage = true)

            if (rows.isEmpty()) {
                val page = requireNotNull(currentPage)
                page.canvas.drawText("No ledger entries found.", LEFT, y + 28f, bodyPaint())
            } else {
                rows.forEach { row ->
                    if (y + ROW_HEIGHT > BOTTOM) {
                        startPage(isFirstPage = false)
                    }
                    val page = requireNotNull(currentPage)
                    drawLedgerRow(page.canvas, y, row)
                    y += ROW_HEIGHT
                }
            }

            // The last page must be finished before writeTo, which needs no page to be open.
            finishCurrentPage()
            document.writeTo(bytes)
            bytes.toByteArray()
        } finally {
            document.close()
            bytes.close()
        }
    }

    private fun drawFirstPageHeader(canvas: Canvas, state: BuyerLedgerUiState): Float {
        val titlePaint = titlePaint()
        val sectionPaint = sectionPaint()
        val subtitlePaint = subtitlePaint(bold = true)

        canvas.drawText("DairyKhata", LEFT, TOP, titlePaint)
        canvas.drawText("Buyer Ledger Statement", LEFT, TOP + 22f, subtitlePaint)
        canvas.drawText("Buyer: ${safeText(state.buyerName)}", LEFT, TOP + 46f, sectionPaint)

        // The label carries the direction, so the amount is printed without its sign.
        val balanceType = when {
            state.currentBalancePaisa > 0 -> "Buyer Owes You"
            state.currentBalancePaisa < 0 -> "Advance / Credit"
            else -> "Clear"
        }
        canvas.drawText(
            "Current Balance: ${formatRupees(kotlin.math.abs(state.currentBalancePaisa))} ($balanceType)",
            LEFT,
            TOP + 70f,
            bodyBoldPaint()
        )
        canvas.drawText(
            "Total Debit: ${formatRupees(state.totalIncreasePaisa)}",
            LEFT,
            TOP + 90f,
            smallPaint()
        )
        canvas.drawText(
            "Total Credit: ${formatRupees(state.totalDecreasePaisa)}",
            LEFT + 270f,
            TOP + 90f,
            smallPaint()
        )
        canvas.drawLine(LEFT, TOP + 108f, RIGHT, TOP + 108f, dividerPaint())
        // Returns 160, where the table header begins on the first page.
        return TOP + 122f
    }

    private fun drawContinuationHeader(canvas: Canvas, state: BuyerLedgerUiState): Float {
        canvas.drawText("Buyer Ledger Statement", LEFT, TOP, sectionPaint())
        canvas.drawText(safeText(state.buyerName), LEFT, TOP + 20f, subtitlePaint(bold = false))
        canvas.drawLine(LEFT, TOP + 34f, RIGHT, TOP + 34f, dividerPaint())
        // Returns 84, which leaves more room for rows than the first page has.
        return TOP + 46f
    }

    /**
     * The text baseline sits 10 units above the band's bottom edge. The column x offsets here must
     * match those in drawLedgerRow.
     */
    private fun drawTableHeader(canvas: Canvas, top: Float): Float {
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(235, 239, 245)
            style = Paint.Style.FILL
        }
        canvas.drawRect(LEFT, top, RIGHT, top + TABLE_HEADER_HEIGHT, fillPaint)

        val header = tableHeaderPaint()
        val textY = top + TABLE_HEADER_HEIGHT - 10f
        canvas.drawText("Date", LEFT + 6f, textY, header)
        canvas.drawText("Entry", LEFT + 75f, textY, header)
        canvas.drawText("Method / Ref", LEFT + 215f, textY, header)
        canvas.drawText("Amount", LEFT + 355f, textY, header)
        canvas.drawText("Balance", LEFT + 447f, textY, header)
        return top + TABLE_HEADER_HEIGHT
    }

    /**
     * The first line holds date, title, method or reference, amount and balance. Notes take an
     * optional second line under the title. Text columns are clipped to 128 units so they do not
     * run into the next column.
     */
    private fun drawLedgerRow(canvas: Canvas, top: Float, row: BuyerLedgerRow) {
        val entry = row.entry
        val bodyPaint = tableBodyPaint()
        val smallPaint = tableSmallPaint()

        canvas.drawText(formatDate(entry.businessDate), LEFT + 6f, top + 15f, bodyPaint)
        canvas.drawText(
            fitText(entryTitle(entry.entryType), 128f, bodyPaint),
            LEFT + 75f,
            top + 15f,
            bodyPaint
        )

        meaningfulText(entry.notes)?.let { notes ->
            canvas.drawText(fitText(notes, 128f, smallPaint), LEFT + 75f, top + 30f, smallPaint)
        }

        // For example, method "cash" with reference "R12" gives "Cash / R12". If only one is
        // present, that one is shown alone.
        val method = row.paymentMethod?.let(::paymentMethodLabel).orEmpty()
        val ref = meaningfulText(entry.referenceNo).orEmpty()
        val methodText = when {
            method.isNotBlank() && ref.isNotBlank() -> "$method / $ref"
            method.isNotBlank() -> method
            ref.isNotBlank() -> ref
            else -> ""
        }
        canvas.drawText(fitText(methodText, 128f, smallPaint), LEFT + 215f, top + 15f, smallPaint)
        // The sign comes from balanceEffect, not from the amount's own sign; any value other than
        // "INCREASE" prints a minus.
        canvas.drawText(
            formatEntryAmount(entry.amountPaisa, entry.balanceEffect),
            LEFT + 355f,
            top + 15f,
            bodyPaint
        )
        canvas.drawText(formatBalance(row.runningBalancePaisa), LEFT + 447f, top + 15f, bodyPaint)

        canvas.drawLine(LEFT, top + ROW_HEIGHT, RIGHT, top + ROW_HEIGHT, dividerPaint())
    }

    /**
     * The divider sits at y = 814 and the text at 831. The page number is right-aligned to RIGHT.
     */
    private fun drawFooter(canvas: Canvas, pageNumber: Int) {
        val y = PAGE_HEIGHT - 28f
        canvas.drawLine(LEFT, y, RIGHT, y, dividerPaint())
        canvas.drawText(
            "Generated by DairyKhata - Smart Dairy Ledger",
            LEFT,
            y + 17f,
            footerPaint()
        )
        val paint = footerPaint().apply { textAlign = Paint.Align.RIGHT }
        canvas.drawText("Page $pageNumber", RIGHT, y + 17f, paint)
    }

    /**
     * Unrecognised entry types all display as "Adjustment".
     */
    private fun entryTitle(type: String): String = when (type) {
        "BUYER_MILK" -> "Milk Sale"
        "BUYER_PAYMENT" -> "Buyer Payment"
        "BUYER_REFUND" -> "Buyer Refund"
        "BUYER_ADVANCE" -> "Buyer Advance"
        "OPENING_BALANCE" -> "Opening Balance"
        else -> "Adjustment"
    }

    /**
     * Matching ignores case; unknown methods display as "Other".
     */
    private fun paymentMethodLabel(value: String): String = when (value.uppercase(Locale.ROOT)) {
        "CASH" -> "Cash"
        "JAZZCASH" -> "JazzCash"
        "EASYPAISA" -> "Easypaisa"
        "BANK" -> "Bank"
        else -> "Other"
    }

    /**
     * The output has a two-digit day, an English short month name and a two-digit year.
     */
    private fun formatDate(epochDay: Long): String {
        val date = LocalDate.ofEpochDay(epochDay)
        return date.format(DateTimeFormatter.ofPattern("dd MMM yy", Locale.ENGLISH))
    }

    private fun formatEntryAmount(amountPaisa: Long, balanceEffect: String): String {
        val sign = if (balanceEffect == "INCREASE") "+" else "-"
        return sign + formatRupees(kotlin.math.abs(amountPaisa))
    }

    /**
     * Zero gets no sign, so a clear balance prints as "Rs. 0.00".
     */
    private fun formatBalance(paisa: Long): String {
        val sign = when {
            paisa > 0 -> "+"
            paisa < 0 -> "-"
            else -> ""
        }
        return sign + formatRupees(kotlin.math.abs(paisa))
    }

    /**
     * For example, 123456 paisa becomes 1234.56 and prints as "Rs. 1,234.56". Locale.US fixes the
     * comma grouping and the dot decimal.
     */
    private fun formatRupees(paisa: Long): String =
        "Rs. %,.2f".format(
            Locale.US,
            BigDecimal(paisa).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toDouble()
        )

    /**
     * Trims the text, then returns null for blank input or for placeholder words matched without
     * regard to case, so callers can skip drawing with ?.let or orEmpty.
     */
    private fun meaningfulText(value: String?): String? {
        val clean = value?.trim().orEmpty()
        return clean
            .takeIf { it.isNotBlank() }
            ?.takeUnless { it.equals("null", ignoreCase = true) }
            ?.takeUnless { it.equals("nil", ignoreCase = true) }
            ?.takeUnless { it.equals("nill", ignoreCase = true) }
    }

    /**
     * A blank name falls back to the generic label "Buyer".
     */
    private fun safeText(value: String): String = value.trim().ifBlank { "Buyer" }

    /**
     * Text that fits is returned unchanged. Otherwise a binary search finds the longest prefix
     * that fits in the width left after the ellipsis, trims trailing spaces from it and appends
     * "...".
     */
    private fun fitText(text: String, maxWidth: Float, paint: Paint): String {
        if (text.isBlank()) return ""
        if (paint.measureText(text) <= maxWidth) return text
        val ellipsis = "..."
        val available = maxWidth - paint.measureText(ellipsis)
        if (available <= 0f) return ellipsis

        var low = 0
        var high = text.length
        while (low < high) {
            // Rounding mid up ensures that low = mid always makes progress, so the loop ends with
            // low being the longest fitting length.
            val mid = (low + high + 1) / 2
            if (paint.measureText(text.substring(0, mid)) <= available) {
                low = mid
            } else {
                high = mid - 1
            }
        }
        return text.substring(0, low).trimEnd() + ellipsis
    }

    /**
     * Each call builds a new Paint, which is why drawFooter can change textAlign on its copy
     * without affecting other text.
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
}
