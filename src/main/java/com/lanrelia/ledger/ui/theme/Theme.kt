/*
 * Builds fixed light and dark Material 3 colour schemes from the palette and wraps content in
 * MaterialTheme with them, Typography and DairyKhataShapes. LanreLiaLedgerTheme chooses a scheme
 * from darkTheme, which defaults to the system setting. After each successful composition outside
 * edit mode it also recolours the host window's status and navigation bars to match that scheme.
 */
package com.lanrelia.ledger.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Roles not named here keep the defaults from lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
    primary = DairyGreen,
    onPrimary = Color.White,
    primaryContainer = DairyGreenSoft,
    onPrimaryContainer = DairyGreenDark,
    secondary = DairyMint,
    onSecondary = Color.White,
    secondaryContainer = DairyMintSoft,
    onSecondaryContainer = DairyGreenDeep,
    tertiary = InfoBlue,
    onTertiary = Color.White,
    tertiaryContainer = InfoBlueContainer,
    onTertiaryContainer = Color(0xFF174A78),
    background = AppBackgroundLight,
    onBackground = TextPrimaryLight,
    surface = AppSurfaceLight,
    onSurface = TextPrimaryLight,
    surfaceVariant = AppSurfaceVariantLight,
    onSurfaceVariant = TextSecondaryLight,
    error = LossRed,
    onError = Color.White,
    errorContainer = LossRedContainer,
    onErrorContainer = Color(0xFF7A222A),
    outline = BorderLight,
    outlineVariant = BorderLight,
    surfaceContainer = AppSurfaceVariantLight,
    surfaceContainerHigh = Color(0xFFEAF2ED),
    surfaceContainerLow = Color(0xFFFAFCFB)
)

/**
 * surfaceContainerLow equals surface, so low containers do not stand out from the surface in dark
 * mode.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF73D3A2),
    onPrimary = Color(0xFF003823),
    primaryContainer = Color(0xFF0B5A39),
    onPrimaryContainer = Color(0xFFC8F5DC),
    secondary = Color(0xFF8CDDB7),
    onSecondary = Color(0xFF003824),
    secondaryContainer = Color(0xFF14583C),
    onSecondaryContainer = Color(0xFFD2F6E3),
    tertiary = Color(0xFFA9CCF4),
    onTertiary = Color(0xFF093256),
    tertiaryContainer = Color(0xFF1B4B76),
    onTertiaryContainer = Color(0xFFD7E9FC),
    background = AppBackgroundDark,
    onBackground = TextPrimaryDark,
    surface = AppSurfaceDark,
    onSurface = TextPrimaryDark,
    surfaceVariant = AppSurfaceVariantDark,
    onSurfaceVariant = TextSecondaryDark,
    error = Color(0xFFFFB3B8),
    onError = Color(0xFF680012),
    errorContainer = Color(0xFF8D1E2C),
    onErrorContainer = Color(0xFFFFDADB),
    outline = BorderDark,
    outlineVariant = BorderDark,
    surfaceContainer = AppSurfaceVariantDark,
    surfaceContainerHigh = Color(0xFF24362B),
    surfaceContainerLow = AppSurfaceDark
)

@Composable
fun LanreLiaLedgerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val view = LocalView.current

    // In layout preview isInEditMode is true and there is no Activity window, so the bar styling
    // is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bar colours are set again
        // whenever darkTheme changes.
        SideEffect {
            // Requires the view's context to be an Activity; otherwise this cast throws
            // ClassCastException.
            val window = (view.context as Activity).window
            val controller = WindowCompat.getInsetsController(window, view)
            @Suppress("DEPRECATION")
            window.statusBarColor = colorScheme.primary.toArgb()
            window.navigationBarColor = colorScheme.surface.toArgb()
            // False in both modes, so the status bar icon style does not follow darkTheme even
            // though the bar colour does.
            controller.isAppearanceLightStatusBars = false
            // Navigation bar uses the surface colour, so dark icons are requested in light mode
            // and light icons in dark mode.
            controller.isAppearanceLightNavigationBars = !darkTheme
        }
    }

    // Descendants read these values through MaterialTheme.colorScheme, typography and shapes.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        shapes = DairyKhataShapes,
        content = content
    )
}
