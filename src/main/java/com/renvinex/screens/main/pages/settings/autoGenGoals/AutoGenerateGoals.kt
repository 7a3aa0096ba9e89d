/*
 * Walks the user through the questions in AutoGenerateGoalsVM's uiState.onBoardList, one pager
 * page each. Swiping is disabled, so only the Next button moves forward. Each page reads its
 * stored answer through getValue and writes changes through setValue, and isValidate decides
 * whether Next is enabled on the current page. On the last page, Next stores the metric choice
 * from the height-and-weight answer and asks the view model to generate goals. Its callback
 * serialises the new user data with Gson into the previous entry's SavedStateHandle before popping
 * this screen.
 */
package com.renvinex.screens.main.pages.settings.autoGenGoals

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.gson.Gson
import com.renvinex.models.OnBoardHeightWeightResultModel
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.screens.main.pages.settings.autoGenGoals.pages.AutoGenDesiredWeightView
import com.renvinex.screens.main.pages.settings.autoGenGoals.pages.AutoGenHeightAndWeightView
import com.renvinex.screens.onboard.enums.OnBoardGoalType
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.screens.onboard.pages.GoalTimeView
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white
import com.renvinex.vms.AutoGenerateGoalsVM
import com.renvinex.widgets.CAIElevatedButton
import kotlinx.coroutines.launch

/**
 * Asks again what the goals are computed from; the last Next computes and stores them and hands
 * the new user data back to the previous screen under "user".
 */
@Composable
fun AutoGenerateGoals(navController: NavController, viewModel: AutoGenerateGoalsVM = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    // The page count is read through a lambda, so it follows the list if its size changes.
    val pagerState = rememberPagerState(pageCount = { uiState.onBoardList.size })
    // Because swiping is off, currentPage changes only through animateScrollToPage below; both the
    // button's enabled check and its click use this page index.
    val page = pagerState.currentPage
    Scaffold(
        topBar = {
            BackTopBar("Auto Generate Goals", navController)
        },
        bottomBar = {
            CAIElevatedButton(
                modifier = Modifier.fillMaxWidth().padding(15.dp),
                enabled = viewModel.isValidate(page),
                onClick = {
                    if (page < uiState.onBoardList.lastIndex) {
                        // animateScrollToPage suspends, so it runs in the composition's scope,
                        // which cancels it if the screen leaves composition.
                        scope.launch { pagerState.animateScrollToPage(page + 1) }
                    } else {
                        // The cast requires the HeightAndWeight answer to be an
                        // OnBoardHeightWeightResultModel; any other type throws
                        // ClassCastException.
                        val heightAndWeight = viewModel.getValue(OnBoardType.HeightAndWeight) as OnBoardHeightWeightResultModel
                        // The unit choice is stored before generation starts, so it is kept
                        // regardless of what generatesGoals later does.
                        SessionManager.setBoolean(SessionKey.IsMetric, heightAndWeight.isMetric)
                        viewModel.generatesGoals {
                            // uiState is read when the callback runs, so the JSON holds the
                            // generated data; if there is no previous entry, nothing is stored but
                            // the pop still happens.
                            navController.previousBackStackEntry?.savedStateHandle?.set("user", Gson().toJson(viewModel.uiState.value.userData))
                            navController.popBackStack()
                        }
                    }
                },
                text = "Next",
            )
        },
    ) { innerPadding ->
        HorizontalPager(state = pagerState, userScrollEnabled = false, modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // Page types not listed here render an empty page.
            when (uiState.onBoardList[it].type) {
                // Each option pairs a label with the value stored for the Workouts answer.
                OnBoardType.Workouts -> AutoGenChoiceView(
                    "How many workouts do you do per week?",
                    viewModel.workoutList.map { workout -> workout.title to workout.value },
                    viewModel.getValue(OnBoardType.Workouts),
                ) { value -> viewModel.setValue(OnBoardType.Workouts, value) }
                OnBoardType.HeightAndWeight -> AutoGenHeightAndWeightView(viewModel)
                OnBoardType.Goal -> AutoGenChoiceView(
                    "What is your goal?",
                    listOf("Lose Weight" to OnBoardGoalType.LoseWeight, "Maintain" to OnBoardGoalType.Maintain, "Gain Weight" to OnBoardGoalType.GainWeight),
                    viewModel.getValue(OnBoardType.Goal),
                ) { value -> viewModel.setValue(OnBoardType.Goal, value) }
                OnBoardType.DesiredWeight -> AutoGenDesiredWeightView(viewModel)
                // GoalTimeView gets the weight type so it can show the right units.
                OnBoardType.GoalTime -> GoalTimeView(viewModel.getWeightType(), viewModel.getValue(OnBoardType.GoalTime)) { value ->
                    viewModel.setValue(OnBoardType.GoalTime, value)
                }
                else -> {}
            }
        }
    }
}

/**
 * A page with one choice of several; selected is the stored value and onSelect gets the chosen one.
 */
@Composable
private fun AutoGenChoiceView(title: String, options: List<Pair<String, Any>>, selected: Any, onSelect: (Any) -> Unit) {
    // Selection is tested with ==, so an option is highlighted only when its value equals the
    // stored answer, for example the same enum constant.
    Column(modifier = Modifier.padding(15.dp)) {
        Text(text = title, fontSize = 32.sp, fontWeight = FontWeight.W700, lineHeight = 37.sp)
        // This spacer and the one after the options split the free space, centring the options
        // between the title and the bottom.
        Spacer(Modifier.weight(1f))
        options.forEach { (label, value) ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .height(58.dp)
                    .background(if (selected == value) black else grey, RoundedCornerShape(10.dp))
                    .clickable { onSelect(value) },
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (selected == value) white else black, fontSize = 18.sp, fontWeight = FontWeight.W500)
            }
        }
        Spacer(Modifier.weight(1f))
    }
}
