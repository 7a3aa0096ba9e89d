/*
 * The weight goals an onboarding user chooses between.
 */
package com.renvinex.screens.onboard.enums

/**
 * Constant names are the goal labels without spaces; Unknown means not answered yet.
 */
enum class OnBoardGoalType {
    LoseWeight,
    Maintain,
    GainWeight,
    Unknown
}
