/*
 * Runs onboarding as a pager over the view model's page list, with a back button and progress bar
 * above and an optional Next button below. Swiping is turned off, so pages change only through
 * Back, Next or the last page's sign-in. Each page view reads and writes its answers through the
 * shared OnBoardVM. After sign-in the app opens Main and drops Intro from the back stack.
 */
package com.renvinex.screens.onboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.onboard.enums.OnBoardType
import com.renvinex.screens.onboard.pages.AccomplishView
import com.renvinex.screens.onboard.pages.DOBView
import com.renvinex.screens.onboard.pages.DesiredWeightView
import com.renvinex.screens.onboard.pages.DietTypeView
import com.renvinex.screens.onboard.pages.GenderView
import com.renvinex.screens.onboard.pages.GmailLoginView
import com.renvinex.screens.onboard.pages.GoalTimeView
import com.renvinex.screens.onboard.pages.GoalView
import com.renvinex.screens.onboard.pages.HeightAndWeightView
import com.renvinex.screens.onboard.pages.ItIsRealisticTargetView
import com.renvinex.screens.onboard.pages.NotificationView
import com.renvinex.screens.onboard.pages.RatingView
import com.renvinex.screens.onboard.pages.SelectTrackingAppView
import com.renvinex.screens.onboard.pages.StoppingYouView
import com.renvinex.screens.onboard.pages.WorkoutView
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.vms.OnBoardVM
import com.renvinex.widgets.CAIElevatedButton
import kotlinx.coroutines.launch

/**
 * The onboarding questions, one page each; Next opens the following page once the page is
 * answered, and the last page signs in and opens Main.
 */
@Composable
fun OnBoard(navController: NavController, viewModel: OnBoardVM = viewModel()) {
    // animateScrollToPage suspends, so clicks launch it in this scope, which is tied to this
    // composition.
    val scope = rememberCoroutineScope()
    // The count is read through a lambda, so the pager follows the current size of the page list.
    val pagerState = rememberPagerState(pageCount = { viewModel.pages.size })
    // Read on each recomposition; Back and Next step one page from this value.
    val page = pagerState.currentPage
    Column(modifier = Modifier.fillMaxSize().padding(bottom = 15.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(end = 15.dp)) {
            // On the first page Back leaves onboarding; on any other page it scrolls to the
            // previous one.
            IconButton(onClick = {
                if (page == 0) navController.popBackStack() else scope.launch { pagerState.animateScrollToPage(page - 1) }
            }) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back")
            }
            // Example: with 15 pages the first page shows 1/15 of the bar and the last page a full
            // bar.
            LinearProgressIndicator(
                progress = { (page + 1f) / viewModel.pages.size },
                modifier = Modifier.weight(1f),
                color = black,
                trackColor = grey,
            )
        }
        // With user scrolling off, a page cannot be swiped past without passing Next's check.
        HorizontalPager(state = pagerState, userScrollEnabled = false, modifier = Modifier.weight(1f)) {
            // The when covers every OnBoardType, so a new page type needs a view here.
            when (viewModel.pages[it]) {
                OnBoardType.Gender -> GenderView(viewModel)
                OnBoardType.Workouts -> WorkoutView(viewModel)
                OnBoardType.TrackingApps -> SelectTrackingAppView(viewModel)
                OnBoardType.HeightAndWeight -> HeightAndWeightView(viewModel)
                OnBoardType.DOB -> DOBView(viewModel)
                OnBoardType.Goal -> GoalView(viewModel)
                OnBoardType.DesiredWeight -> DesiredWeightView(viewModel)
                OnBoardType.ItIsRealisticTarget -> ItIsRealisticTargetView(viewModel)
                // GoalTimeView takes plain values instead of the view model: the weight unit, the
                // stored pace and a callback that writes the chosen pace back.
                OnBoardType.GoalTime -> GoalTimeView(viewModel.weightType, viewModel.getValue(OnBoardType.GoalTime)) {
                    viewModel.setValue(OnBoardType.GoalTime, it)
                }
                OnBoardType.StoppingYouList -> StoppingYouView(viewModel)
                OnBoardType.SpecificDiet -> DietTypeView(viewModel)
                OnBoardType.Accomplish -> AccomplishView(viewModel)
                OnBoardType.Rating -> RatingView(viewModel)
                OnBoardType.Notification -> NotificationView(viewModel)
                OnBoardType.GmailLogin -> GmailLoginView(viewModel) {
                    // popUpTo with inclusive removes Intro and every screen above it, onboarding
                    // included, so Back from Main does not return here.
                    navController.navigate(path(Routes.Main)) {
                        popUpTo(path(Routes.Intro)) { inclusive = true }
                    }
                }
            }
        }
        // Next moves exactly one page forward. Whether it appears and whether it is enabled are
        // both decided by the view model for the page now shown.
        if (viewModel.showNextButton(page)) {
            CAIElevatedButton(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                enabled = viewModel.isValidate(page),
                onClick = { scope.launch { pagerState.animateScrollToPage(page + 1) } },
                text = "Next",
            )
        }
    }
}
