/*
 * One bottom navigation tab: its label, its icon and the main page it opens.
 */
package com.renvinex.models

import androidx.compose.ui.graphics.vector.ImageVector
import com.renvinex.screens.main.enums.MainPageType

data class BottomNavModel(
    val label: String,
    val icon: ImageVector,
    val type: MainPageType
)
