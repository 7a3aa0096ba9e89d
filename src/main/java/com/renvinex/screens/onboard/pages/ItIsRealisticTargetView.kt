/*
 * Onboarding page that reads goal values from the shared view model and shows a centered headline
 * calling the weight change realistic, then a fixed supporting line. Nothing is written back to
 * the view model; the text is rebuilt from its current values whenever it recomposes.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.ui.theme.orange
import com.renvinex.vms.OnBoardVM
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun ItIsRealisticTargetView(viewModel: OnBoardVM){

    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // Paired with the weighted spacer at the end, this splits the leftover height equally, so
        // both texts sit vertically centered despite Arrangement.Top.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = buildAnnotatedString {
                // Only a strictly positive offset reads as gaining; zero and negative offsets both
                // read as losing.
                append(if(viewModel.goalOffset > 0) "Gaining " else "Losing ")
                withStyle(SpanStyle(color = orange)){
                    // A zero offset falls back to the rounded weight, so 72.6 shows as 73;
                    // otherwise the Float offset prints unrounded, so -5f shows as 5.0. Only this
                    // amount and its unit are orange.
                    append("${
                        if(viewModel.goalOffset == 0f) abs(viewModel.heightWeightResult.weight.roundToInt()) else abs(viewModel.goalOffset)
                    } ${viewModel.weightType}")
                }
                append(" is a realistic target. it’s not hard at all!")
            },
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.W700,
            fontSize = 36.sp,
            textAlign = TextAlign.Center,
            lineHeight = 37.sp
        )

        // The line breaks are hard-coded, so they stay fixed at every screen width.
        Text(
            text = "90% of users say that the change is \nobvious after using Cal AI and it is not \neasy to rebound.",
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth(),
            fontWeight = FontWeight.W500,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

        Spacer(modifier = Modifier.weight(1f))


    }
}
