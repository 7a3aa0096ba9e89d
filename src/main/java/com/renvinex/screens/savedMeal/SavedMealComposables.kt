package com.renvinex.screens.savedMeal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun SelectFromSavedTitle() {
    // Line height equals font size, adding no leading around the text.
    Text(
        text = "Select from Saved", fontSize = 18.sp,
        fontWeight = FontWeight.W700,
        lineHeight = 18.sp
    )
}

@Composable
private fun BackArrowIcon() {
    // Auto-mirrored, so the arrow flips in right-to-left layouts.
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = "Back Arrow"
    )
}

/**
 * Draws nothing; the RowScope receiver lets it fill a row-based actions slot.
 */
@Composable
private fun RowScope.TopAppBarEmptyAction() {

}

@Composable
private fun AddIcon() {
    // 15.dp, below Material's default 24.dp icon size.
    Icon(
        imageVector = Icons.Outlined.Add,
        contentDescription = "Add",
        modifier = Modifier.size(15.dp)
    )
}

@Composable
private fun EditIcon() {
    Icon(
        imageVector = Icons.Outlined.Edit,
        contentDescription = "Edit",
        modifier = Modifier.size(15.dp)
    )
}
