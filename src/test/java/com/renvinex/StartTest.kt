package com.renvinex

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsAtIntroWhoseButtonOpensTheFirstOnboardingPage() {
        rule.onNodeWithText("Calorie tracking made easy").assertIsDisplayed()
        rule.onNodeWithText("Get Started").performClick()
        rule.onNodeWithText("Choose your Gender").assertIsDisplayed()
        rule.onNodeWithText("Next").assertIsNotEnabled()
    }
}
