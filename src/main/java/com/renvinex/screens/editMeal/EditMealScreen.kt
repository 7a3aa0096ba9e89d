/*
 * Shows one logged meal and edits it in place: its picture, servings, four nutrition totals,
 * ingredient switches and an AI fix request. Edits pass through two copies of the meal: meal is
 * what the screen shows, and unscaled is the base for servings changes. Most edits set both
 * copies, while setServings rebuilds only meal from unscaled. Values edited on EditNutritionValues
 * come back through GetOnceResult keyed by their label, and Save hands meal to the shared MainVM
 * before popping.
 */
package com.renvinex.screens.editMeal

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.google.gson.Gson
import com.renvinex.R
import com.renvinex.extensions.GetOnceResult
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.editMeal.pages.BackTopBar
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.blue
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.orange
import com.renvinex.ui.theme.red
import com.renvinex.ui.theme.smallText
import com.renvinex.vms.MainVM
import com.skydoves.landscapist.fresco.FrescoImage
import kotlin.math.roundToInt

/**
 * A Text with default styling.
 */
@Composable
fun MyText(text: String) {
    Text(text)
}

/**
 * One row of the totals list. symbol is the drawable shown beside the label, and color is sent to
 * the edit screen as its ARGB int.
 */
private class NutritionValue(
    val label: String,
    val value: Int,
    val symbol: Int,
    val color: Color,
    val editIcon: @Composable () -> Unit
)

/**
 * One logged meal, food being its JSON. Changes show at once; Save replaces the stored meal with
 * them and Cancel drops them.
 */
@Composable
fun EditMeal(navController: NavController, viewModel: MainVM, food: String) {
    /**
     * Parsed once per food string and never changed afterwards, so Save can still read its
     * savedFrom.
     */
    val original = remember(food) { Gson().fromJson(food, FoodNutritionData::class.java) }
    // Kept while EditNutritionValues is open. Meals are equal when their createdDate is, so
    // every change counts as one.
    var meal by rememberSaveable { mutableStateOf(original.copy(), neverEqualPolicy()) }
    // The meal as last changed otherwise than by its servings.
    var unscaled by rememberSaveable { mutableStateOf(original.copy(), neverEqualPolicy()) }
    /**
     * Every change other than servings goes through here, so the next servings change scales from
     * the new values.
     */
    fun change(changed: FoodNutritionData) {
        meal = changed
        unscaled = changed
    }
    /**
     * null hides the fix box; an empty string shows it with nothing typed yet.
     */
    var issue by remember { mutableStateOf<String?>(null) }
    /**
     * Collected so that the bookmark icon updates when the saved list changes.
     */
    val uiState by viewModel.uiState.collectAsState()
    /**
     * Rebuilt from meal on every composition, so the rows and the values sent to the edit screen
     * are always current.
     */
    val values = listOf(
        NutritionValue("Calories", meal.calories, R.drawable.ic_calories, black, EditMealComposableSingletons.editCaloriesIcon),
        NutritionValue("Protein", meal.protein, R.drawable.ic_protein, red, EditMealComposableSingletons.editProteinIcon),
        NutritionValue("Carbs", meal.carbs, R.drawable.ic_carbs, orange, EditMealComposableSingletons.editCarbsIcon),
        NutritionValue("Fats", meal.fats, R.drawable.ic_fats, blue, EditMealComposableSingletons.editFatsIcon),
    )
    // An edited value comes back from EditNutritionValues under its label.
    values.forEach { value ->
        GetOnceResult(navController, value.label) { change(meal.copy().update(value.label to it.toInt())) }
    }
    // Servings scale the values and ingredients of the unscaled meal, so going back to a number
    // of servings gives its values again, and an ingredient counts at the current servings.
    fun setServings(servings: Float) {
        // Example: unscaled at 1 serving with 300 calories. setServings(1.5) gives a factor of 1.5
        // and 450 calories. Going back to 1 gives 300 again, because scaling starts from unscaled
        // and not from meal.
        val factor = servings / unscaled.servings
        // Each value is rounded on its own, so the scaled ingredient amounts may not add up
        // exactly to the scaled totals.
        fun Int.scaled() = (this * factor).roundToInt()
        // Starting from a copy of unscaled keeps its other fields, such as each ingredient's
        // isAdded. Only the four totals and the ingredient amounts are scaled.
        meal = unscaled.copy(
            calories = unscaled.calories.scaled(),
            protein = unscaled.protein.scaled(),
            carbs = unscaled.carbs.scaled(),
            fats = unscaled.fats.scaled(),
            ingredients = unscaled.ingredients.map {
                it.copy(calories = it.calories.scaled(), protein = it.protein.scaled(), carbs = it.carbs.scaled(), fats = it.fats.scaled())
            },
        ).apply { updateQTy(servings) }
    }

    Scaffold(
        topBar = {
            BackTopBar("Nutrition", navController) {
                // Toggles the currently edited meal in MainVM's saved list. The icon depends on
                // whether uiState.savedMeals contains the meal, as judged by the meal's own
                // equality.
                IconButton(onClick = { viewModel.toggleSavedMeal(meal) }) {
                    Icon(
                        painter = painterResource(if (meal in uiState.savedMeals) R.drawable.bookmark else R.drawable.bookmark_border),
                        contentDescription = "Bookmark",
                    )
                }
            }
        },
        bottomBar = {
            Row(Modifier.padding(15.dp), horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                OutlinedButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier.weight(1f).height(50.dp),
                    content = EditMealComposableSingletons.cancelLabel,
                )
                // The empty callback ignores the save result, and the screen pops at once without
                // waiting. The parsed meal's savedFrom is passed along, or an empty string when it
                // is absent.
                Button(
                    onClick = {
                        viewModel.saveFoodData(meal, {}, original.savedFrom.orEmpty())
                        navController.popBackStack()
                    },
                    modifier = Modifier.weight(1f).height(50.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = black),
                    content = EditMealComposableSingletons.saveLabel,
                )
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The grey background shows behind the picture while it loads or when it fails.
            FrescoImage(
                imageUrl = meal.image,
                modifier = Modifier.fillMaxWidth().height(220.dp).background(grey),
                failure = EditMealComposableSingletons.imageFailure,
            )
            Column(Modifier.padding(horizontal = 15.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(meal.time(), color = smallText)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(meal.name().orEmpty(), Modifier.weight(1f), fontSize = 24.sp, fontWeight = FontWeight.W700)
                    // Servings never go below 0.5; at 0.5 the minus button does nothing.
                    IconButton(onClick = { if (meal.servings > 0.5f) setServings(meal.servings - 0.5f) }, content = EditMealComposableSingletons.removeIcon)
                    // Shown as a Float, so whole numbers appear as 1.0 or 2.0.
                    Text("${meal.servings}", fontSize = 18.sp)
                    // There is no upper limit on adding servings.
                    IconButton(onClick = { setServings(meal.servings + 0.5f) }) {
                        Icon(painterResource(R.drawable.baseline_add_24), contentDescription = "Add")
                    }
                }
                values.forEach { value ->
                    Row(
                        modifier = Modifier.fillMaxWidth().background(grey, RoundedCornerShape(12.dp)).padding(horizontal = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Image(painterResource(value.symbol), contentDescription = null, modifier = Modifier.size(20.dp))
                        Text(value.label, Modifier.weight(1f))
                        Row {
                            Text("${value.value}", fontWeight = FontWeight.W700)
                            // Calories is drawn as a bare number; only the other three rows get
                            // the unit that follows.
                            if (value.label != "Calories") EditMealComposableSingletons.gramsUnit(this)
                        }
                        // Puts the label, value, drawable id and ARGB color in the path, in the
                        // order of the EditNutritionValues route. The label also keys the result
                        // read back above.
                        IconButton(
                            onClick = {
                                navController.navigate(
                                    path(Routes.EditNutritionValues) +
                                        "/${value.label}/${value.value}/${value.symbol}/${value.color.toArgb()}"
                                )
                            },
                            content = value.editIcon,
                        )
                    }
                }
                EditMealComposableSingletons.divider(this)
                Text("Ingredients", fontSize = 18.sp, fontWeight = FontWeight.W700)
                // An empty list shows a placeholder instead of rows.
                if (meal.ingredients.isEmpty()) EditMealComposableSingletons.noIngredientsText()
                meal.ingredients.forEachIndexed { index, ingredient ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(ingredient.name)
                            Text("${ingredient.calories} cal", fontSize = 12.sp, color = smallText)
                        }
                        // Builds a new ingredient list in which only this item's isAdded is set to
                        // the switch value, then calls updateIngredient on that copy. Going
                        // through change makes this state the base for later servings changes.
                        Switch(checked = ingredient.isAdded, onCheckedChange = { added ->
                            change(meal.copy(ingredients = meal.ingredients.mapIndexed { i, it ->
                                if (i == index) it.copy(isAdded = added) else it
                            }).apply { updateIngredient(index, added) })
                        })
                    }
                }
                // A tap sets issue to an empty string, which opens the text box below; tapping
                // again clears whatever was typed.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(grey, RoundedCornerShape(12.dp))
                        .clickable { issue = "" }
                        .padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Image(painterResource(R.drawable.ic_ai_star), contentDescription = null, modifier = Modifier.size(20.dp))
                    Text("Fix results", Modifier.weight(1f), fontWeight = FontWeight.W600)
                    EditMealComposableSingletons.openArrowIcon()
                }
                issue?.let { text ->
                    OutlinedTextField(
                        value = text,
                        onValueChange = { issue = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("What's wrong?") },
                    )
                    // Disabled while the text is blank. Pressing it closes the box first, then
                    // asks MainVM for corrected data, which replaces both copies through change
                    // when its callback runs.
                    TextButton(enabled = text.isNotBlank(), onClick = {
                        issue = null
                        viewModel.getFixedFoodData(meal, text) { change(it) }
                    }) { Text("Fix") }
                }
            }
        }
    }
}
