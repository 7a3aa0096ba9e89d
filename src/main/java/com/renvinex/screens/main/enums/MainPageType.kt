/*
 * Names the three pages of the main screen.
 */
package com.renvinex.screens.main.enums

enum class MainPageType {
    Home,
    Analytics,
    Settings
}
