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

/**
 * Each composable lambda is a single shared instance, created once when the object loads rather
 * than on every recomposition.
 */
internal object ComposableSingletons {
    /**
     * lambda1 and lambda2 show the same receive-milk label in bold and plain; lambda3 and lambda4
     * do the same for the buyer sale title.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.receive_milk), fontWeight = FontWeight.Bold)
    }
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.receive_milk))
    }
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.buyer_milk_sale_title), fontWeight = FontWeight.Bold)
    }
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.buyer_milk_sale_title))
    }
    val lambda5: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "...",
            modifier = Modifier.padding(18.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
    /**
     * Adds a fixed 20 dp gap as its own lazy list item.
     */
    val lambda6: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
