/*
 * Keeps the chosen app language in private shared preferences and applies it to contexts.
 * saveLanguage narrows the value to English, Urdu or system. wrapContext reads it back and builds
 * a context whose configuration carries that locale, so it has to run where a base context is
 * attached.
 */
package com.lanrelia.ledger.core.localization

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageManager {
    private const val PREFS_NAME = "app_language_preferences"
    private const val KEY_LANGUAGE = "selected_language"

    const val LANGUAGE_SYSTEM = "system"
    const val LANGUAGE_ENGLISH = "en"
    const val LANGUAGE_URDU = "ur"

    fun getSelectedLanguage(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // With no saved key the default already gives system; the elvis only covers a stored null.
        return prefs.getString(KEY_LANGUAGE, LANGUAGE_SYSTEM) ?: LANGUAGE_SYSTEM
    }

    fun saveLanguage(context: Context, language: String) {
        // Any other code, such as "fr", is stored as system instead of being rejected.
        val supported = when (language) {
            LANGUAGE_ENGLISH -> LANGUAGE_ENGLISH
            LANGUAGE_URDU -> LANGUAGE_URDU
            else -> LANGUAGE_SYSTEM
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANGUAGE, supported)
            .apply()
    }

    fun wrapContext(context: Context): Context {
        val language = getSelectedLanguage(context)
        // System returns the context unchanged, so the device locale applies, and puts the
        // process-wide default back to it after an earlier forced language.
        if (language == LANGUAGE_SYSTEM) return context.also { Locale.setDefault(it.resources.configuration.locales[0]) }

        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Taking layout direction from the locale lays Urdu out right to left.
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }
}
