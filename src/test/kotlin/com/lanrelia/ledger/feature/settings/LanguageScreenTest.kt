package com.lanrelia.ledger.feature.settings

import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.R
import com.lanrelia.ledger.core.localization.LanguageManager
import com.lanrelia.ledger.resetDatabaseProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageScreenTest {
    // Robolectric starts no content providers, so WorkManager (started by the manifest's
    // InitializationProvider in the app) is set up before the activity is launched.
    @get:Rule(order = 0)
    val workManager = object : ExternalResource() {
        override fun before() = WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
    private val startLocale = Locale.getDefault()

    @After
    fun restoreLocaleAndDatabase() {
        Locale.setDefault(startLocale)
        resetDatabaseProvider()
    }

    @Test
    fun choosingUrduRecreatesTheActivityInUrdu() {
        rule.onRoot().performTouchInput { swipeRight() }
        rule.onNodeWithText(rule.activity.getString(R.string.settings)).performScrollTo().performClick()
        rule.onNodeWithText(rule.activity.getString(R.string.language)).performScrollTo().performClick()
        val first = rule.activity
        rule.onNodeWithText(rule.activity.getString(R.string.urdu)).performClick()
        rule.waitForIdle()

        assertEquals(LanguageManager.LANGUAGE_URDU, LanguageManager.getSelectedLanguage(rule.activity))
        assertNotSame(first, rule.activity)
        assertEquals(View.LAYOUT_DIRECTION_RTL, rule.activity.resources.configuration.layoutDirection)
        rule.onNodeWithText("ایپ کی زبان منتخب کریں").assertExists()
        // Each create asks for the sync again; the unique work keeps one periodic request.
        assertEquals(1, WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork("cloud_sync_periodic").get().size)
    }
}
