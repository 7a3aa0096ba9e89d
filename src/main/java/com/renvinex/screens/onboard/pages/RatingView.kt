/*
 * Shows an onboarding page of user review cards while asking Google Play for an in-app review
 * prompt. RatingView creates a ReviewManager and hands it to rememberReviewTask, which starts
 * requestReviewFlow once and stores the resulting ReviewInfo in Compose state. When that state
 * turns non-null, the recomposition gives RatingView's LaunchedEffect a new key, and it calls
 * launchReviewFlow with the hosting Activity. The cards come from viewModel.rattingList and sit
 * below a heading in one scrolling list.
 */
package com.renvinex.screens.onboard.pages

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.ui.theme.Black
import com.renvinex.ui.theme.OnBoardStarColor
import com.renvinex.vms.OnBoardVM
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

@Composable
fun RatingView(viewModel: OnBoardVM) {
    val context = LocalContext.current
    // remember keeps one manager for the life of this composition, so rememberReviewTask's
    // LaunchedEffect sees the same key on each recomposition and does not restart the request.
    val manager = remember { ReviewManagerFactory.create(context) }
    // Pass the manager to rememberReviewTask()
    val info = rememberReviewTask(manager)
    // Keyed on info: the first run sees null and does nothing; once the listener stores a result,
    // info changes, this effect is cancelled and rerun with the non-null value, and the flow is
    // launched.
    LaunchedEffect(info) {
        // ReviewInfo is nullable until the request completes
        if (info != null) {
            // Continue the flow
            manager.launchReviewFlow(context as Activity, info)
        }
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(15.dp)) {
        // The heading is the first lazy item, so it scrolls away with the cards instead of staying
        // pinned above them.
        LazyColumn(modifier = Modifier.padding(vertical = 5.dp)) {
            item {
                Text(
                    text = "What Cal AI users say",
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    lineHeight = 32.sp,
                    textAlign = TextAlign.Center,
                    color = Black, modifier = Modifier
                        .padding(vertical = 10.dp)
                        .fillMaxWidth()
                )
            }
            // One card per list element, using its title and desc; an empty list leaves only the
            // heading visible.
            items(viewModel.rattingList) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .fillMaxWidth()
                        .background(
                            color = Black.copy(0.3f),
                            shape = RoundedCornerShape(15.dp)
                        )
                        .padding(20.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(
                            text = it.title,
                            fontWeight = FontWeight.W700,
                            fontSize = 16.sp,
                            lineHeight = 18.sp,
                            color = Black
                        )
                        // items(5) draws five full stars on every card, whatever the element
                        // holds, so the shown rating does not vary from card to card.
                        LazyRow(horizontalArrangement = Arrangement.SpaceEvenly) {
                            items(5) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_star_full),
                                    contentDescription = null, modifier = Modifier.size(15.dp),
                                    tint = OnBoardStarColor
                                )
                            }
                        }
                    }
                    // Sits under the title row inside the same padded, rounded card, so long text
                    // wraps within the card's width.
                    Text(
                        text = it.desc,
                        fontWeight = FontWeight.W400,
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        modifier = Modifier.padding(top = 3.dp),
                        color = Black
                    )
                }
            }
        }
    }
}

@Composable
fun rememberReviewTask(
    reviewManager: ReviewManager
): ReviewInfo? {
    // Held in remember so the value survives recompositions; assigning it from the listener
    // triggers a recomposition that returns the new value. The caller launches the review flow.
    var reviewInfo by remember {
        mutableStateOf<ReviewInfo?>(null)
    }
    //Execute request, once for this composition rather than on every recomposition
    LaunchedEffect(reviewManager) {
        // The listener fires once the request finishes; on success the ReviewInfo goes into state,
        // and on failure only a log line is written, so the state stays null and RatingView never
        // launches the flow.
        reviewManager.requestReviewFlow().addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                //save the result to a state
                reviewInfo = task.result
            } else {
                Log.e("IN App Review", "Fail")
            }
        }
    }
    // Returns null until the request succeeds; callers must handle that case, as RatingView does
    // by skipping the launch.
    return reviewInfo
}
