/*
 * Checks which screen the app opens with. Signed out, it shows the intro, whose Get Started opens
 * the gender page with Next disabled until an answer is picked; signed in with a 2000-calorie
 * goal, it opens Main.
 */
package com.renvinex

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvinex.google.firestore.models.UserData
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppRule()

    @Test
    fun withoutUserStartsAtIntroWhoseButtonOpensOnboarding() {
        signIn(null)
        app.launch()
        rule.onNodeWithText("Calorie tracking made easy").assertIsDisplayed()
        rule.onNodeWithText("Get Started").performClick()
        rule.onNodeWithText("Choose your Gender").assertIsDisplayed()
        rule.onNodeWithText("Next").assertIsNotEnabled()
    }

    @Test
    fun signedInUserStartsAtMain() {
        signIn(UserData(calories = 2000))
        app.launch()
        // No meals are logged, so the full goal of 2000 is what shows.
        rule.onNodeWithText("2000").assertIsDisplayed()
        rule.onNodeWithText("Calories left").assertIsDisplayed()
    }
}
