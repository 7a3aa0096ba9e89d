/*
 * Shows the intro slides held in IntroVM.introList in a horizontal pager. One dot per slide marks
 * the current page, and a Get Started button navigates to the OnBoard route. The pager's page
 * count and the number of dots both come from the size of the same list, so they always agree.
 * Each slide stacks an overlay image on its main image, then shows a centred title and body text.
 */
package com.renvinex.screens.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.darkGrey
import com.renvinex.vms.IntroVM
import com.renvinex.widgets.CAIElevatedButton

/**
 * The view model defaults to the one scoped to the current navigation entry, so returning to this
 * screen keeps the same slide list.
 */
@Composable
fun Intro(navController: NavController, viewModel: IntroVM = viewModel()) {
    // The pager calls this lambda for its page count, so it follows the list size; an empty list
    // gives no pages and no dots.
    val pagerState = rememberPagerState(pageCount = { viewModel.introList.size })
    Column(
        modifier = Modifier.fillMaxSize().padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weight gives the pager all the height left after the dots row and the button, which
        // keeps those two pinned at the bottom.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            val slide = viewModel.introList[page]
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The weighted box takes the space that remains above the title and text; both
                // images are centred in it, and the second one is drawn on top of the first.
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(slide.image),
                        contentDescription = slide.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                    // The overlay is decorative (null description) and spans 60% of the box width,
                    // scaled to fit that width.
                    Image(
                        painter = painterResource(slide.overlay),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(0.6f),
                        contentScale = ContentScale.FillWidth,
                    )
                }
                Text(
                    text = slide.title,
                    modifier = Modifier.padding(top = 20.dp),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 37.sp,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = slide.text,
                    modifier = Modifier.padding(top = 10.dp),
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
        Row(
            modifier = Modifier.padding(vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Dot i is black only when i equals pagerState.currentPage; reading that state here
            // recolours the dots as the pager settles on a new page.
            repeat(viewModel.introList.size) {
                Box(
                    Modifier
                        .size(8.dp)
                        .background(if (it == pagerState.currentPage) black else darkGrey, CircleShape)
                )
            }
        }
        // This navigates without popping, so pressing Back on the onboarding screen returns to
        // these slides.
        CAIElevatedButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { navController.navigate(path(Routes.OnBoard)) },
            text = "Get Started",
        )
    }
}
