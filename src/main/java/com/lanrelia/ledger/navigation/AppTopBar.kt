/*
 * Draws the app's primary-colored, centered top bar. It has a title column, a navigation button
 * showing a hand-drawn menu or back arrow, and a pill-shaped sync badge on the trailing side.
 * AppTopBar chooses between the home look and the inner-screen look from its parameters alone; the
 * same showBackButton flag picks both the icon and the callback the button fires. The private
 * helpers draw their shapes on a Canvas using fractions of a 25dp box, and their colors come from
 * the caller.
 */
package com.lanrelia.ledger.navigation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R

@Composable
fun AppTopBar(
    title: String,
    onMenuClick: () -> Unit,
    syncText: String = "Local",
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {}
) {
    // The tagline is only shown on the home screen title
    val isHomeTitle = title == stringResource(R.string.app_name) && !showBackButton
    CenterAlignedTopAppBar(
        title = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(1.dp)) {
                // With maxLines = 1, a long title is cut off instead of making the bar taller.
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = if (isHomeTitle) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium
                )
                if (isHomeTitle) {
                    Text(
                        stringResource(R.string.brand_tagline),
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.82f),
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = if (showBackButton) onBackClick else onMenuClick) {
                // This uses the same flag as onClick, so the back arrow always calls onBackClick
                // and the menu always calls onMenuClick; onBackClick does nothing by default.
                if (showBackButton) BackIcon(MaterialTheme.colorScheme.onPrimary) else MenuIcon(MaterialTheme.colorScheme.onPrimary)
            }
        },
        actions = {
            SyncStatusBadge(syncText)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimary
        )
    )
}

@Composable
private fun SyncStatusBadge(text: String) {
    Surface(
        modifier = Modifier.padding(end = 10.dp),
        shape = RoundedCornerShape(50.dp),
        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.14f)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The dot's color is a fixed constant, so only the text changes with syncText.
            Canvas(Modifier.size(7.dp)) { drawCircle(color = Color(0xFFB9F4D3)) }
            Text(text, color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, style = MaterialTheme.typography.labelMedium)
        }
    }
}

@Composable
private fun MenuIcon(color: Color) {
    Canvas(Modifier.size(25.dp)) {
        val stroke = 2.4.dp.toPx()
        // On the 25dp box, the bars start at 13% (about 3.25dp) and the first two end at 87%
        // (about 21.75dp), leaving equal side margins.
        val inset = size.width * 0.13f
        val end = size.width * 0.87f
        // Three bars; the last one is shorter
        listOf(0.28f, 0.5f, 0.72f).forEachIndexed { index, y ->
            drawLine(
                color = color,
                start = Offset(inset, size.height * y),
                end = Offset(if (index == 2) size.width * 0.68f else end, size.height * y),
                strokeWidth = stroke,
                cap = StrokeCap.Round
            )
        }
    }
}

@Composable
private fun BackIcon(color: Color) {
    // The layout direction is read here because a composition local can't be read inside the
    // Canvas draw lambda, which is not composable.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Canvas(Modifier.size(25.dp)) {
        val stroke = 2.5.dp.toPx()
        val y = size.height * 0.5f
        // The arrow is mirrored for right-to-left layouts
        if (!isRtl) drawLine(color, Offset(size.width * 0.2f, y), Offset(size.width * 0.82f, y), stroke, cap = StrokeCap.Round)
        else drawLine(color, Offset(size.width * 0.8f, y), Offset(size.width * 0.18f, y), stroke, cap = StrokeCap.Round)
        if (!isRtl) {
            // Each arm goes from the tip at 20% width to 43% width and 23% above or below the
            // center. Equal horizontal and vertical offsets give arms at 45 degrees.
            drawLine(color, Offset(size.width * 0.2f, y), Offset(size.width * 0.43f, size.height * 0.27f), stroke, cap = StrokeCap.Round)
            drawLine(color, Offset(size.width * 0.2f, y), Offset(size.width * 0.43f, size.height * 0.73f), stroke, cap = StrokeCap.Round)
        } else {
            // The tip is at 80% and the arm ends at 57%, mirroring 20% and 43%, so the arrow
            // points the other way.
            drawLine(color, Offset(size.width * 0.8f, y), Offset(size.width * 0.57f, size.height * 0.27f), stroke, cap = StrokeCap.Round)
            drawLine(color, Offset(size.width * 0.8f, y), Offset(size.width * 0.57f, size.height * 0.73f), stroke, cap = StrokeCap.Round)
        }
    }
}
