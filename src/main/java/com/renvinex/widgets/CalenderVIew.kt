/*
 * Shows a horizontally paged strip of dates, one row of days per page, that reports a tapped date
 * to the caller. The date lists are loaded once from the view model into a state list. The pager's
 * page count follows that list, and each page draws its list in reverse order. Each cell compares
 * dates through toRecordDate against today and viewModel.selectedDate to choose its styling, and
 * only dates not after today reach onSelectDate.
 */
package com.renvinex.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renvinex.extensions.toRecordDate
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.white
import com.renvinex.vms.MainVM
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun CalenderVIew(viewModel: MainVM, onSelectDate: (Date) -> Unit) {
    // Gives the full English weekday name, of which only the first letter is shown, e.g. "Monday"
    // becomes "M".
    val daysFormatter: SimpleDateFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
    // Two-digit day of month, so the 5th shows as "05".
    val dateFormatter: SimpleDateFormat = SimpleDateFormat("dd", Locale.ENGLISH)

    // Each element holds one page's dates; the list starts empty, so the pager has zero pages
    // until the effect below fills it.
    val dates = remember { mutableStateListOf<List<Date>>() }

    // The lambda reads dates.size on demand, so the pager gains its pages once the list is filled.
    val pagerState = rememberPagerState(
        pageCount = { dates.size }
    )

    // The Unit key runs the load once when the view enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {

        dates.addAll(viewModel.findLast28DatesIncludingTomorrow())

    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(80.dp)
            .padding(horizontal = 20.dp)
    ) {
        // With reverseLayout, page 0 sits at the right and later pages lie to its left, reached by
        // swiping right.
        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
            reverseLayout = true
        ) { page ->
            val week = dates.toList()[page].reversed()

            // Because each page's list is reversed, its last date is drawn leftmost; SpaceBetween
            // spreads the dates across the full width whatever their count.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                week.forEach { date ->
                    Column(
                        modifier = Modifier.clickable {

                            // Dates after today cannot be selected
                            if (date.toRecordDate() <= Date().toRecordDate()) {
                                // The filled circle reads viewModel.selectedDate, not this tap, so
                                // it moves only if that value changes.
                                onSelectDate(date)
                            }
                        },
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally

                    ) {

                        // Future dates are drawn at 40% alpha here and on the day number, matching
                        // the fact that they ignore taps.
                        Text(
                            daysFormatter.format(date).first().toString(),

                            color = if (date.toRecordDate() > Date().toRecordDate()) black.copy(
                                alpha = 0.4f
                            ) else black
                        )
                        // Selected date gets a filled circle and today an outlined one; both can
                        // apply at once.
                        Box(
                            Modifier
                                .size(30.dp)
                                .background(
                                    if (date.toRecordDate() == viewModel.selectedDate.value.toRecordDate()) black else Color.Transparent,
                                    shape = CircleShape
                                )
                                .border(
                                    BorderStroke(
                                        1.dp,
                                        if (date.toRecordDate() == Date().toRecordDate()) black else Color.Transparent
                                    ), shape = CircleShape
                                ),
                            Alignment.Center
                        ) {

                            // The selected date's number is white so it stays readable on the
                            // black fill; this check comes first, so it overrides the future-date
                            // dimming.
                            Text(
                                text = dateFormatter.format(date),
                                color = if (date.toRecordDate() == viewModel.selectedDate.value.toRecordDate()) white else if (date.toRecordDate() > Date().toRecordDate()) black.copy(
                                    alpha = 0.4f
                                ) else black,

                            )
                        }
                    }
                }
            }
        }
    }
}
