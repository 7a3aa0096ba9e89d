/*
 * Names every screen. Each enum name is its route string, so renaming a constant changes its
 * route.
 */
package com.renvinex.routes

enum class Routes {
    Intro,
    OnBoard,
    Main,
    AddMeal,
    SavedMeal,
    EditMeal,
    EditNutritionValues,
    PersonalDetail,
    EditPersonalDetail,
    EditGoals,
    AutoGenerateGoals
}

/**
 * The navigation route of a screen, without its arguments.
 */
fun path(route: Routes): String = route.name
