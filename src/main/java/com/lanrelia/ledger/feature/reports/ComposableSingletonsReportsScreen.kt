/*
 * Holds five composable label lambdas for the reports screen, each built once as a property of
 * this object so callers reuse one instance. Every label reads its text through stringResource, so
 * it follows the current locale. Three take RowScope as receiver for row-shaped content slots, and
 * two take no receiver for plain slots.
 */
package com.lanrelia.ledger.feature.reports

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

object `ComposableSingletons$ReportsScreenKt` {
    internal val okLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.reports_ok), modifier = Modifier)
    }

    /**
     * Draws a 20dp export glyph tinted with the theme's onPrimary color, then bold text whose two
     * leading spaces keep a gap after the glyph.
     */
    internal val exportPdfLabel: @Composable RowScope.() -> Unit = {
        ReportGlyph(
            icon = ReportIcon.Export,
            tint = MaterialTheme.colorScheme.onPrimary,
            modifier = Modifier.size(20.dp),
        )
        Text(
            text = "  ${stringResource(R.string.reports_export_pdf)}",
            modifier = Modifier,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val startDateLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.reports_start_date),
            modifier = Modifier,
        )
    }

    internal val endDateLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.reports_end_date),
            modifier = Modifier,
        )
    }

    internal val applyDateRangeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.reports_apply_date_range),
            modifier = Modifier,
        )
    }
}
