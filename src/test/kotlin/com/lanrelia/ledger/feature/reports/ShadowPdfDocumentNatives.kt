package com.lanrelia.ledger.feature.reports

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test shadow: Robolectric has no PdfDocument natives, so the document writes only a PDF header
 * while its pages draw on Robolectric's canvas.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocumentNatives {
    @Implementation
    protected fun nativeCreateDocument(): Long = 1L

    @Implementation
    protected fun nativeClose(document: Long) = Unit

    @Implementation
    protected fun nativeFinishPage(document: Long) = Unit

    @Implementation
    protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) = out.write("%PDF-1.4\n".toByteArray())

    companion object {
        @JvmStatic
        @Implementation
        fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long =
            Canvas::class.java.getMethod("getNativeCanvasWrapper").invoke(Canvas()) as Long
    }
}
