/*
 * Each constant names one onboarding page. OnBoard's pager maps every constant to its view, so a
 * new constant needs a view there.
 */
package com.renvinex.screens.onboard.enums

/**
 * The onboarding pages, in the order the pager shows them.
 */
enum class OnBoardType {
    Gender,
    Workouts,
    TrackingApps,
    HeightAndWeight,
    DOB,
    Goal,
    DesiredWeight,
    ItIsRealisticTarget,
    GoalTime,
    StoppingYouList,
    SpecificDiet,
    Accomplish,
    Rating,
    Notification,
    GmailLogin
}
