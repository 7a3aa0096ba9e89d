/*
 * Hosts the app's single activity: it sets up the session and analytics once, applies a Material
 * theme whose text styles all use the relative font family, and shows a navigation graph of every
 * screen. The start screen is picked once, from whether Firebase has a signed-in user. Screens
 * below Main fetch Main's MainVM from Main's back-stack entry, so that entry must still be on the
 * stack when they open. Callers fill in route arguments as path segments, and one pending callback
 * links requestPermission with the result launcher.
 */
package com.renvinex

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.renvinex.mix_panel.MixPanel
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.addMeal.AddMeal
import com.renvinex.screens.editMeal.EditMeal
import com.renvinex.screens.editMeal.pages.EditNutritionValues
import com.renvinex.screens.intro.Intro
import com.renvinex.screens.main.Main
import com.renvinex.screens.main.pages.settings.autoGenGoals.AutoGenerateGoals
import com.renvinex.screens.main.pages.settings.editGoals.EditGoals
import com.renvinex.screens.main.pages.settings.personalDetail.EditPersonalDetail
import com.renvinex.screens.main.pages.settings.personalDetail.PersonalDetail
import com.renvinex.screens.onboard.OnBoard
import com.renvinex.screens.savedMeal.SavedMeal
import com.renvinex.session.SessionManager
import com.renvinex.vms.MainVM

class MainActivity : ComponentActivity() {
    /**
     * Only one request is tracked at a time: a second call before the first answers replaces this
     * callback. It is cleared after delivery so that a later result can't reach it.
     */
    private var onPermissionResult: ((Boolean) -> Unit)? = null
    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the activity is started.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult?.invoke(it)
        onPermissionResult = null
    }

    /**
     * Tells onResult whether permission is granted, asking the user first when it is not yet.
     */
    fun requestPermission(permission: String, onResult: (Boolean) -> Unit) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onResult(true)
        } else {
            // Stored before launching, so the launcher's callback finds it when the user answers
            // the system dialog.
            onPermissionResult = onResult
            permissionLauncher.launch(permission)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are set up before setContent, so they are ready before any screen is composed.
        super.onCreate(savedInstanceState)
        SessionManager.init(this)
        MixPanel.init(this)
        setContent {
            MaterialTheme(typography = appTypography()) {
                AppNavHost()
            }
        }
    }
}

/**
 * Book is the regular weight. A style that asks for a weight other than Medium or Bold gets the
 * closest of these three fonts.
 */
private val relative = FontFamily(
    Font(R.font.relative_book),
    Font(R.font.relative_medium, FontWeight.Medium),
    Font(R.font.relative_bold, FontWeight.Bold),
)

/**
 * Remembered, so it is built once and not on every recomposition. Each Material 3 default style is
 * copied with only its font family replaced, keeping its size, weight and line height.
 */
@Composable
private fun appTypography() = remember {
    val base = Typography()
    fun TextStyle.relative() = copy(fontFamily = relative)
    Typography(
        displayLarge = base.displayLarge.relative(), displayMedium = base.displayMedium.relative(),
        displaySmall = base.displaySmall.relative(), headlineLarge = base.headlineLarge.relative(),
        headlineMedium = base.headlineMedium.relative(), headlineSmall = base.headlineSmall.relative(),
        titleLarge = base.titleLarge.relative(), titleMedium = base.titleMedium.relative(),
        titleSmall = base.titleSmall.relative(), bodyLarge = base.bodyLarge.relative(),
        bodyMedium = base.bodyMedium.relative(), bodySmall = base.bodySmall.relative(),
        labelLarge = base.labelLarge.relative(), labelMedium = base.labelMedium.relative(),
        labelSmall = base.labelSmall.relative(),
    )
}

/**
 * Screens opened from Main share Main's MainVM.
 */
@Composable
private fun mainVM(navController: NavController, entry: NavBackStackEntry): MainVM {
    // getBackStackEntry throws when Main is not on the back stack, so these screens must be opened
    // from Main. The lookup is keyed on entry, so it is redone only for a new destination entry.
    val mainEntry = remember(entry) { navController.getBackStackEntry(path(Routes.Main)) }
    // Scoping to Main's entry returns the one MainVM stored there, the same instance for every
    // screen that calls this.
    return viewModel(mainEntry)
}

@Composable
fun AppNavHost() {
    val navController = rememberNavController()
    // Remembered, so the start route is fixed for this NavHost; signing in or out later doesn't
    // change it.
    val start = remember { if (Firebase.auth.currentUser == null) Routes.Intro else Routes.Main }
    NavHost(navController, startDestination = path(start)) {
        composable(path(Routes.Intro)) { Intro(navController) }
        composable(path(Routes.OnBoard)) { OnBoard(navController) }
        composable(path(Routes.Main)) { Main(navController) }
        composable(path(Routes.AddMeal)) { AddMeal(navController) }
        composable(path(Routes.SavedMeal)) { SavedMeal(navController, mainVM(navController, it)) }
        // food is a whole JSON meal in one path segment, so a slash inside it would split the
        // route unless it is encoded. A missing argument throws.
        composable(path(Routes.EditMeal) + "/{food}") {
            EditMeal(navController, mainVM(navController, it), it.arguments?.getString("food")!!)
        }
        // label stays a String, while value, symbol and color are parsed as Int. color is the ARGB
        // int that EditMeal sends through toArgb, turned back into a Color here.
        composable(
            path(Routes.EditNutritionValues) + "/{label}/{value}/{symbol}/{color}",
            arguments = listOf(
                navArgument("value") { type = NavType.IntType },
                navArgument("symbol") { type = NavType.IntType },
                navArgument("color") { type = NavType.IntType },
            )
        ) {
            val arguments = it.arguments!!
            EditNutritionValues(
                navController,
                arguments.getString("label")!!,
                arguments.getInt("value"),
                arguments.getInt("symbol"),
                Color(arguments.getInt("color"))
            )
        }
        composable(path(Routes.PersonalDetail)) { PersonalDetail(navController, mainVM(navController, it)) }
        // user and type are required path segments, and defaultValue is an optional query
        // parameter that may be absent or null. A UserData can fill {user} through its toString,
        // which gives URI-encoded JSON.
        composable(
            path(Routes.EditPersonalDetail) + "/{user}/{type}?defaultValue={defaultValue}",
            arguments = listOf(navArgument("defaultValue") { type = NavType.StringType; nullable = true })
        ) {
            EditPersonalDetail(navController, mainVM(navController, it))
        }
        composable(path(Routes.EditGoals) + "/{user}") { EditGoals(navController) }
        composable(path(Routes.AutoGenerateGoals) + "/{user}") { AutoGenerateGoals(navController) }
    }
}
