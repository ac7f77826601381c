/*
 * Defines the app's palette as top-level Compose Color constants, each a 32-bit ARGB literal whose
 * leading 0xFF byte makes it fully opaque. Several names are aliases rather than new values: the
 * DairyGreen group reuses the MilkBlue constants, and SyncSuccess and SyncError reuse SuccessGreen
 * and LossRed. Theme.kt reads these constants when it builds its light and dark colour schemes.
 */
package com.lanrelia.ledger.ui.theme

import androidx.compose.ui.graphics.Color

val MilkBlue = Color(0xFF0B7A4B)
val MilkBlueDark = Color(0xFF075936)
val MilkBlueLight = Color(0xFFDDF5E8)

val DairyTeal = Color(0xFF189462)
val DairyTealDark = Color(0xFF0E6845)
val DairyTealLight = Color(0xFFE5F7EE)

/**
 * These aliases hold the same values as MilkBlue, MilkBlueDark and MilkBlueLight, so editing those
 * also changes the light scheme's primary and container roles.
 */
val DairyGreen = MilkBlue
val DairyGreenDark = MilkBlueDark
val DairyGreenDeep = Color(0xFF06452E)
val DairyGreenSoft = MilkBlueLight
val DairyMint = Color(0xFF34A873)
val DairyMintSoft = Color(0xFFEDF9F3)

// Action accents + states
val InfoBlue = Color(0xFF2878C8)
/**
 * Light scheme uses InfoBlueContainer as tertiaryContainer and LossRedContainer as errorContainer.
 */
val InfoBlueContainer = Color(0xFFE4F0FD)
val SuccessGreen = Color(0xFF198754)
val SuccessGreenContainer = Color(0xFFDDF4E7)

val PaymentAmber = Color(0xFFD98714)
val PaymentAmberContainer = Color(0xFFFFEFD5)
val ExpenseOrange = Color(0xFFC86A2A)
val ExpenseOrangeContainer = Color(0xFFFFE8D9)
val LossRed = Color(0xFFB8444C)
val LossRedContainer = Color(0xFFFFE2E5)
val RosePink = Color(0xFFD95169)
val RosePinkContainer = Color(0xFFFFE8EC)

val AppBackgroundLight = Color(0xFFF7FAF8)
val AppSurfaceLight = Color(0xFFFFFFFF)
val AppSurfaceVariantLight = Color(0xFFF0F5F2)
val SurfaceGreenTintLight = Color(0xFFF1F8F4)
val SurfaceWarmLight = Color(0xFFFFFAF2)
val SurfaceBlueLight = Color(0xFFEDF6FF)
val SurfaceRoseLight = Color(0xFFFFF0F2)
val TextPrimaryLight = Color(0xFF123A2A)
val TextSecondaryLight = Color(0xFF64756C)
val BorderLight = Color(0xFFD8E6DD)

/**
 * Dark scheme takes only background, surface, text and border values from here; its accent roles
 * use inline literals instead.
 */
val AppBackgroundDark = Color(0xFF0B1410)
val AppSurfaceDark = Color(0xFF132019)
val AppSurfaceVariantDark = Color(0xFF1A2A21)
val TextPrimaryDark = Color(0xFFF0F7F3)
val TextSecondaryDark = Color(0xFFB2C4BA)
val BorderDark = Color(0xFF30473A)

/**
 * Two of the four sync states are aliases, so they change whenever SuccessGreen or LossRed change.
 */
val SyncSuccess = SuccessGreen
val SyncPending = Color(0xFFB87814)
val SyncOffline = Color(0xFF6E7B74)
val SyncError = LossRed
