package com.renvinex.screens.main.pages.settings.autoGenGoals.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import com.renvinex.extensions.convertWeight
import com.renvinex.extensions.getHeightInCm
import com.renvinex.extensions.getWeightInKG
import com.renvinex.extensions.metricToImperialHeightFeet
import com.renvinex.extensions.metricToImperialHeightInch
import com.renvinex.extensions.toFeetInchHeight
import com.renvinex.models.OnBoardHeightWeightResultModel
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.screens.onboard.pages.removeAndFloat
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.darkGrey
import com.renvinex.ui.theme.white
import com.renvinex.vms.AutoGenerateGoalsVM

import kotlin.math.roundToInt

@Composable
fun AutoGenHeightAndWeightView(viewModel: AutoGenerateGoalsVM) {
    // Read from the session only when first composed. Flipping the switch below changes only this
    // state, not the session value, and this state drives both the label colours and which set of
    // wheels is shown.
    val isMetricSelected = remember {
        mutableStateOf(
            SessionManager.getBoolean(
                SessionKey.IsMetric
            )
        )
    }
    // Each picker callback copies this local model and sends the whole model. It starts as the
    // page's value while the unit shown is that value's unit, and blank in the other unit (after
    // the switch is flipped), where fields not yet changed keep the model's default values.
    val localValue = remember(isMetricSelected.value) {
        // The cast expects the view model to hold an OnBoardHeightWeightResultModel under this
        // key; any other type throws ClassCastException here.
        val current = viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel
        mutableStateOf(if (current.isMetric == isMetricSelected.value) current else OnBoardHeightWeightResultModel())
    }
    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Height & Weight",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp,

            )
        Text(
            text = "This information will help us to establish your profile.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp,

            )
        // This spacer and the one at the bottom have equal weight, so they split the leftover
        // height and centre the switch, labels and wheels vertically.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            horizontalArrangement = Arrangement.spacedBy(25.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each side label is black when its unit is active and dark grey otherwise, so the
            // colours follow the switch, where checked means metric.
            Text(
                "Imperial",
                color = if (isMetricSelected.value) darkGrey else black,
                fontSize = 20.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 23.sp,

                )
            Switch(
                checked = isMetricSelected.value,
                onCheckedChange = {
                    isMetricSelected.value = it
                },
                colors = SwitchDefaults.colors(
                    uncheckedThumbColor = white,
                    uncheckedTrackColor = darkGrey,
                    uncheckedBorderColor = darkGrey
                )
            )
            Text(
                "Metric",
                color = if (isMetricSelected.value) black else darkGrey,
                fontSize = 20.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 23.sp,

                )
        }
        Row(
            modifier = Modifier
                .padding(vertical = 25.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "Height",
                color = black,
                fontSize = 18.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 20.sp,

                )

            Text(
                text = "Weight",
                color = black,
                fontSize = 18.sp,
                fontWeight = FontWeight.W700,
                lineHeight = 20.sp,

                )
        }
        // Changing branch removes one set of wheels and adds the other. The new wheels read their
        // start rows fresh from the view model, and the metric wheels' remembered indexes are
        // dropped when they leave composition.
        if (isMetricSelected.value) {
            MetricView(
                viewModel,
                localValue
            )
        } else {
            ImperialView(viewModel, localValue)
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun ImperialView(
    viewModel: AutoGenerateGoalsVM,
    selectedResult: MutableState<OnBoardHeightWeightResultModel>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // The height callback keeps the weight already in the local model, marks it imperial and
        // stores the feet-and-inch string after toFeetInchHeight. The local state is updated
        // first, and then the whole model, not only the height, is written to the view model.
        ImperialHeightView(viewModel = viewModel, onDataChanged = {
            selectedResult.value = selectedResult.value.copy(
                isMetric = false,
                height = it.toFeetInchHeight()
            )
            viewModel.setValue(
                OnBoardType.HeightAndWeight,
                selectedResult.value
            )

        })
        // removeAndFloat turns the picked pound label, together with its unit text, into the
        // stored weight. The copy's height and flag come from the last local model.
        ImperialWeightView(viewModel = viewModel, onDataChanged = {
            selectedResult.value = selectedResult.value.copy(
                isMetric = false,
                weight = removeAndFloat(it, "lb")
            )
            viewModel.setValue(
                OnBoardType.HeightAndWeight,
                selectedResult.value
            )
        })
    }
}

@Composable
fun MetricView(
    viewModel: AutoGenerateGoalsVM,
    selectedResult: MutableState<OnBoardHeightWeightResultModel>
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // Same flow as ImperialView, except the model is marked metric and the centimetre and
        // kilogram labels are parsed with removeAndFloat and their own unit texts.
        MetricHeightView(
            viewModel,
            onDataChanged =
                {
                    selectedResult.value = selectedResult.value.copy(
                        isMetric = true,
                        height = removeAndFloat(it, "cm")
                    )
                    viewModel.setValue(
                        OnBoardType.HeightAndWeight,
                        selectedResult.value
                    )
                })
        MetricWeightView(viewModel,
            onDataChanged =
                {
                    selectedResult.value = selectedResult.value.copy(
                        isMetric = true,
                        weight = removeAndFloat(it, "kg")
                    )
                    viewModel.setValue(
                        OnBoardType.HeightAndWeight,
                        selectedResult.value
                    )
                })
    }
}

/**
 * Pound wheel covering 40 to 800. The start index is not remembered, so it is looked up again on
 * every recomposition. The stored weight is converted to pounds and truncated, so 150.9 becomes
 * "150 lb" and 70 kg "154 lb". indexOf gives -1 when no label matches, for example below 40.
 */
@Composable
fun ImperialWeightView(
    viewModel: AutoGenerateGoalsVM,
    onDataChanged: (String) -> Unit
) {
    val weight_list = viewModel.getListWithType(40, 800, "lb")
    val tempData =
        (viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel)
    val selectedIndex = weight_list.indexOf("${convertWeight(tempData.weight, tempData.isMetric, false).toInt()} lb")
    WheelTextPicker(
        startIndex = selectedIndex,
        size = DpSize(120.dp, 150.dp),
        texts = weight_list,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null,
        ),
        onScrollFinished = { snappedIndex: Int ->
            onDataChanged(weight_list[snappedIndex])
            snappedIndex
        },
    )
}

@Composable
fun MetricWeightView(viewModel: AutoGenerateGoalsVM, onDataChanged: (String) -> Unit) {
    // Kilogram wheel from 20 to 360. Unlike the other wheels, the stored weight is rounded, not
    // truncated: a getWeightInKG result of 70.6 gives the label "71 kg", and 70.4 gives "70 kg".
    val weight_list = viewModel.getListWithType(20, 360, "kg")
    val tempData =
        (viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel)
    // remember has no key, so this index is computed only on first composition. Later changes to
    // the view model's weight do not move the wheel unless this view leaves composition and comes
    // back.
    val selectedIndexValue = remember {
        mutableIntStateOf(
            weight_list.indexOf(
                "${
                    getWeightInKG(
                        tempData.weight,
                        tempData.isMetric
                    ).roundToInt()
                } kg"
            )
        )
    }
    WheelTextPicker(
        startIndex = selectedIndexValue.intValue,
        size = DpSize(120.dp, 150.dp),
        texts = weight_list,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null,
        ),
        onScrollFinished = { snappedIndex: Int ->
            selectedIndexValue.intValue = snappedIndex
            onDataChanged(weight_list[snappedIndex])
            snappedIndex
        },
    )
}

@Composable
fun MetricHeightView(viewModel: AutoGenerateGoalsVM, onDataChanged: (String) -> Unit) {
    // Centimetre wheel from 60 to 275.
    val height_list = viewModel.getListWithType(60, 275, "cm")
    val tempData =
        (viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel)
    // Read only once, like the weight index. toInt truncates, so a getHeightInCm result of 175.8
    // selects "175 cm".
    val selectedIndexValue = remember {
        mutableIntStateOf(
            height_list.indexOf(
                "${getHeightInCm(tempData.height, tempData.isMetric).toInt()} cm"
            )
        )
    }
    WheelTextPicker(
        startIndex = selectedIndexValue.intValue,
        size = DpSize(120.dp, 150.dp),
        texts = height_list,
        rowCount = 5,
        selectorProperties = WheelPickerDefaults.selectorProperties(
            shape = RoundedCornerShape(5.dp),
            color = darkGrey,
            border = null,
        ),
        onScrollFinished = { snappedIndex: Int ->
            selectedIndexValue.intValue = snappedIndex
            onDataChanged(height_list[snappedIndex])
            snappedIndex
        },
    )
}

@Composable
fun ImperialHeightView(viewModel: AutoGenerateGoalsVM, onDataChanged: (String) -> Unit) {
    // Feet wheel from 1 to 8 and inch wheel from 0 to 11; the stored height is split across these
    // two wheels.
    val ft_list = viewModel.getListWithType(1, 8, "ft")
    val in_list = viewModel.getListWithType(0, 11, "in")
    val tempData =
        (viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel)
    // ft and inches are plain vars, not state, so they are computed again from the view model's
    // height on every recomposition. indexOf finds a row only when these helpers return text equal
    // to a list entry.
    var ft = metricToImperialHeightFeet(tempData.height, tempData.isMetric)
    var inches = metricToImperialHeightInch(tempData.height, tempData.isMetric)
    val ft_selectedIndex = ft_list.indexOf(ft)
    val in_selectedIndex = in_list.indexOf(inches)
    Row(
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each wheel sends two labels, its own pick and the other wheel's current value, joined by
        // a space, and ImperialView converts them with toFeetInchHeight. Both lambdas capture the
        // same vars, so an inch change made after a feet change in the same composition sends the
        // new feet.
        WheelTextPicker(
            startIndex = ft_selectedIndex,
            size = DpSize(60.dp, 150.dp),
            texts = ft_list,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null,
            ),
            onScrollFinished = { snappedIndex: Int ->
                ft = ft_list[snappedIndex]
                onDataChanged("${ft_list[snappedIndex]} $inches")
                snappedIndex
            },
        )
        // Mirrors the feet wheel: the new inch label replaces inches and is sent after the current
        // ft, so the order stays feet first, then inches.
        WheelTextPicker(
            startIndex = in_selectedIndex,
            size = DpSize(60.dp, 150.dp),
            texts = in_list,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null,
            ),
            onScrollFinished = { snappedIndex: Int ->
                inches = in_list[snappedIndex]
                onDataChanged("$ft ${in_list[snappedIndex]}")
                snappedIndex
            },
        )
    }
}
