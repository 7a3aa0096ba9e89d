/*
 * One option of an onboarding list. icon and subTitle simply return image and description.
 */
package com.renvinex.models

/**
 * One choice of an onboarding list page. value is what the page stores when it is chosen.
 */
data class OnBoardWorkoutModel(
    val image: Int,
    val title: String,
    val description: String = "",
    val value: String
) {
    val icon: Int get() = image
    val subTitle: String get() = description
}
