/*
 * Builds the onboarding page where the user picks height and weight on scroll wheels, in metric or
 * imperial units chosen by a switch. HeightAndWeightView holds the unit flag and a working result
 * model, and shows MetricView or ImperialView. Each of those connects two picker composables,
 * whose scroll-end callbacks return the text of the picked entry. The callbacks parse that text
 * into a number, copy it with the unit flag into the working model, and write the whole model to
 * the view model under OnBoardType.HeightAndWeight.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.appsaint.wheelpicker.WheelPickerDefaults
import com.appsaint.wheelpicker.WheelTextPicker
import com.renvinex.extensions.toFeetInchHeight
import com.renvinex.models.OnBoardHeightWeightResultModel
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.darkGrey
import com.renvinex.ui.theme.white
import com.renvinex.vms.OnBoardVM

@Composable
fun HeightAndWeightView(
    viewModel: OnBoardVM,
) {
    // Read once, when the page first composes, so the switch opens on the unit last stored. The
    // cast assumes the stored HeightAndWeight value is an OnBoardHeightWeightResultModel.
    val isMetric = remember {
        mutableStateOf((viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel).isMetric)
    }
    // Starts from a default model, not the stored one, and again after each unit flip, so that
    // no pick mixes units. Every pick copies into it and writes the whole model back, so a field
    // not yet picked in this unit is sent with the default's value.
    val localValue = remember(isMetric.value) {
        mutableStateOf(
            OnBoardHeightWeightResultModel()
        )
    }


    Column(
        modifier = Modifier.padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Height & Weight",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 37.sp
        )

        Text(
            text = "This will be used to calibrate your custom plan.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp
        )

        // Together with the weighted spacer at the bottom, this splits the leftover height evenly,
        // so the switch, labels and wheels sit in the vertical middle.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(25.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Imperial",
                color = if (!isMetric.value) black else darkGrey,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 23.sp
            )

            // Checked means metric. Flipping the switch only changes the local flag, and nothing
            // reaches the view model until a wheel in the new unit finishes a scroll.
            Switch(
                checked = isMetric.value,
                onCheckedChange = { isChecked ->
                    isMetric.value = isChecked
                },
                colors = SwitchDefaults.colors(
                    uncheckedThumbColor = white,
                    uncheckedTrackColor = darkGrey,
                    uncheckedBorderColor = darkGrey,
                )
            )

            Text(
                text = "Metric",
                color = if (isMetric.value) black else darkGrey,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 23.sp
            )
        }

        Row(
            modifier = Modifier
                .padding(vertical = 25.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "Height",
                color = black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
            )

            Text(
                text = "Weight",
                color = black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp
            )
        }

        // Switching branches removes the other unit's pickers from composition. Their remembered
        // wheel positions are dropped, so they reopen at their start indexes when shown again.
        if (isMetric.value) {
            MetricView(viewModel, localValue)
        } else {
            ImperialView(viewModel, localValue)
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun ImperialView(
    viewModel: OnBoardVM,
    selectedResult: MutableState<OnBoardHeightWeightResultModel>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // The height text is the feet entry and the inch entry joined by a space, and
        // toFeetInchHeight turns it into the stored height. isMetric is set on every copy, so the
        // model's flag matches the unit of the numbers just written.
        ImperialHeightView(viewModel) {
            selectedResult.value = selectedResult.value.copy(
                isMetric = false,
                height = it.toFeetInchHeight(),
            )
            // This writes the full model, so the weight field goes along too, holding the last
            // weight picked in this unit or the default.
            viewModel.setValue(OnBoardType.HeightAndWeight, selectedResult.value)
        }

        // An entry such as "150 lb" gives a weight of 150.0.
        ImperialWeightView(viewModel) {
            selectedResult.value = selectedResult.value.copy(
                isMetric = false,
                weight = removeAndFloat(it, "lb"),
            )
            viewModel.setValue(OnBoardType.HeightAndWeight, selectedResult.value)
        }
    }
}


@Composable
fun MetricView(
    viewModel: OnBoardVM,
    selectedResult: MutableState<OnBoardHeightWeightResultModel>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // Metric height is stored as the centimetre number itself, with no conversion, unlike the
        // imperial path.
        MetricHeightView(viewModel) {
            selectedResult.value = selectedResult.value.copy(
                isMetric = true,
                height = removeAndFloat(it, "cm"),
            )
            viewModel.setValue(OnBoardType.HeightAndWeight, selectedResult.value)
        }

        MetricWeightView(viewModel) {
            selectedResult.value = selectedResult.value.copy(
                isMetric = true,
                weight = removeAndFloat(it, "kg"),
            )
            viewModel.setValue(OnBoardType.HeightAndWeight, selectedResult.value)
        }
    }
}

// Strips the unit text from a picker entry and parses the remaining number.
fun removeAndFloat(value: String, remove : String): Float {
   // replace removes every occurrence of the unit text, and trim drops the surrounding spaces, so
   // "170 cm" with "cm" becomes 170.0. If the text still isn't a number after this, for example
   // because the unit doesn't match the entry, toFloat throws NumberFormatException.
   return value.replace(remove,"").trim().toFloat()
}

@Composable
fun ImperialWeightView(viewModel: OnBoardVM, onDataChanged: (String) -> Unit) {
    // The list is rebuilt on each recomposition. Picks index into this same list, so the start
    // index must stay below its size.
    val range = viewModel.getListWithType(40, 800, "lb")
    // This is an index into range, not a weight. It is remembered so that recomposition keeps the
    // wheel where the user left it.
    val selectedIndex = remember {
        mutableIntStateOf(119)
    }
    // onScrollFinished receives the resting index. Storing it first keeps startIndex in step, and
    // then the entry's text goes to the caller. Nothing is sent before the first scroll ends, so
    // the start position alone never reaches the view model.
    WheelTextPicker(
        startIndex = selectedIndex.intValue,
        size = DpSize(120.dp, 150.dp),
        texts = range,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null
        ), onScrollFinished = {
            selectedIndex.intValue = it
            onDataChanged.invoke(range[it])
        }
    )
}

@Composable
fun MetricWeightView(viewModel: OnBoardVM, onDataChanged: (String) -> Unit) {
    // Same wheel as ImperialWeightView, using the kilogram list and its own start index.
    val range = viewModel.getListWithType(20, 360, "kg")
    val selectedIndex = remember {
        mutableIntStateOf(70)
    }
    WheelTextPicker(
        startIndex = selectedIndex.intValue,
        size = DpSize(120.dp, 150.dp),
        texts = range,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null
        ), onScrollFinished = {
            selectedIndex.intValue = it
            onDataChanged.invoke(range[it])
        }
    )
}

@Composable
fun MetricHeightView(viewModel: OnBoardVM, onDataChanged: (String) -> Unit) {
    // Same single-wheel pattern, for height in centimetres.
    val range = viewModel.getListWithType(60, 243, "cm")
    val selectedIndex = remember {
        mutableIntStateOf(50)
    }
    WheelTextPicker(
        startIndex = selectedIndex.intValue,
        size = DpSize(120.dp, 150.dp),
        texts = range,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null
        ), onScrollFinished = {
            selectedIndex.intValue = it
            onDataChanged.invoke(range[it])
        }
    )
}

@Composable
fun ImperialHeightView(viewModel: OnBoardVM, onDataChanged: (String) -> Unit) {
    // Two separate wheels, one for whole feet and one for inches, are read together into one
    // height string.
    val feetRange = viewModel.getListWithType(1, 8, "ft")
    val inchRange = viewModel.getListWithType(0, 11, "in")

    // Both indexes are kept here so that either wheel's callback can read the other's current
    // position.
    var indexFt = remember {
        mutableIntStateOf(5)
    }
    var indexIn = remember {
        mutableIntStateOf(5)
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
    ) {
        // When a feet scroll ends, the inch part is taken from indexIn. If the inch wheel was
        // never touched, its start index 5 supplies that part.
        WheelTextPicker(
            startIndex = indexFt.intValue,
            size = DpSize(60.dp, 150.dp),
            texts = feetRange,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null
            ), onScrollFinished = {
                indexFt.intValue = it
                onDataChanged.invoke("${(feetRange[it])} ${(inchRange[indexIn.intValue])}")
            }
        )
        // This mirrors the feet wheel: the new inch index is paired with the remembered feet
        // index, so each report carries a full height even if only one wheel moved.
        WheelTextPicker(
            startIndex = indexIn.intValue,
            size = DpSize(60.dp, 150.dp),
            texts = inchRange,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null
            ), onScrollFinished = {
                indexIn.intValue = it
                onDataChanged.invoke("${(feetRange[indexFt.intValue])} ${(inchRange[it])}")
            }
        )
    }
}
