/*
 * UI tests for the home and analytics screens. Each test signs in a fresh user, stores meals a set
 * number of days back and launches the app. They check per-day lists and remaining calories, that
 * a future day cannot be picked, how the streak counts consecutive days, and the weekly overview.
 */
package com.renvinex

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvinex.google.firestore.models.UserData
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppRule()

    /**
     * The two-digit day of the month for that many days ago, as the date strip labels it; a
     * negative count gives a future day.
     */
    private fun day(days: Int) = SimpleDateFormat("dd", Locale.ENGLISH).format(daysAgo(days))

    @Test
    fun theSelectedDayShowsItsMealsAndWhatIsLeft() {
        val uid = signIn(UserData(calories = 2000, protein = 150))!!
        storeMeal(uid, "Oatmeal", 300)
        storeMeal(uid, "Pasta", 600)
        storeMeal(uid, "Burger", 800, days = 1)
        app.launch()
        rule.onNodeWithText("Oatmeal").assertIsDisplayed()
        rule.onNodeWithText("Pasta").assertIsDisplayed()
        // 2000 minus today's 300 + 600.
        rule.onNodeWithText("1100").assertIsDisplayed()
        rule.onNodeWithText("130g").assertIsDisplayed()

        rule.onNodeWithText(day(1)).performClick()
        rule.onNodeWithText("Burger").assertIsDisplayed()
        // Yesterday alone: 2000 − 800.
        rule.onNodeWithText("1200").assertIsDisplayed()
        rule.onNodeWithText("Pasta").assertDoesNotExist()
    }

    @Test
    fun aFutureDayCannotBeSelected() {
        val uid = signIn(UserData(calories = 2000))!!
        storeMeal(uid, "Oatmeal", 300)
        app.launch()
        // Tapping tomorrow leaves today selected, so today's meal still shows.
        rule.onNodeWithText(day(-1)).performClick()
        rule.onNodeWithText("Oatmeal").assertIsDisplayed()
    }

    @Test
    fun streakCountsDaysInARowUpToToday() {
        val uid = signIn(UserData(calories = 2000))!!
        // Days 0, 1 and 2 run unbroken, and the gap at day 3 cuts off day 4, so the streak is 3.
        listOf(0, 1, 2, 4).forEach { storeMeal(uid, "Meal $it", 100, days = it) }
        app.launch()
        rule.onNodeWithText("3").performClick()
        rule.onNodeWithText("3 day streak").assertIsDisplayed()
    }

    @Test
    fun aStreakStillRunsBeforeTodaysMealButIsLostAfterAMissedDay() {
        val uid = signIn(UserData(calories = 2000))!!
        listOf(1, 2).forEach { storeMeal(uid, "Meal $it", 100, days = it) }
        // With meals yesterday and the day before but none yet today, the streak still shows 2;
        // use closes this launch before the second user's.
        app.launch().use {
            rule.onNodeWithText("2").assertIsDisplayed()
            rule.onNodeWithText("Streak lost").assertDoesNotExist()
        }

        // A new user whose last meal is two days back has missed yesterday, so the streak is lost.
        signIn(UserData(calories = 2000))!!.let { storeMeal(it, "Old meal", 100, days = 2) }
        app.launch()
        rule.onNodeWithText("Streak lost").assertIsDisplayed()
    }

    @Test
    fun overviewShowsWeightsAndTheWeeksCalories() {
        // A weight of 80 and a goal offset of −5 give the 75 kg target checked below.
        val uid = signIn(UserData(calories = 2000, weight = 80f, goal_offset = -5f))!!
        SessionManager.setBoolean(SessionKey.IsMetric, true)
        storeMeal(uid, "Oatmeal", 300)
        storeMeal(uid, "Pasta", 600)
        storeMeal(uid, "Burger", 800, days = 6)
        storeMeal(uid, "Pizza", 500, days = 7)
        app.launch()
        rule.onNodeWithText("Analytics").performClick()
        rule.onNodeWithText("Overview").assertIsDisplayed()
        rule.onNodeWithText("80 kg").assertIsDisplayed()
        rule.onNodeWithText("75 kg").assertIsDisplayed()
        // Today's 300 + 600 and the meal six days back fall inside the week; the meal seven days
        // back is outside it, so 500 never shows.
        rule.onNodeWithText("900").assertIsDisplayed()
        rule.onNodeWithText("800").assertIsDisplayed()
        rule.onNodeWithText("500").assertDoesNotExist()
    }
}
