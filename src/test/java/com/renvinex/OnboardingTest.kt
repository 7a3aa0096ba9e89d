/*
 * Walks the full onboarding from a signed-out start, answering each page. After Google sign-in, it
 * checks the stored answers, the goals the app computed from them, and the unit and notification
 * flags in SessionManager. choose taps an answer and then Next; wheel scrolls one of the page's
 * pickers, counted in tree order, and waits for it to settle. The steps follow the order of the
 * pages, so a new or moved page shifts every step after it.
 */
package com.renvinex

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Calendar

@RunWith(AndroidJUnit4::class)
class OnboardingTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppRule()

    private fun next() = rule.onNodeWithText("Next").performClick()

    /**
     * Meant for pages where picking an answer is all that Next waits for.
     */
    private fun choose(text: String) {
        rule.onNodeWithText(text).performClick()
        next()
    }

    /** Scrolls the page's index-th wheel so that row sits in the middle. */
    private fun wheel(index: Int, row: Int) {
        rule.onAllNodes(hasScrollToIndexAction())[index].performScrollToIndex(row)
        // Lets the scroll settle so the wheel can report the row it came to rest on before the
        // next step relies on it.
        rule.waitForIdle()
    }

    @Test
    fun answersAreStoredWithGoalsComputedFromThem() {
        // Granted up front; the IsNotificationAccepted flag asserted at the end depends on it.
        grant(Manifest.permission.POST_NOTIFICATIONS)
        // Signed out, so the app opens at the intro and Get Started leads into onboarding.
        signIn(null)
        app.launch()
        rule.onNodeWithText("Get Started").performClick()
        choose("Male")
        // Stored as workout_amount medium, as the assertion below checks; the No that follows
        // becomes tracking_apps no.
        choose("3 - 5")
        choose("No")
        // An imperial height picked before a flip back to metric is not kept as centimetres.
        rule.onNode(isToggleable()).performClick()
        // Rows are given as value minus the first row's value; here wheel 0 is the height wheel in
        // imperial units.
        wheel(0, 5 - 1)
        rule.onNode(isToggleable()).performClick()
        // Wheel 1 is weight: row 80 - 20 = 60 stands for the 80 kg stored below.
        wheel(1, 80 - 20)
        // Next stays disabled with only the weight picked, which shows that the imperial height
        // was dropped by the flip.
        rule.onNodeWithText("Next").assertIsNotEnabled()
        // Row 180 - 60 = 120 is the 180 cm stored as height.
        wheel(0, 180 - 60)
        next()
        // Born in January, 36 years before this year.
        wheel(2, Calendar.getInstance().get(Calendar.YEAR) - 36 - 1900)
        next()
        choose("Lose Weight")
        // The target weight slider is found by its state: value 80, the weight just entered, in a
        // range of 40 to 160. It is then set to 75.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(80f, 40f..160f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(75f) }
        rule.onNodeWithText("75.0 kg").assertIsDisplayed()
        rule.onNodeWithText("lbs").performClick()
        // 75 × 2.20462 = 165.3465, shown as 165.3 lbs; IsMetric is still asserted true at the end,
        // so this unit tap does not change it.
        rule.onNodeWithText("165.3 lbs").assertIsDisplayed()
        next()
        // The 80 kg entered less the 75 kg target gives the 5.0 kg, stored as goal_offset -5.
        rule.onNodeWithText("Losing 5.0 kg", substring = true).assertIsDisplayed()
        next()
        // Stored as goal_rate 0.5; Busy schedule becomes stopping_you schedule.
        choose("0.5 kg")
        choose("Busy schedule")
        choose("Classic")
        choose("Eat and live healthier")
        rule.onNodeWithText("Jake S.").assertIsDisplayed()
        next()
        next()
        // Signing in ends onboarding, and Main's Calories left confirms that the app moved on.
        rule.onNodeWithText("Sign in with Google").performClick()
        rule.onNodeWithText("Calories left").assertIsDisplayed()

        // The uid belongs to the user this sign-in created, since nobody was signed in before.
        val user = storedUser(FirebaseAuth.getInstance().currentUser!!.uid)!!
        // Weight is the 80 kg entered, not the 75 kg target, and height is the metric 180. Carbs
        // get the calories left at 4 kcal a gram: (1632.33 − 4 × 149.44 − 9 × 45.34) / 4 ≈ 156.6,
        // kept as 156.
        assertEquals(listOf(80f, 180f, -5f, 0.5f), listOf(user.weight, user.height, user.goal_offset, user.goal_rate))
        assertEquals(listOf("Male", "medium", "no", "schedule"), listOf(user.gender, user.workout_amount, user.tracking_apps, user.stopping_you))
        // Male BMR 88.362 + 13.397 * 80 + 4.799 * 180 - 5.677 * 36 = 1819.566, times 1.2 for 3 - 5
        // workouts = 2183.48, less 0.5 kg a week (1.10231 lbs * 500) = 1632.33 kcal; protein
        // ceil(176.37 lbs) - 551.155 * 0.05 = 149.4 g, fats 1632.33 / 4 / 9 = 45.3 g, carbs the rest.
        assertEquals(listOf(1632, 149, 156, 45), listOf(user.calories, user.protein, user.carbs, user.fats))
        // IsMetric is true because the height toggle was flipped back to metric, and the lbs tap
        // on the target page left it that way.
        assertTrue(SessionManager.getBoolean(SessionKey.IsMetric))
        assertTrue(SessionManager.getBoolean(SessionKey.IsNotificationAccepted))
    }
}
