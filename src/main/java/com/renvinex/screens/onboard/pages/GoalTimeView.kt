/*
 * Offers three weekly paces, each with an image, and marks the one equal to the stored rate. Paces
 * are held in kilograms; when the unit is not "kg", the label multiplies by LBS_PER_KG. A tap
 * always reports the kilogram value as text, so the stored rate keeps one unit whichever is shown.
 */
package com.renvinex.screens.onboard.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvinex.R
import com.renvinex.extensions.LBS_PER_KG
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.white
import java.util.Locale

/** Weight change a week, in kilograms, for a slow, a steady and a fast pace. */
private val paces = listOf(R.drawable.panda to 0.25f, R.drawable.rabbit to 0.5f, R.drawable.jaguar to 1f)

/**
 * The goal speed page. goalRate is the chosen kilograms a week (text or number); onSelect gets
 * the chosen pace as text. Speeds are shown in weightType, "kg" or "lbs".
 */
@Composable
fun GoalTimeView(weightType: String, goalRate: Any, onSelect: (String) -> Unit) {
    Column(modifier = Modifier.padding(15.dp)) {
        Text(
            text = "How fast do you want to reach your goal?",
            fontSize = 32.sp,
            fontWeight = FontWeight.W700,
            lineHeight = 37.sp,
        )
        Text(
            text = "Weight change per week",
            modifier = Modifier.padding(top = 10.dp),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.weight(1f))
        paces.forEach { (image, kilograms) ->
            val selected = goalRate.toString().toFloatOrNull() == kilograms
            // Any unit other than "kg" is treated as pounds.
            val speed = if (weightType == "kg") kilograms else kilograms * LBS_PER_KG
            // clickable sits between the two paddings. So the background and click area cover the
            // inner 15 dp padding but not the 10 dp vertical margin.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .background(if (selected) black else grey, RoundedCornerShape(10.dp))
                    .clickable { onSelect(kilograms.toString()) }
                    .padding(15.dp),
                horizontalArrangement = Arrangement.spacedBy(15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(painterResource(image), contentDescription = null, modifier = Modifier.size(45.dp))
                // One decimal place, rounded half up: the 0.25 kg pace reads "0.3 kg".
                Text(
                    text = String.format(Locale.ROOT, "%.1f %s", speed, weightType),
                    color = if (selected) white else black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
        Spacer(Modifier.weight(1f))
    }
}
