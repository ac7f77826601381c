/*
 * Draws each DashboardIcon on a Canvas using local helpers for lines, outlined boxes, rings, a
 * person figure and a tray arrow, all working in fractions of the canvas. Compound icons are built
 * from these helpers: Buyers is two person figures, and MilkIn and MilkOut share one arrow. The
 * Calendar, Expense and arrow drawings match CashGlyph's line for line, and the stroke width is
 * again 9% of the canvas width.
 */
package com.lanrelia.ledger.feature.dashboard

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
 * Draws a dashboard icon from plain lines and shapes, like the top bar's icons; coordinates are
 * fractions of the canvas.
 */
@Composable
internal fun DashboardGlyph(icon: DashboardIcon, tint: Color, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val w = size.width * 0.09f
        fun line(x1: Float, y1: Float, x2: Float, y2: Float) = drawLine(
            tint, Offset(size.width * x1, size.height * y1), Offset(size.width * x2, size.height * y2), w, StrokeCap.Round
        )
        fun box(x: Float, y: Float, bw: Float, bh: Float) = drawRoundRect(
            tint, Offset(size.width * x, size.height * y), Size(size.width * bw, size.height * bh),
            CornerRadius(w, w), style = Stroke(w)
        )
        // The ring is outlined, not filled. Its radius scales with width only, while its centre
        // scales per axis.
        fun ring(x: Float, y: Float, r: Float) = drawCircle(tint, size.width * r, Offset(size.width * x, size.height * y), style = Stroke(w))
        // A head over shoulders, centred at x.
        fun person(x: Float) {
            ring(x, 0.32f, 0.14f)
            // A 180-degree start with a 180-degree sweep draws the top half of an oval spanning
            // 0.58 to 1.08 of the height. The shoulders therefore run from 0.58 down to 0.83, and
            // the half that would leave the canvas is never drawn.
            drawArc(tint, 180f, 180f, false, Offset(size.width * (x - 0.26f), size.height * 0.58f), Size(size.width * 0.52f, size.height * 0.5f), style = Stroke(w))
        }
        // An arrow into (down) or out of (up) a tray line at the bottom.
        fun arrow(down: Boolean) {
            // Down gives tail 0.12, tip 0.6 and barbs at 0.4; up gives tail 0.6, tip 0.12 and
            // barbs at 0.32.
            val (tail, tip) = if (down) 0.12f to 0.6f else 0.6f to 0.12f
            val back = if (down) tip - 0.2f else tip + 0.2f
            line(0.5f, tail, 0.5f, tip); line(0.3f, back, 0.5f, tip); line(0.7f, back, 0.5f, tip); line(0.18f, 0.84f, 0.82f, 0.84f)
        }
        when (icon) {
            DashboardIcon.Calendar -> { box(0.15f, 0.2f, 0.7f, 0.65f); line(0.15f, 0.4f, 0.85f, 0.4f); line(0.35f, 0.12f, 0.35f, 0.26f); line(0.65f, 0.12f, 0.65f, 0.26f) }
            DashboardIcon.MilkIn -> arrow(down = true)
            DashboardIcon.MilkOut -> arrow(down = false)
            DashboardIcon.CashIn -> { ring(0.5f, 0.5f, 0.36f); line(0.5f, 0.32f, 0.5f, 0.68f); line(0.32f, 0.5f, 0.68f, 0.5f) }
            DashboardIcon.Expense -> { box(0.22f, 0.12f, 0.56f, 0.76f); line(0.36f, 0.35f, 0.64f, 0.35f); line(0.36f, 0.52f, 0.64f, 0.52f); line(0.36f, 0.69f, 0.54f, 0.69f) }
            DashboardIcon.Suppliers -> person(0.5f)
            // Each figure's shoulders are 0.52 wide, so figures centred at 0.34 and 0.68 overlap
            // between 0.42 and 0.60.
            DashboardIcon.Buyers -> { person(0.34f); person(0.68f) }
            // An outlined book with a spine line at 0.36 and a short title line.
            DashboardIcon.CashBook -> { box(0.18f, 0.14f, 0.64f, 0.72f); line(0.36f, 0.14f, 0.36f, 0.86f); line(0.48f, 0.38f, 0.7f, 0.38f) }
            DashboardIcon.Reports -> { line(0.28f, 0.82f, 0.28f, 0.55f); line(0.5f, 0.82f, 0.5f, 0.2f); line(0.72f, 0.82f, 0.72f, 0.42f) }
            // A larger body box with a smaller lid box above it.
            DashboardIcon.Stock -> { box(0.26f, 0.34f, 0.48f, 0.54f); box(0.38f, 0.12f, 0.24f, 0.2f) }
            // Each end of the slash is 0.24 from the centre on both axes, about 0.34 away, so on a
            // square canvas it just meets the ring.
            DashboardIcon.Spoilage -> { ring(0.5f, 0.5f, 0.34f); line(0.26f, 0.74f, 0.74f, 0.26f) }
        }
    }
}
