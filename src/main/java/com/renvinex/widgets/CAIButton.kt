/*
 * Wraps Material 3 elevated and outlined buttons in a shared look: a default height of 58 dp added
 * to the caller's modifier, black containers for elevated buttons, and bold 17 sp labels. Each
 * style has two overloads, one taking a text string and one taking a RowScope content lambda.
 * Every overload passes its arguments straight through to the Material button.
 */
package com.renvinex.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.white

/**
 * A call ending in a trailing lambda resolves to this overload rather than the text one. The
 * container is always black, so the supplied content must pick its own contrasting colours.
 */
@Composable
fun CAIElevatedButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    height: Dp = 58.dp,
    elevation: ButtonElevation = ButtonDefaults.elevatedButtonElevation(),
    shape: Shape = ButtonDefaults.elevatedShape,
    content: @Composable RowScope.() -> Unit,
) = ElevatedButton(
       onClick = onClick,
       modifier = modifier.height(height),
       enabled = enabled,
       shape = shape,
       colors = ButtonDefaults.buttonColors(containerColor = black),
       elevation = elevation,
       content = content
   )

/**
 * The parameter order differs from the lambda overload, so callers should pass arguments by name.
 * The label is drawn white so it stays readable on the fixed black container.
 */
@Composable
fun CAIElevatedButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.elevatedShape,
    height: Dp = 58.dp,
    elevation: ButtonElevation = ButtonDefaults.elevatedButtonElevation(),
    text: String,
) = ElevatedButton(
       onClick = onClick,
       modifier = modifier.height(height),
       enabled = enabled,
       shape = shape,
       colors = ButtonDefaults.buttonColors(containerColor = black),
       elevation = elevation,
       content = {
           Text(text = text, color = white, fontSize = 17.sp, fontWeight = FontWeight.W700)
       }
   )

/**
 * No colours are passed, so Material's outlined defaults apply apart from the black label. The
 * default shape reuses the elevated shape so both styles match.
 */
@Composable
fun CAIOutlinedButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    height: Dp = 58.dp,
    shape: Shape = ButtonDefaults.elevatedShape,
    text: String,
) = OutlinedButton(
       onClick = onClick,
       modifier = modifier.height(height),
       enabled = enabled,
       shape = shape,
       content = {
           Text(text = text, color = black, fontSize = 17.sp, fontWeight = FontWeight.W700)
       }
   )

/**
 * The content is wrapped in a new lambda that calls it with the same RowScope receiver.
 */
@Composable
fun CAIOutlinedButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    height: Dp = 58.dp,
    shape: Shape = ButtonDefaults.elevatedShape,
    content: @Composable RowScope.() -> Unit,
) = OutlinedButton(
       onClick = onClick,
       modifier = modifier.height(height),
       enabled = enabled,
       shape = shape,
       content = { content() }
   )
