// Stand-in for the wheel picker library: a vertical wheel of texts that snaps one row into the
// middle, behind which the selector is drawn, and reports the snapped index when scrolling ends.
package com.appsaint.wheelpicker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull

class SelectorProperties internal constructor(
    val shape: Shape,
    val color: Color,
    val border: BorderStroke?
)

object WheelPickerDefaults {
    fun selectorProperties(
        shape: Shape = RectangleShape,
        color: Color = Color.LightGray,
        border: BorderStroke? = null,
    ) = SelectorProperties(shape, color, border)
}

/**
 * startIndex is the row shown in the middle at first (a negative one shows the first row).
 * onScrollFinished gets the index of the middle row each time a scroll comes to rest on another
 * row than before; nothing is reported before the first scroll.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    startIndex: Int = 0,
    size: DpSize = DpSize(128.dp, 128.dp),
    texts: List<String>,
    rowCount: Int = 3,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onScrollFinished: (snappedIndex: Int) -> Unit = {},
) {
    val rowHeight = size.height / rowCount
    val state = rememberLazyListState(initialFirstVisibleItemIndex = startIndex.coerceAtLeast(0))
    val report by rememberUpdatedState(onScrollFinished)
    val restingIndex by remember { derivedStateOf { if (state.isScrollInProgress) null else state.firstVisibleItemIndex } }
    LaunchedEffect(state) {
        snapshotFlow { restingIndex }.filterNotNull().distinctUntilChanged().drop(1).collect { report(it) }
    }
    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .background(selectorProperties.color, selectorProperties.shape)
                .then(selectorProperties.border?.let { Modifier.border(it, selectorProperties.shape) } ?: Modifier)
        )
        LazyColumn(
            state = state,
            flingBehavior = rememberSnapFlingBehavior(state),
            contentPadding = PaddingValues(vertical = rowHeight * (rowCount / 2)),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.size(size),
        ) {
            items(texts) { text ->
                Box(Modifier.height(rowHeight), contentAlignment = Alignment.Center) {
                    Text(text)
                }
            }
        }
    }
}
