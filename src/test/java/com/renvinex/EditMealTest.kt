/*
 * UI tests for editing a logged meal. Each test signs in, stores one meal made of two ingredients,
 * launches the app and opens that meal. It then drives the edit screen and checks what was written
 * to Firestore. Servings, ingredient switches, value edits, the fix-results service, cancelling
 * and bookmarking are covered. stored expects exactly one meal, so the edit tests also check that
 * saving updates the meal rather than adding one.
 */
package com.renvinex

import android.Manifest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.google.firestore.models.Ingredient
import com.renvinex.google.firestore.models.UserData
import com.superwall.sdk.Superwall
import com.superwall.sdk.delegate.SubscriptionStatus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.nutrition.NutritionServer

@RunWith(AndroidJUnit4::class)
class EditMealTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppRule()
    private lateinit var uid: String
    private lateinit var meal: FoodNutritionData

    @Before
    fun openMeal() {
        // !! ends the setup at once if sign-in gives no user id.
        uid = signIn(UserData(calories = 2000))!!
        // The ingredients add up to the meal: calories 156 + 80 = 236, protein 12 + 3 = 15, carbs
        // 2 + 14 = 16, fats 10 + 1 = 11, and the expected numbers below rest on these.
        meal = storeMeal(uid, "Egg, Toast", 236, protein = 15).copy(
            carbs = 16, fats = 11,
            ingredients = listOf(Ingredient("Egg", 12, 2, 10, 156), Ingredient("Toast", 3, 14, 1, 80))
        )
        // Written under the meal's createdDate as document id, so the stored meal gains the carbs,
        // fats and ingredients set here.
        userDocument(uid).collection("food_data").document(meal.createdDate.toString()).set(meal)
        app.launch()
        // Every test starts on this meal's edit screen.
        rule.onNodeWithText("Egg, Toast").performClick()
    }

    /**
     * single() fails if saving created a second meal instead of updating this one.
     */
    private fun stored() = storedMeals(uid).single()

    @Test
    fun servingsIngredientsAndValuesAreSavedTogether() {
        // The servings' minus button, then the edit buttons: calories, protein, carbs, fats.
        rule.onNodeWithContentDescription("Remove").performClick()
        // The second ingredient, Toast, is left out at half a serving: 118 - 40 calories.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[1].performClick()
        rule.onNodeWithText("78").assertIsDisplayed()
        // Two taps from half a serving reach 1.5, and with only Egg counted that is 156 × 1.5 =
        // 234.
        repeat(2) { rule.onNodeWithContentDescription("Add").performClick() }
        rule.onNodeWithText("234").assertIsDisplayed()
        rule.onAllNodesWithContentDescription("Edit")[1].performClick()
        rule.onNodeWithText("Edit Protein").assertIsDisplayed()
        rule.onNode(hasSetTextAction()).performTextReplacement("2")
        rule.onNodeWithContentDescription("Change").performClick()
        rule.onNodeWithText("36").assertIsDisplayed()
        // Confirming fats untouched keeps them.
        rule.onAllNodesWithContentDescription("Edit")[3].performClick()
        rule.onNodeWithContentDescription("Change").performClick()
        rule.onNodeWithText("Save").performClick()

        val saved = stored()
        // Carbs and fats are Egg's alone at 1.5 servings: 2 × 1.5 = 3 and 10 × 1.5 = 15.
        assertEquals(listOf(234, 36, 3, 15), listOf(saved.calories, saved.protein, saved.carbs, saved.fats))
        assertEquals(1.5f, saved.servings)
        assertEquals(listOf(true, false), saved.ingredients.map { it.isAdded })
        // The edit keeps the meal's date, so the meal stays on its day.
        assertEquals(meal.createdDate, saved.createdDate)
    }

    @Test
    fun cancelLeavesTheMealAsItWas() {
        // Half a serving and back gives the values of one again.
        rule.onNodeWithContentDescription("Remove").performClick()
        rule.onNodeWithContentDescription("Add").performClick()
        // Back at one serving, the totals match the stored meal.
        listOf("15", "16", "11").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // A change is still pending when Cancel is pressed, and cancelling must drop it.
        rule.onNodeWithContentDescription("Add").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("236 calories").assertIsDisplayed()
        assertEquals(listOf(236, 1f), stored().let { listOf(it.calories, it.servings) })
    }

    @Test
    fun fixResultsAppliesTheServicesAnswer() {
        // The stub service answers the fix request, and the test waits up to 5 seconds for its
        // values to appear.
        NutritionServer.start()
        rule.onNodeWithText("Fix results").performScrollTo().performClick()
        rule.onNodeWithText("What's wrong?").performScrollTo().performTextInput("It was more like calories 500 and protein 30")
        rule.onNodeWithText("Fix").performScrollTo().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("500")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()
        // Carbs stay at 16 because the request names only calories and protein.
        assertEquals(listOf(500, 30, 16), stored().let { listOf(it.calories, it.protein, it.carbs) })
    }

    @Test
    fun aBookmarkedMealIsLoggedAgainFromSavedFoods() {
        // Each tap toggles: saved, removed, saved.
        val savedMeals = { userDocument(uid).collection("saved_meals").get().result.documents.size }
        rule.onNodeWithContentDescription("Bookmark").performClick()
        rule.onNodeWithContentDescription("Bookmark").performClick()
        assertEquals(0, savedMeals())
        rule.onNodeWithContentDescription("Bookmark").performClick()
        assertEquals(1, savedMeals())
        rule.onNodeWithContentDescription("Back").performClick()
        // The add-food path is run with the camera permission granted and an active subscription
        // status.
        grant(Manifest.permission.CAMERA)
        Superwall.instance.setSubscriptionStatus(SubscriptionStatus.ACTIVE)
        rule.tapAddFood()
        rule.onNodeWithText("Saved foods").performClick()
        rule.onNodeWithText("Egg, Toast").assertIsDisplayed()
        rule.onNodeWithContentDescription("Add").performClick()
        // Adding from saved foods stores a new meal, so the user ends with two meals of the same
        // name.
        rule.waitUntil(5000) { storedMeals(uid).size == 2 }
        assertEquals(listOf("Egg, Toast", "Egg, Toast"), storedMeals(uid).map { it.name })
    }
}
