/*
 * Supplies a fixed, ordered list of three intro pages, each built from two drawable resources, a
 * headline and a line of body text. The list is created once for each ViewModel instance.
 */
package com.renvinex.vms

import androidx.lifecycle.ViewModel
import com.renvinex.R
import com.renvinex.models.IntroModel

class IntroVM : ViewModel() {
    val introList = listOf<IntroModel>(
        IntroModel(R.drawable.intro_food, R.drawable.intro1_scanner, "Calorie tracking made easy", "Just snap a quick photo of your meal and we'll do the rest"),
        IntroModel(R.drawable.intro_food, R.drawable.intro2_overlay, "In-depth nutrition analyses", "We will keep your informed about your food choices and their nutritional content"),
        IntroModel(R.drawable.intro3_man, R.drawable.intro3_overlay, "Transform your body", "Today is the best time to start working toward your dream body")
    )
}
