/*
 * Holds composable content lambdas as fields of one object, so each lambda is built once and every
 * caller that reads a field gets the same instance. The receiver scopes limit where each can run:
 * the mode labels inside a Row, the loading text inside a Column, and the spacer inside a lazy
 * list item.
 */
package com.lanrelia.ledger.feature.milkentry

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lanrelia.ledger.R

internal object ComposableSingletons {
    /**
     * A Selected label is the bold text of the chosen mode's button; the other two are the plain
     * text of the button not chosen.
     */
    val receiveMilkSelectedLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.receive_milk), fontWeight = FontWeight.Bold)
    }
    val receiveMilkLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.receive_milk))
    }
    val buyerSaleSelectedLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.buyer_milk_sale_title), fontWeight = FontWeight.Bold)
    }
    val buyerSaleLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.buyer_milk_sale_title))
    }
    /**
     * Shows three dots as a placeholder, padded 18dp, in the theme's large body style.
     */
    val loadingText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "...",
            modifier = Modifier.padding(18.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
    /**
     * Adds 20dp of empty space as its own list item.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
