/*
 * Holds the shared composable lambdas of the edit meal screen: text labels, icons, a divider, a
 * dash placeholder and image-failure placeholders. Lambdas without parameters are wrapped by
 * composableLambdaInstance with a fixed key and tracked = false. Each is then cast to the field's
 * function type. Lambdas with a scope receiver are plain composable extension lambdas. Because the
 * holder is a Kotlin object, each value is built once on first access, and every caller reuses
 * that same instance. None of them captures outer variables, so no state is shared between them.
 */
package com.renvinex.screens.editMeal

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.renvinex.R
import com.skydoves.landscapist.fresco.FrescoImageState

// Capture-free composable lambdas of the edit meal screen, created once and shared.
internal object EditMealComposableSingletons {
    /**
     * Each key labels this lambda's group in the composition and must stay distinct from the
     * others here. tracked = false fits because the block reads no outer values, so there is
     * nothing to recompose it for. The Compose compiler already makes each block a composable
     * lambda, so blocks with parameters are not wrapped again: the wrapper's call of a wrapped
     * lambda fails its arity check.
     */
    internal val cancelLabel: @Composable (RowScope) -> Unit =
            @Composable fun RowScope.() {
                // The RowScope receiver is not used, so the label renders the same in any Row slot
                // that accepts it.
                MyText("Cancel")
            }

    internal val saveLabel: @Composable (RowScope) -> Unit =
            @Composable fun RowScope.() {
                MyText("Save")
            }

    /**
     * The lambda shows the same drawable for every failure, because it never reads the failure
     * details.
     */
    internal val imageFailure: @Composable (BoxScope, FrescoImageState.Failure) -> Unit =
            @Composable fun BoxScope.(
                it: FrescoImageState.Failure
            ) {
                // ContentScale.Inside keeps the aspect ratio and only scales down. A drawable
                // smaller than the box keeps its own size and is never enlarged.
                Image(
                    painter = painterResource(
                        id = R.drawable.knife_and_fork

                    ),
                    contentDescription = "Error",
                    contentScale = ContentScale.Inside,
                )
            }

    /**
     * No tint is passed here, so Icon falls back to its default tint from the local content color.
     * blackRemoveIcon draws the same drawable but forces black.
     */
    internal val removeIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 726192555,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_remove_24,
                    ),
                    contentDescription = "Remove",
                )
            }) as @Composable () -> Unit

    /**
     * The calories, protein, carbs and fats edit icons draw identical content. Each is still a
     * separate instance with its own key, so each has its own group in the composition.
     */
    internal val editCaloriesIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 1506378978,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_edit_24,

                        ),
                    contentDescription = "Edit",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    /**
     * The grams unit suffix also ignores its RowScope receiver, like the other Row labels.
     */
    internal val gramsUnit: @Composable (RowScope) -> Unit =
            @Composable fun RowScope.() {
                MyText("g")
            }

    internal val divider: @Composable (ColumnScope) -> Unit =
            @Composable fun ColumnScope.() {
                // The color literal is ARGB. The leading 0xFF makes it fully opaque, and the rest
                // gives an even light grey.
                HorizontalDivider(color = Color(0xFFC1C1C1))
            }

    /**
     * Same drawable as removeIcon, but tinted black. The icon therefore stays black whatever
     * content color surrounds it.
     */
    internal val blackRemoveIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 1307354438,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_remove_24,

                        ),
                    contentDescription = "Remove",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    /**
     * The cast exposes the returned lambda object as the plain composable function type that the
     * field declares.
     */
    internal val editProteinIcon: @Composable () -> Unit = composableLambdaInstance(
        key = -836302708,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_edit_24,

                        ),
                    contentDescription = "Edit",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    /**
     * The key is an arbitrary Int, and negative keys such as those on other fields are equally
     * valid. Only its distinctness within the object matters.
     */
    internal val editCarbsIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 1867479154,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_edit_24,
                    ),
                    contentDescription = "Edit",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    internal val noIngredientsText: @Composable () -> Unit = composableLambdaInstance(
        key = 24473065,
        tracked = false,
        block =
            @Composable fun() {
                // ProvideTextStyle merges this style into the current one. The copied default
                // leaves every field unspecified except font size, so only the size is overridden.
                // For example, a current 14 sp bold style becomes 16 sp bold.
                ProvideTextStyle(TextStyle.Default.copy(fontSize = TextUnit(16.0f, TextUnitType.Sp))) {
                    // The dash takes the 16 sp size only if the text reads the local text style.
                    MyText("—")
                }
            }) as @Composable () -> Unit

    internal val editFatsIcon: @Composable () -> Unit = composableLambdaInstance(
        key = -1392759255,
        tracked = false,
        block =
            @Composable fun() {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_edit_24,

                        ),
                    contentDescription = "Edit",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    internal val openArrowIcon: @Composable () -> Unit = composableLambdaInstance(
        key = -838284152,
        tracked = false,
        block =
            @Composable fun() {
                // The forward arrow is tinted black, matching the edit icons rather than the
                // untinted removeIcon.
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_arrow_forward_ios_24,
                    ),
                    contentDescription = "Open",
                    tint = Color.Black,
                )
            }) as @Composable () -> Unit

    /**
     * Same placeholder as imageFailure, but kept as its own instance with its own key, so the two
     * image slots do not share a group.
     */
    internal val secondImageFailure: @Composable (BoxScope, FrescoImageState.Failure) -> Unit =
                @Composable fun BoxScope.(
                    it: FrescoImageState.Failure
                ) {
                    // The body matches imageFailure exactly. A change to the placeholder must be
                    // made in both places to keep them alike.
                    Image(
                        painter = painterResource(
                            id = R.drawable.knife_and_fork

                        ),
                        contentDescription = "Error",
                        contentScale = ContentScale.Inside,
                    )
                }
}
