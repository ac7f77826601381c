/*
 * Draws each CashIcon on a Canvas using two local helpers that turn fractional coordinates into
 * pixels: one for round-capped lines and one for outlined rounded boxes. Every stroke shares one
 * width tied to the canvas width, so the icons scale with whatever size the modifier gives.
 */
package com.lanrelia.ledger.feature.cashbook

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws a cash book icon from plain lines and shapes, like the top bar's icons; coordinates are
 * fractions of the canvas.
 */
@Composable
internal fun CashGlyph(icon: CashIcon, tint: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // The stroke is 9% of the width, about 2dp on a 22dp canvas, and the same value is the box
        // corner radius.
        val w = size.width * 0.09f
        // x fractions scale by width and y fractions by height, so a non-square canvas stretches
        // shapes while the stroke follows width only.
        fun line(x1: Float, y1: Float, x2: Float, y2: Float) = drawLine(
            tint, Offset(size.width * x1, size.height * y1), Offset(size.width * x2, size.height * y2), w, StrokeCap.Round
        )
        fun box(x: Float, y: Float, bw: Float, bh: Float) = drawRoundRect(
            tint, Offset(size.width * x, size.height * y), Size(size.width * bw, size.height * bh),
            CornerRadius(w, w), style = Stroke(w)
        )
        when (icon) {
            // The filled dot has a radius of 0.8 stroke widths and sits near the body's right
            // edge.
            CashIcon.Wallet -> { box(0.12f, 0.25f, 0.76f, 0.55f); drawCircle(tint, w * 0.8f, Offset(size.width * 0.68f, size.height * 0.52f)) }
            CashIcon.Calendar -> { box(0.15f, 0.2f, 0.7f, 0.65f); line(0.15f, 0.4f, 0.85f, 0.4f); line(0.35f, 0.12f, 0.35f, 0.26f); line(0.65f, 0.12f, 0.65f, 0.26f) }
            // An arrow into (in) or out of (out) a tray line at the bottom.
            CashIcon.CashIn, CashIcon.CashOut -> {
                // In runs downward from 0.12 to a tip at 0.6; out runs upward from 0.6 to a tip at
                // 0.12.
                val (tail, tip) = if (icon == CashIcon.CashIn) 0.12f to 0.6f else 0.6f to 0.12f
                // Barbs start 0.2 behind the tip: at 0.4 for in and 0.32 for out.
                val back = if (icon == CashIcon.CashIn) tip - 0.2f else tip + 0.2f
                line(0.5f, tail, 0.5f, tip); line(0.3f, back, 0.5f, tip); line(0.7f, back, 0.5f, tip); line(0.18f, 0.84f, 0.82f, 0.84f)
            }
            CashIcon.Expense -> { box(0.22f, 0.12f, 0.56f, 0.76f); line(0.36f, 0.35f, 0.64f, 0.35f); line(0.36f, 0.52f, 0.64f, 0.52f); line(0.36f, 0.69f, 0.54f, 0.69f) }
            // Two opposite arrows: the upper line carries its barb at the right end, the lower
            // line at the left end.
            CashIcon.Transactions -> { line(0.2f, 0.32f, 0.8f, 0.32f); line(0.62f, 0.18f, 0.8f, 0.32f); line(0.8f, 0.68f, 0.2f, 0.68f); line(0.38f, 0.82f, 0.2f, 0.68f) }
        }
    }
}

