/*
 * Lets the user choose a desired weight on a slider. The slider always works in the unit chosen on
 * the height and weight page. The lbs/kg switch only changes the unit of the numbers drawn,
 * through convertWeight and convertWeightText. While the thumb is drawn, it writes the value under
 * it to the view model as the DesiredWeight answer.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.renvinex.extensions.convertWeight
import com.renvinex.extensions.convertWeightText
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.vms.OnBoardVM
import com.renvinex.widgets.PodcastSlider
import com.renvinex.widgets.TextSwitch
import com.renvinex.widgets.rememberPodcastSliderState

@Composable
fun DesiredWeightView(viewModel: OnBoardVM) {
    // Index 0 is lbs and index 1 is kg, which is why the switch maps index 1 to metric.
    val items = listOf("lbs", "kg")
    // Remembered for this page's composition and never written back to the view model, so the
    // choice affects display only.
    var isMetric by remember { mutableStateOf(viewModel.weightType == "kg") }
    // The slider keeps the unit of the height and weight page; the switch converts what is shown.
    fun shown(value: Float) = convertWeight(value, viewModel.weightType == "kg", isMetric)
    // The current weight from the height and weight page, in that page's unit. The slider gets it
    // as its reference.
    val weight = viewModel.heightWeightResult.weight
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
        // The two equal spacers centre the switch and slider in the space below the title.
        Spacer(Modifier.weight(1f))
        TextSwitch(
            modifier = Modifier.width(150.dp),
            items = items,
            onSelect = { isMetric = it == 1 },
            selectedIndex = if (isMetric) 1 else 0,
        )
        // Starts at the desired weight chosen before, or at the current weight.
        val state = rememberPodcastSliderState(weight + viewModel.goalOffset)
        // The thumb gets the slider's value in the stored unit and stores it as text each time it
        // is drawn, so the answer always matches the thumb. Track labels drop the fraction: a
        // shown 70.9 becomes 70.
        PodcastSlider(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            weight = weight,
            state = state,
            thumb = { desired ->
                viewModel.setValue(OnBoardType.DesiredWeight, desired.toString())
                Text(
                    text = convertWeightText(desired, viewModel.weightType == "kg", isMetric),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 37.sp,
                )
            },
            track = { Text(text = "${shown(it).toInt()}") }
        )
        Spacer(Modifier.weight(1f))
    }
}
