/*
 * Shows a screen where the user scales one nutrition amount by a typed multiplier and sends the
 * rounded result back to the screen that opened it. The text field's state is the only mutable
 * state; each keystroke recomposes, the bottom bar recomputes the total from it, and the confirm
 * button writes that total into the previous back stack entry's saved state under the label before
 * popping. On entry the screen focuses the field once and sets dark status bar icons. The middle
 * card shows the base value and its symbol next to a fixed serving table.
 */
package com.renvinex.screens.editMeal.pages

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import com.renvinex.R
import com.renvinex.ui.theme.AccentColor
import com.renvinex.ui.theme.borderStroke
import com.renvinex.ui.theme.darkGrey
import com.renvinex.ui.theme.darker
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.lightBlue
import com.renvinex.ui.theme.smallText
import com.renvinex.ui.theme.white
import kotlin.math.roundToInt

/**
 * Screen for editing one nutrition value. The value parameter is the base of the computed total.
 * symbol is a drawable resource id shown inside the ring, and color tints the ring.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditNutritionValues(
    navController: NavController,
    label: String,
    value: Int,
    symbol: Int,
    color: Color
) {
    // Shared by the LaunchedEffect below and the field's focusRequester modifier; requestFocus
    // only works once that modifier has attached it, which is true by the time the effect runs
    // after the first composition.
    val focusRequester = remember { FocusRequester() }
    // The field holds the multiplier of value and starts at "1" with the cursor after it, so
    // confirming at once hands value back unchanged. Keeping the selection in TextFieldValue, not
    // a plain String, is what lets the cursor position be set.
    var multiplier by remember { mutableStateOf(TextFieldValue("1", TextRange(1))) }
    // The host view is read here because the status bar styling below needs the Activity window
    // that owns it.
    val view = LocalView.current
    // SideEffect runs after every successful recomposition, so the status bar setting is reapplied
    // each time; light status bars means dark icons over a light bar. The cast requires the view's
    // context to be an Activity.
    SideEffect {
        val window = (view.context as Activity).window
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = true
        }
    }

    // Keyed on Unit, this runs once when the screen enters composition and not on later
    // recompositions, so typing never re-requests focus.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Laid out as a title bar with back navigation, a fixed bottom bar carrying the live total and
    // confirm button, and scrollable content padded by the scaffold's inner padding so neither bar
    // covers it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Edit",
                        fontSize = 17.sp,
                        fontWeight = FontWeight(700),
                        color = Color.Unspecified
                    )
                },
                navigationIcon = {
                    NavigationIcon(navController = navController)
                }
            )
        },
        bottomBar = {
            Card(
                shape = RoundedCornerShape(0.dp),
                colors = CardDefaults.cardColors().copy(
                    containerColor = white
                ),
                elevation = CardDefaults.cardElevation(10.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .safeContentPadding()
            ){
                // Recomputed on every recomposition from the field text; text that toFloatOrNull
                // cannot parse, including an empty field, counts as 0. Example: value 100 and text
                // "1.5" give 150.0; value 120 and "0.25" give 30.0; an empty field gives 0.0.
                val calculated = value * (multiplier.text.toFloatOrNull() ?: 0f)
                // The label column has a fixed 150dp width, the button row takes its own size, and
                // the total takes all remaining width through its weight.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Splits the caption over two lines so it fits the fixed column width.
                    Column(
                        modifier = Modifier
                            .width(150.dp)
                    ) {
                        // Inserts the screen's label, so the caption names whichever nutrient is
                        // being edited.
                        Text(
                            text = "Total $label",
                            color = white,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                        )
                        // Second line of the caption, in the same style as the first.
                        Text(
                            text = "updated",
                            color = white,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400),
                        )
                    }
                    // Shows the raw Float, so 150 appears as "150.0", while the button sends the
                    // rounded Int; the displayed and stored forms can differ in their decimals.
                    Text(
                        text = "$calculated",
                        color = lightBlue,
                        fontSize = 32.sp,
                        fontWeight = FontWeight(600),
                        modifier = Modifier
                            .weight(1f),
                        textAlign = TextAlign.Center
                    )
                    // Wraps the confirm button so it is vertically centred against the taller
                    // total text.
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        // Confirming hands the rounded total back to the previous destination,
                        // under the label, then pops the back stack.
                        Button(
                            onClick = {
                                navController.previousBackStackEntry?.savedStateHandle?.set(label, calculated.roundToInt().toString())
                                navController.popBackStack()
                            },
                            modifier = Modifier,
                        ) {
                            // Icon-only button; the content description gives it a spoken name for
                            // accessibility tools.
                            Icon(
                                painter = painterResource(R.drawable.done),
                                tint = white,
                                contentDescription = "Change"
                            )
                        }
                    }
                }
            }
        }
    ){ innerpadding ->
        Column(
            modifier = Modifier
                .padding(innerpadding)
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Heading repeats the label so the user sees which value the field scales.
            Text(
                text = "Edit $label",
                color = Color.Unspecified,
                fontSize = 32.sp,
                fontWeight = FontWeight(700),
                modifier = Modifier
                    .fillMaxWidth(),
                lineHeight = 37.sp
            )
            // Modifier order matters here: the vertical padding comes before background and
            // border, so it acts as outer margin; the border and clip share the 16dp shape, and
            // the final horizontal padding only insets the children.
            Row(
                modifier = Modifier
                    .padding(vertical = 30.dp)
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(
                        white,
                        RoundedCornerShape(16.dp)
                    )
                    .border(
                        1.dp,
                        borderStroke,
                        RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ){
                // Stacks the ring and the symbol badge in one 80dp square, both centred.
                Box(
                    modifier = Modifier
                        .size(80.dp),
                    contentAlignment = Alignment.Center
                ){
                    // The ring shows a constant fraction, tinted with the caller's color over a
                    // darkGrey track; it does not follow the multiplier or the total.
                    CircularProgressIndicator(
                        progress = { 0.7f },
                        color = color,
                        trackColor = darkGrey,
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .size(100.dp)
                    )
                    // A 40dp box with a 20dp corner radius forms a circle, drawn over the ring's
                    // centre as the badge holding the symbol.
                    Box(
                        modifier = Modifier
                            .padding(5.dp)
                            .size(40.dp)
                            .background(
                                grey,
                                RoundedCornerShape(20.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ){
                        // symbol must be a valid drawable resource id, since painterResource loads
                        // it directly; the label serves as its accessibility description.
                        Image(
                            painter = painterResource(symbol),
                            contentDescription = label
                        )
                    }
                }
                // ListItem draws overlineContent above headlineContent, so the two table rows
                // appear first and the serving caption sits beneath them.
                ListItem(
                    headlineContent = {
                        Text(
                            text = "Nutrition per quantity (1 servings)",
                            color = smallText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(600),
                            modifier = Modifier
                                .padding(5.dp)
                                .fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    },
                    overlineContent = {
                        Column(
                            modifier = Modifier,
                        ) {
                            // First table row, filled with the darker shade to set it apart from
                            // the serving row below.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        BorderStroke(1.dp, borderStroke),
                                        RoundedCornerShape(16.dp)
                                    )
                                    .background(
                                        darker,
                                        RoundedCornerShape(16.dp)
                                    )
                                    .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ){
                                // Fixed quantity text with a 120dp width, matching the first cell
                                // of the serving row so the columns line up.
                                Text(
                                    text = "99 g",
                                    color = Color.Unspecified,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(400),
                                    modifier = Modifier.width(120.dp)
                                )
                                // Middle cell shows the base value between two settings icons.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ){
                                    Icon(
                                        painter = painterResource(R.drawable.settings),
                                        contentDescription = "Edit",
                                        tint = grey
                                    )
                                    // The leading space separates the number from the first icon.
                                    Text(
                                        text = " $value",
                                        color = Color.Unspecified,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight(600),
                                        modifier = Modifier
                                            .width(100.dp),
                                        textAlign = TextAlign.Center
                                    )
                                    Icon(
                                        painter = painterResource(R.drawable.settings),
                                        contentDescription = "Edit",
                                        tint = grey
                                    )
                                }
                                // Takes the rest of the row through weight and aligns to the end,
                                // so the kcal figures of both rows share a right edge.
                                Text(
                                    text = "$value kcal",
                                    color = Color.Unspecified,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(400),
                                    modifier = Modifier
                                        .weight(1f),
                                    textAlign = TextAlign.End
                                )
                            }
                            // Second table row uses the same border and padding but no fill, so it
                            // reads as the plain row.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        BorderStroke(1.dp, borderStroke),
                                        RoundedCornerShape(16.dp)
                                    )
                                    .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ){
                                // Same 120dp width as the quantity cell above, keeping the first
                                // column aligned.
                                Text(
                                    text = "1 servings",
                                    color = Color.Unspecified,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(400),
                                    modifier = Modifier.width(120.dp)
                                )
                                // Fixed serving count, centred in its weighted share of the row.
                                Text(
                                    text = "1",
                                    color = Color.Unspecified,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(600),
                                    modifier = Modifier
                                        .weight(1f),
                                    textAlign = TextAlign.Center
                                )
                                // Repeats the base value as the kcal for one serving; it stays at
                                // value whatever the field holds, while only the bottom bar shows
                                // the scaled total.
                                Text(
                                    text = "$value kcal",
                                    color = Color.Unspecified,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight(600),
                                    modifier = Modifier
                                        .weight(1f),
                                    textAlign = TextAlign.End
                                )
                            }
                        }
                    }
                )
            }
            // Bound to multiplier, so each edit replaces the whole TextFieldValue, text and cursor
            // alike, and the bottom bar total updates on every keystroke. The numeric keyboard
            // only hints at input; any text is accepted and only what parses as a Float counts.
            // The Done action here does nothing, so only the bottom bar button sends the value
            // back.
            OutlinedTextField(
                value = multiplier,
                onValueChange = { multiplier = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                ,
                label = {
                    Text(
                        text = label,
                        color = AccentColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight(400)
                    )
                },
                shape = RoundedCornerShape(10.dp),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                    }
                )
            )
        }
    }
}
