package com.lanrelia.ledger.feature.settings

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanrelia.ledger.R
import com.lanrelia.ledger.core.localization.LanguageManager

/**
 * System default, English or Urdu. The choice is saved through LanguageManager and the activity is
 * recreated, so attachBaseContext applies the new locale (Urdu lays out right to left).
 */
@Composable
fun LanguageScreen() {
    val context = LocalContext.current
    val selected = LanguageManager.getSelectedLanguage(context)
    val options = listOf(
        LanguageManager.LANGUAGE_SYSTEM to R.string.system_default,
        LanguageManager.LANGUAGE_ENGLISH to R.string.english,
        LanguageManager.LANGUAGE_URDU to R.string.urdu,
    )

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.language_description), style = MaterialTheme.typography.bodyMedium)
        Card(modifier = Modifier.fillMaxWidth()) {
            options.forEach { (language, label) ->
                val choose = {
                    if (language != selected) {
                        LanguageManager.saveLanguage(context, language)
                        (context as? Activity)?.recreate()
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = choose).padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = language == selected, onClick = choose)
                    Text(stringResource(label), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}
