/*
 * Draws two weight cards from MainVM's display helpers and a seven-bar chart of daily calories.
 * The days run from six days ago through today, and each one is looked up in uiState.caloriesByDay
 * by its record date; a missing day counts as 0. All bars share one scale, so their heights can be
 * compared, and a bar turns orange when its day exceeds the calorie goal.
 */
package com.renvinex.screens.main.pages.analytics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renvinex.extensions.toRecordDate
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.orange
import com.renvinex.ui.theme.white
import com.renvinex.vms.MainVM
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The user's weight against the goal weight, and the calories of the last 7 days against the
 * calorie goal.
 */
@Composable
fun AnalyticsPage(navController: NavController, viewModel: MainVM) {
    val uiState by viewModel.uiState.collectAsState()
    val goal = uiState.userData.calories
    // Index 0 to 6 gives offsets of -6 to 0, so today is the last bar; each date keeps the current
    // time of day.
    val days = List(7) { Calendar.getInstance().apply { add(Calendar.DATE, it - 6) }.time }
    // Keys are record-date strings, so the lookup uses the same toRecordDate format that HomePage
    // uses for the selected day.
    val calories = days.map { uiState.caloriesByDay[it.toRecordDate()] ?: 0 }
    // For example, a goal of 2000 and a week maximum of 2500 give a scale of 2500, so a 1250 day
    // fills half the height; the floor of 1 avoids dividing by zero when the goal and all days are
    // 0.
    val scale = maxOf(goal, calories.maxOrNull() ?: 0, 1).toFloat()
    // The English locale fixes the weekday names regardless of the device language.
    val weekday = SimpleDateFormat("EEE", Locale.ENGLISH)
    Column(modifier = Modifier.padding(15.dp), verticalArrangement = Arrangement.spacedBy(15.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
            OverviewCard(Modifier.weight(1f), "Current weight", viewModel.displayLastWeight())
            OverviewCard(Modifier.weight(1f), "Goal weight", viewModel.displayGoalWeight())
        }
        Column(Modifier.background(white, RoundedCornerShape(16.dp)).padding(15.dp)) {
            Text("Calories this week", fontSize = 18.sp, fontWeight = FontWeight.W700)
            Text("Goal: $goal kcal a day", fontSize = 14.sp)
            Row(
                modifier = Modifier.fillMaxWidth().height(180.dp).padding(top = 10.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                days.forEachIndexed { index, day ->
                    Column(Modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("${calories[index]}", fontSize = 10.sp)
                        // This weighted box takes the height left after the two labels and aligns
                        // the bar to its bottom, so bars grow upward.
                        Box(Modifier.weight(1f), contentAlignment = Alignment.BottomCenter) {
                            Box(
                                Modifier
                                    .width(18.dp)
                                    .fillMaxHeight(calories[index] / scale)
                                    .background(if (calories[index] > goal) orange else black, RoundedCornerShape(4.dp))
                            )
                        }
                        // Only the first letter is kept, for example "Tue" becomes "T", so Tuesday
                        // and Thursday share a label.
                        Text(weekday.format(day).first().toString())
                    }
                }
            }
        }
    }
}

@Composable
private fun OverviewCard(modifier: Modifier, title: String, value: String) {
    Column(modifier.background(white, RoundedCornerShape(16.dp)).padding(15.dp)) {
        Text(title, fontSize = 14.sp)
        Text(value, fontSize = 22.sp, fontWeight = FontWeight.W700)
    }
}
