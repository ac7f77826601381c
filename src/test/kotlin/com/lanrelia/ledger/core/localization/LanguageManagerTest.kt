package com.lanrelia.ledger.core.localization

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageManagerTest {
    @Test
    fun savedChoiceDecidesTheLocaleOfTheWrappedContext() {
        val context: Context = ApplicationProvider.getApplicationContext()
        assertEquals(LanguageManager.LANGUAGE_SYSTEM, LanguageManager.getSelectedLanguage(context))
        assertSame(context, LanguageManager.wrapContext(context))

        LanguageManager.saveLanguage(context, LanguageManager.LANGUAGE_URDU)
        val configuration = LanguageManager.wrapContext(context).resources.configuration
        assertEquals("ur", configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, configuration.layoutDirection)

        LanguageManager.saveLanguage(context, "fr")
        assertEquals(LanguageManager.LANGUAGE_SYSTEM, LanguageManager.getSelectedLanguage(context))
    }
}
