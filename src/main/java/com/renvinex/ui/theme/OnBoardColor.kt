/*
 * Black here holds the same value as black in Color.kt.
 */
package com.renvinex.ui.theme

import androidx.compose.ui.graphics.Color

// Colours of the onboarding's rating page.
val Black = Color(0xFF000000)
val OnBoardStarColor = Color(0xFFF5B301)
