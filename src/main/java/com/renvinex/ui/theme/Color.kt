/*
 * Named colours shared across the screens. For example, pickers and choice boxes draw a selected
 * item in black with white text and the rest in grey.
 */
package com.renvinex.ui.theme

import androidx.compose.ui.graphics.Color

val black = Color(0xFF000000)
val white = Color(0xFFFFFFFF)
val grey = Color(0xFFF4F4F6)
val darkGrey = Color(0xFFB0B0B8)
val darker = Color(0xFFEDEDF0)
val borderStroke = Color(0xFFE3E3E8)
val smallText = Color(0xFF707078)
val blue = Color(0xFF3F7CF4)
val lightBlue = Color(0xFF5B8DEF)
val orange = Color(0xFFF0A033)
val red = Color(0xFFE5533D)
val AccentColor = Color(0xFF3F7CF4)
val ViralTextPrimary = Color(0xFF1C1C1E)
