/*
 * Draws a navigation bar with one item per model, in list order, and marks the item whose index
 * equals currentIndex. The bar keeps no selection of its own: taps only call back, and the caller
 * must change currentIndex for the highlight to move.
 */
package com.renvinex.screens.main.widgets

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.renvinex.models.BottomNavModel
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.darkGrey
import com.renvinex.ui.theme.grey

/**
 * onSelect gets the index of a tapped page other than the current one; tapping the current page
 * calls onReselect.
 */
@Composable
fun BottomNav(
    currentIndex: Int,
    items: List<BottomNavModel>,
    onSelect: (Int) -> Unit,
    onReselect: () -> Unit,
) {
    NavigationBar(containerColor = Color.White) {
        // The index passed to onSelect is the item's position in items, so items and currentIndex
        // must use the same order.
        items.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = index == currentIndex,
                onClick = { if (index == currentIndex) onReselect() else onSelect(index) },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(item.label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = black,
                    selectedTextColor = black,
                    indicatorColor = grey,
                    unselectedIconColor = darkGrey,
                    unselectedTextColor = darkGrey,
                ),
            )
        }
    }
}
