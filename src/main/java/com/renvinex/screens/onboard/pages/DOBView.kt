/*
 * Shows an onboarding page that asks for a date of birth: a title, a subtitle and a row of three
 * wheel pickers for month, day and year, centred vertically between two weighted spacers. DOBView
 * owns a remembered string that DatePicker fills in. DatePicker keeps the month, day and year as
 * separate int states. When a wheel stops scrolling, its callback updates its own part and
 * rebuilds the full date as "DD/MM/YYYY" from all three. It stores that string and passes it to
 * the view model under OnBoardType.DOB, and setValue is called only from these callbacks.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.ui.theme.darkGrey
import com.renvinex.vms.OnBoardVM
import java.util.Calendar
import java.util.Locale

@Composable
fun DOBView(viewModel: OnBoardVM) {

    // Starts empty and is written only by the wheel callbacks in DatePicker; remember keeps the
    // value across recompositions.
    val state = remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "When were you born?",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp

        )
        Text(
            text = "This will be used to calibrate your custom plan.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 20.sp

        )

        // This spacer and the one below have equal weights, so they split the leftover column
        // height and keep the pickers centred under the text.
        Spacer(
            modifier = Modifier.weight(1f)
        )
        DatePicker(viewModel, state)

        Spacer(
            modifier = Modifier.weight(1f)
        )

    }
}


@Composable
fun DatePicker(viewModel: OnBoardVM, selectedDate: MutableState<String>) {
    // Requested for 1900 up to the current calendar year on every recomposition; its entries are
    // indexed and parsed with toInt, so each must be an integer string.
    val years: List<String> =
        viewModel.getListWithType(1900, Calendar.getInstance().get(Calendar.YEAR), "")
    // Month and day start at 1, so an unscrolled month or day wheel adds "01" to the built date.
    val month = remember { mutableIntStateOf(1) }
    val date = remember { mutableIntStateOf(1) }
    // Uses the same index the year wheel starts at, so the default matches the wheel. The list
    // needs at least 14 entries. If it holds consecutive years ending at the current one, this is
    // thirteen years earlier.
    val year = remember { mutableIntStateOf(years[years.size - 14].toInt()) }
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally)
    ) {
        val monthNames =
            listOf(
                "January", "February", "March", "April",
                "May", "June", "July", "August",
                "September", "October", "November", "December"
            )
        // Shows month names, but the callback turns the snapped index into a number through a
        // separate 1 to 12 list, so both must stay in the same order.
        WheelTextPicker(
            size = DpSize(120.dp, 150.dp),
            startIndex = 0,
            texts = monthNames,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null
            ),
            onScrollFinished = { snappedIndex ->
                month.intValue =
                    viewModel.getListWithType(1, 12, "")[snappedIndex].toInt()
                val monthString = String.format(Locale.ROOT, "%02d", month.intValue)
                val dateString = String.format(Locale.ROOT, "%02d", date.intValue)
                selectedDate.value = "$dateString/$monthString/${year.intValue}"
                viewModel.setValue(OnBoardType.DOB, selectedDate.value)
                snappedIndex
            }
        )

        // The callback below fetches the same 1 to 31 list again to turn the snapped index into a
        // day number.
        val dates: List<String> = viewModel.getListWithType(1, 31, "")
        WheelTextPicker(
            size = DpSize(120.dp, 150.dp),
            startIndex = 0,
            texts = dates,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null
            ),
            onScrollFinished = { snappedIndex ->
                date.intValue =
                    viewModel.getListWithType(1, 31, "")[snappedIndex].toInt()
                val monthString = String.format(Locale.ROOT, "%02d", month.intValue)
                val dateString = String.format(Locale.ROOT, "%02d", date.intValue)
                selectedDate.value = "$dateString/$monthString/${year.intValue}"
                viewModel.setValue(OnBoardType.DOB, selectedDate.value)
                snappedIndex
            }
        )

        // Maps the snapped index straight through the years list built above.
        WheelTextPicker(
            size = DpSize(120.dp, 150.dp),
            startIndex = years.size - 14,
            texts = years,
            rowCount = 5,
            selectorProperties = WheelPickerDefaults.selectorProperties(
                shape = RoundedCornerShape(5.dp),
                color = darkGrey,
                border = null
            ),
            onScrollFinished = { snappedIndex ->
                year.intValue = years[snappedIndex].toInt()
                val monthString = String.format(Locale.ROOT, "%02d", month.intValue)
                val dateString = String.format(Locale.ROOT, "%02d", date.intValue)
                selectedDate.value = "$dateString/$monthString/${year.intValue}"
                viewModel.setValue(OnBoardType.DOB, selectedDate.value)
                snappedIndex
            }
        )
    }
}
