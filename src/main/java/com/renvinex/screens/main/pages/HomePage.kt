/*
 * Renders the selected day from MainVM's uiState as one LazyColumn: a calendar strip, calories
 * left, three macro cards, then the meal list. Every left value is the goal minus the sum over
 * that day's meals, so it goes negative once the goal is exceeded. Picking a date calls
 * selectDate, which is expected to refresh uiState. Tapping a meal navigates to EditMeal with the
 * meal's string form appended as a route segment.
 */
package com.renvinex.screens.main.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renvinex.R
import com.renvinex.extensions.toRecordDate
import com.renvinex.google.firestore.models.FoodNutritionData
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.blue
import com.renvinex.ui.theme.orange
import com.renvinex.ui.theme.red
import com.renvinex.ui.theme.smallText
import com.renvinex.ui.theme.white
import com.renvinex.vms.MainVM
import com.renvinex.widgets.CalenderVIew
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * The selected day: what is left of the goals, and its meals, with a card for the request that
 * is adding a meal to it.
 */
@Composable
fun HomePage(navController: NavController, viewModel: MainVM) {
    val uiState by viewModel.uiState.collectAsState()
    val goals = uiState.userData
    val meals = uiState.foodList
    // The pending request is kept only when its record date matches the selected date and it is
    // loading or failed; for example, a request made for today is hidden while yesterday is
    // selected, and a finished one is always hidden.
    val pending = uiState.pendingFood?.takeIf {
        it.recordDate == viewModel.selectedDate.value.toRecordDate() && (it.loading() || it.error())
    }
    // The bottom padding leaves 100dp of scroll room below the last item.
    LazyColumn(contentPadding = PaddingValues(bottom = 100.dp)) {
        item { CalenderVIew(viewModel) { viewModel.selectDate(it) } }
        item {
            Column(Modifier.fillMaxWidth().padding(15.dp).background(white, RoundedCornerShape(16.dp)).padding(20.dp)) {
                // For example, a 2000 calorie goal with meals of 650 and 500 shows 850; meals
                // totalling 2150 show -150.
                Text("${goals.calories - meals.sumOf { it.calories }}", fontSize = 36.sp, fontWeight = FontWeight.W700)
                Text("Calories left", color = smallText)
            }
        }
        item {
            Row(Modifier.padding(horizontal = 15.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each macro follows the same rule, goal minus the day's sum, in grams.
                MacroLeft(Modifier.weight(1f), "Protein", goals.protein - meals.sumOf { it.protein }, R.drawable.ic_protein, red)
                MacroLeft(Modifier.weight(1f), "Carbs", goals.carbs - meals.sumOf { it.carbs }, R.drawable.ic_carbs, orange)
                MacroLeft(Modifier.weight(1f), "Fats", goals.fats - meals.sumOf { it.fats }, R.drawable.ic_fats, blue)
            }
        }
        item {
            Text("Recently eaten", Modifier.padding(15.dp), fontSize = 18.sp, fontWeight = FontWeight.W700)
        }
        // The pending card sits above the saved meals, so a new analysis appears first.
        pending?.let { item { PendingCard(it) } }
        // The route segment is the meal's toString(), so the EditMeal destination receives
        // whatever that string form contains.
        items(meals) { meal ->
            MealCard(meal) { navController.navigate(path(Routes.EditMeal) + "/" + meal) }
        }
        // The empty message appears only when there are no meals and no visible pending card; a
        // failed request alone suppresses it.
        if (meals.isEmpty() && pending == null) {
            item { Text("You haven't logged any food for this day.", Modifier.padding(15.dp), color = smallText) }
        }
    }
}

/**
 * Shows one macro's remaining grams, its label, and an icon on a 15%-alpha tint of the macro's
 * colour.
 */
@Composable
private fun MacroLeft(modifier: Modifier, label: String, left: Int, icon: Int, color: Color) {
    Column(modifier.background(white, RoundedCornerShape(16.dp)).padding(12.dp)) {
        Text("${left}g", fontSize = 20.sp, fontWeight = FontWeight.W700)
        Text("$label left", fontSize = 12.sp, color = smallText)
        Image(painterResource(icon), contentDescription = label, modifier = Modifier.padding(top = 8.dp).size(24.dp).background(color.copy(alpha = 0.15f), RoundedCornerShape(12.dp)))
    }
}

/**
 * Shows a saved day's in-flight request: error() is checked first, so a failed request shows the
 * retry message instead of the spinner.
 */
@Composable
private fun PendingCard(food: FoodNutritionData) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 5.dp).background(white, RoundedCornerShape(16.dp)).padding(15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(15.dp),
    ) {
        if (food.error()) {
            Image(painterResource(R.drawable.knife_and_fork), contentDescription = null, modifier = Modifier.size(40.dp))
            Text("We couldn't analyze this food. Please try again.", color = red)
        } else {
            CircularProgressIndicator(modifier = Modifier.size(40.dp), color = black)
            Text("Analyzing food...")
        }
    }
}

/**
 * Clipping comes before the background and clickable, so both the fill and the press ripple keep
 * the rounded corners.
 */
@Composable
private fun MealCard(meal: FoodNutritionData, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(white)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // FrescoImage loads meal.image into a 90dp square; if loading fails it falls back to the
        // knife-and-fork icon.
        FrescoImage(
            imageUrl = meal.image,
            modifier = Modifier.size(90.dp),
            failure = {
                Image(painterResource(R.drawable.knife_and_fork), contentDescription = null, modifier = Modifier.size(40.dp))
            },
        )
        Column(Modifier.weight(1f).padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row {
                // A null name shows as blank; the weight and single line keep the time visible at
                // the end of the row.
                Text(meal.name().orEmpty(), Modifier.weight(1f), fontWeight = FontWeight.W600, maxLines = 1)
                Text(meal.time(), fontSize = 12.sp, color = smallText)
            }
            Text("${meal.calories} calories", fontWeight = FontWeight.W700)
            Text("${meal.protein}g protein · ${meal.carbs}g carbs · ${meal.fats}g fats", fontSize = 12.sp, color = smallText)
        }
    }
}
