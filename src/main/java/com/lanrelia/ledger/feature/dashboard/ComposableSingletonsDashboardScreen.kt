package com.lanrelia.ledger.feature.dashboard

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

// Button content for the milk entry action: icon followed by the bold label.
internal val milkEntryButtonContent: @Composable RowScope.() -> Unit = {
    DashboardGlyph(
        icon = DashboardIcon.MilkIn,
        tint = MaterialTheme.colorScheme.onPrimary,
        modifier = Modifier.size(22.dp)
    )
    Text(
        text = "  " + stringResource(R.string.milk_entry),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}
