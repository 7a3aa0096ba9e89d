/*
 * Shows a screen where the user picks a desired weight on a slider and toggles whether values are
 * labelled in lbs or kg. The slider starts at the current weight, moved by the goal offset in the
 * direction set by the goal type. Whenever the slider calls its thumb, the value is written back
 * to the view model as DesiredWeight. The local isMetric state changes only the labels, which
 * shown() converts from the view model's unit to the chosen one.
 */
package com.renvinex.screens.main.pages.settings.autoGenGoals.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvinex.extensions.convertWeightText
import com.renvinex.screens.onboard.enums.OnBoardGoalType
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.vms.AutoGenerateGoalsVM
import com.renvinex.widgets.PodcastSlider
import com.renvinex.widgets.rememberPodcastSliderState
import com.renvinex.widgets.TextSwitch
import kotlin.math.abs

@Composable
fun AutoGenDesiredWeightView(viewModel: AutoGenerateGoalsVM) {
    // The order matters: onSelect treats index 1 as kg, so swapping these entries would invert the
    // toggle.
    val items = listOf("lbs", "kg")
    // Read from the view model only on first composition. The slider keeps the view model's
    // unit; toggling the switch converts only what is shown, so 75 kg shows as 165.3 lbs.
    var isMetric by remember { mutableStateOf(viewModel.getWeightType() == "kg") }
    // The stored unit is read from the view model on each call, while isMetric is Compose state,
    // so flipping the switch recomposes and relabels both the thumb and the track.
    fun shown(value: Float) = convertWeightText(value, viewModel.getWeightType() == "kg", isMetric)
    Column(
        modifier = Modifier.padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Choose your desired weight?",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp,
        )
        // This spacer and the one at the end share the leftover height equally, so the switch and
        // slider sit centred below the title.
        Spacer(Modifier.weight(1f))
        Box(contentAlignment = Alignment.Center) {
            TextSwitch(
                modifier = Modifier.width(150.dp),
                items = items,
                onSelect = { index -> isMetric = index == 1 },
                selectedIndex = if (isMetric) 1 else 0,
            )
        }
        Surface(modifier = Modifier.fillMaxWidth()) {
            val state =
                rememberPodcastSliderState(
                    when (viewModel.getGoalType()) {
                        // abs ignores the offset's sign and the goal type picks the direction:
                        // weight 80 with offset -5 or 5 starts at 75 here, 85 for GainWeight, and
                        // 80 for any other goal type.
                        OnBoardGoalType.LoseWeight -> viewModel.getWeight() - abs(viewModel.getGoalOffset())
                        OnBoardGoalType.GainWeight -> viewModel.getWeight() + abs(viewModel.getGoalOffset())
                        else -> viewModel.getWeight()
                    },
            )
            // DesiredWeight is saved in the view model's unit, not the displayed one, and there is
            // no separate confirm step.
            PodcastSlider(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                weight = viewModel.getWeight(),
                state = state,
                thumb = { weight ->
                    viewModel.setValue(OnBoardType.DesiredWeight, weight.toString())
                    val desc = shown(weight)
                    Text(
                        text = desc,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.W700,
                        lineHeight = 37.sp,
                    )
                },
                track = { value ->
                    Text(text = shown(value))
                }
            )
        }
        Spacer(Modifier.weight(1.0f))
    }
}
