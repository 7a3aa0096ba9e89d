/*
 * Draws a horizontal weight ruler whose value changes by dragging and by accessibility actions.
 * PodcastSliderState keeps the raw drag position as Compose state, and value rounds it to halves.
 * The slider reads value for the thumb, the labels and the semantics, so all of them redraw
 * together. The remembered state outlives recompositions, while the range is recomputed from
 * weight each time.
 */
package com.renvinex.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import com.renvinex.ui.theme.black
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * The value of a PodcastSlider, in steps of 0.5.
 */
class PodcastSliderState(initial: Float) {
    /**
     * Kept unrounded, so many small drags add up instead of each one rounding away.
     */
    internal var position by mutableFloatStateOf(initial)
    /**
     * Rounds to the nearest half: 72.3 doubles to 144.6, rounds to 145 and gives 72.5.
     */
    val value: Float get() = (position * 2).roundToInt() / 2f
}

/**
 * remember has no key, so a later initial is ignored once the state exists.
 */
@Composable
fun rememberPodcastSliderState(initial: Float): PodcastSliderState = remember { PodcastSliderState(initial) }

/**
 * A ruler dragged sideways under a fixed mark, from half to twice weight. thumb shows the value
 * under the mark, and track labels the whole numbers around it.
 */
@Composable
fun PodcastSlider(
    modifier: Modifier = Modifier,
    weight: Float,
    state: PodcastSliderState,
    thumb: @Composable (Float) -> Unit,
    track: @Composable (Float) -> Unit,
) {
    // For weight 80 this is 40..160.
    val range = weight / 2..weight * 2
    // Each 40 px of drag moves the value by one, and dragging right lowers it, so the ruler moves
    // under the mark: a drag of +80 px from 80 gives 78.
    val dragState = rememberDraggableState { delta ->
        state.position = (state.position - delta / 40f).coerceIn(range)
    }
    Column(
        modifier = modifier.semantics {
            progressBarRangeInfo = ProgressBarRangeInfo(state.value, range)
            // Accessibility services set the raw position, clamped the same way, and the action
            // reports itself handled.
            setProgress { state.position = it.coerceIn(range); true }
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        thumb(state.value)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .draggable(dragState, Orientation.Horizontal),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The fixed mark, centred over the ruler; the label row starts 44dp down, 4dp below
            // the mark's 40dp height.
            Box(Modifier.width(2.dp).height(40.dp).background(black))
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 44.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // Five labels centred on the whole part of the value: 72.5 gives 70 to 74.
                val middle = floor(state.value)
                for (step in -2..2) {
                    track(middle + step)
                }
            }
        }
    }
}
