/*
 * The rule launches MainActivity before start() runs, so NutritionServer comes up after the
 * activity. The printout lists every Text value of the unmerged tree, so texts merged into buttons
 * and similar nodes each get their own line.
 */
package com.renvinex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.nutrition.NutritionServer

/**
 * Not a test: the README's start command runs it. It starts the nutrition service stand-in and
 * the app from MainActivity under Robolectric, and prints the texts of the first screen.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        NutritionServer.start()
        rule.waitForIdle()
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }
        println("RenviNex started; the first screen shows:")
        texts.forEach { println("  $it") }
    }
}
