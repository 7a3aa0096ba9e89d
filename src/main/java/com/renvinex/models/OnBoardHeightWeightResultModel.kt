/*
 * Holds the onboarding height and weight, and tells whether both have been set above their zero
 * defaults.
 */
package com.renvinex.models

/**
 * Height and weight in the unit that isMetric names: cm and kg, or inches and lbs.
 */
data class OnBoardHeightWeightResultModel(
    val isMetric: Boolean = true,
    val weight: Float = 0f,
    val height: Float = 0f
) {
    fun isValid(): Boolean = weight > 0f && height > 0f
}
