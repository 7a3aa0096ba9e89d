/*
 * Draws a rounded row of equal-width text segments and highlights the one at selectedIndex with
 * white text on black. It keeps no state: a tap only calls onSelect with the segment's index, and
 * the caller must pass that index back as selectedIndex for the highlight to move.
 */
package com.renvinex.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white

/**
 * A segmented switch: one item is selected at a time, and tapping another reports its index.
 */
@Composable
fun TextSwitch(
    modifier: Modifier = Modifier,
    items: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    Row(modifier.background(grey, RoundedCornerShape(20.dp)).padding(4.dp)) {
        // An index outside items highlights nothing, and tapping the selected segment reports its
        // index again.
        items.forEachIndexed { index, item ->
            val selected = index == selectedIndex
            // weight(1f) splits the row evenly, so segments match in width whatever their text;
            // the background comes before the padding, so the highlight covers the padded area
            // too.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(if (selected) black else Color.Transparent, RoundedCornerShape(16.dp))
                    .clickable { onSelect(index) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(item, color = if (selected) white else black, fontWeight = FontWeight.W600)
            }
        }
    }
}
