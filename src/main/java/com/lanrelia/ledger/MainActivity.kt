/*
 * Hosts the App composable: attachBaseContext swaps in the context LanguageManager wraps with the
 * saved language, and every onCreate hands the application context to CloudSyncScheduler's enqueue
 * and schedulePeriodic before setting content.
 */
package com.lanrelia.ledger

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.lanrelia.ledger.core.localization.LanguageManager
import com.lanrelia.ledger.data.sync.CloudSyncScheduler

class MainActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CloudSyncScheduler.enqueue(applicationContext)
        CloudSyncScheduler.schedulePeriodic(applicationContext)
        setContent { App() }
    }
}
