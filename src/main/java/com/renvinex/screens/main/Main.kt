/*
 * Builds the app's main screen: a full-screen background image behind a transparent Scaffold whose
 * top bar, pager page and bottom navigation all follow the view model's currentIndex. MainVM holds
 * the shared state: boolean state flags open and close the dialogs, uiState supplies the streak
 * count, and bottomNavList sets the page count, the page order and the labels. Logging food runs
 * in order: the floating button asks for camera permission, then registers the "LogFoodNew"
 * placement with Superwall, then opens the options sheet only if the subscription is active. An
 * option either navigates to another route or opens AddFoodDialog, whose results go as files to
 * the view model. The user-data and food-data listeners are added when the screen enters
 * composition and removed when it leaves.
 */
package com.renvinex.screens.main

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.renvinex.R
import com.renvinex.extensions.GetOnceResult
import com.renvinex.extensions.fileFromContentUri
import com.renvinex.mix_panel.MixPanel
import com.renvinex.routes.Routes
import com.renvinex.routes.path
import com.renvinex.screens.main.dialogs.AddFoodDialog
import com.renvinex.screens.main.dialogs.AddFoodOptionsDialog
import com.renvinex.screens.main.dialogs.StreakDialog
import com.renvinex.screens.main.enums.MainPageType
import com.renvinex.screens.main.pages.HomePage
import com.renvinex.screens.main.pages.analytics.AnalyticsPage
import com.renvinex.screens.main.pages.settings.SettingsPage
import com.renvinex.screens.main.widgets.BottomNav
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.white
import com.renvinex.vms.MainVM
import com.superwall.sdk.Superwall
import com.superwall.sdk.delegate.SubscriptionStatus
import com.superwall.sdk.paywall.presentation.register
import java.io.File
import kotlinx.coroutines.launch

/**
 * The default viewModel() comes from the current ViewModelStoreOwner, so this screen and the pages
 * it hosts share one MainVM instance.
 */
@Composable
fun Main(
    navController: NavController,
    viewModel: MainVM = viewModel()
) {
    // Click callbacks are not suspend functions, so this scope is needed to launch the pager's
    // animated scroll from BottomNav.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Reading uiState through this delegate recomposes the screen whenever the flow emits, so the
    // streak chip's count stays current.
    val uiState by viewModel.uiState.collectAsState()
    val view = LocalView.current
    // The page count is read from bottomNavList, so page indices, currentIndex and list positions
    // all refer to the same entries.
    val pagerState =
        rememberPagerState(pageCount = {
            viewModel.bottomNavList.size
        })

    // SideEffect runs after every successful composition; passing false lets the layout draw
    // behind the system bars, and the Scaffold's innerPadding then keeps content clear of the top
    // bar.
    SideEffect {
        WindowCompat.setDecorFitsSystemWindows(
            (view.context as Activity).window,
            false,
        )
    }

    // #region Dialogs
    if (viewModel.showAddFoodSheet.value) {
        // Every callback closes the sheet before it hands work to the view model. Image and label
        // results are content URIs that are turned into files first. A barcode result is sent only
        // when its path is non-null; with a null path the sheet just closes.
        AddFoodDialog(
            onDismissRequest = {
                viewModel.showAddFoodSheet.value = false
            },
            onContinue = {
                viewModel.showAddFoodSheet.value = false
                viewModel.callGetNutritionDataFromImage(context.fileFromContentUri(it))
            },
            onScanned = {
                viewModel.showAddFoodSheet.value = false
                viewModel.callNutritionFromLabel(context.fileFromContentUri(it))
            },
            onBarcodeScanned = { barcode, path ->
                viewModel.showAddFoodSheet.value = false
                path.path?.let { viewModel.callGetNutritionDataFromBarcode(File(it), barcode) }
            }
        )
    }
    // The dialog gets the whole view model so it can read streak state itself; dismissing only
    // clears the flag.
    if (viewModel.showStreakDialog.value) {
        StreakDialog(
            onDismissRequest = {
                viewModel.showStreakDialog.value = false
            },
            vm = viewModel
        )
    }
    // #endregion

    DisposableEffect(viewModel) {
        // A null result, or a result with no message, shows nothing; any message is shown as a
        // short toast.
        viewModel.addUserDataListener {
            it?.message?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
        // The date is read once, when the effect starts. The effect is keyed only on viewModel, so
        // a later change to selectedDate does not restart this listener from here.
        viewModel.foodDataListener(viewModel.selectedDate.value) {
            it.message?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }
        // Runs when Main leaves composition or the viewModel key changes, so both listeners live
        // exactly as long as this effect.
        onDispose {
            viewModel.removeFoodDataListener()
            viewModel.removeUserDataListener()
        }
    }

    // The background image comes first in the Box, so it draws under the Scaffold; the Scaffold
    // and its top bar use transparent colours to let it show through.
    Box {
        Image(
            painter = painterResource(R.drawable.home_bg),
            contentDescription = "BG",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        when (viewModel.currentIndex.intValue) {
                            // Index 0 shows the logo and index 1 shows the fixed title "Overview";
                            // any other index shows the label from bottomNavList.
                            0 -> {
                                Image(
                                    painter = painterResource(R.drawable.splash_logo),
                                    contentDescription = "Logo",
                                    modifier = Modifier.width(80.dp),
                                    contentScale = ContentScale.FillWidth
                                )
                            }

                            1 -> {
                                Text(
                                    text = "Overview",
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.W700,
                                    lineHeight = 28.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }

                            else -> {
                                // currentIndex is used directly as a list index, so it must stay
                                // within bottomNavList's bounds.
                                Text(
                                    text = viewModel.bottomNavList[viewModel.currentIndex.intValue].label,
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.W700,
                                    lineHeight = 28.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }
                        }
                    },
                    actions = {
                        if (viewModel.currentIndex.intValue == 0) {
                            // The streak chip appears only on index 0. A tap clears
                            // lostStreakIfAny before it opens the streak dialog.
                            Row(
                                modifier = Modifier
                                    .background(white, RoundedCornerShape(12.dp))
                                    .padding(horizontal = 12.dp, vertical = 4.dp)
                                    .clickable {
                                        viewModel.lostStreakIfAny.value = false
                                        viewModel.showStreakDialog.value = true
                                    }
                                    .clip(
                                        RoundedCornerShape(12.dp)
                                    ),
                                horizontalArrangement = Arrangement.spacedBy(3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_fire),
                                    contentDescription = "Fire",
                                    modifier = Modifier.size(14.dp)
                                )
                                // The count comes from the collected uiState, so it updates
                                // without any extra wiring.
                                Text(
                                    text = "${uiState.streakCount}",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.W300,
                                    lineHeight = 12.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = Color.Transparent),
                )
            },
            containerColor = Color.Transparent,
        ) { innerPadding ->

            GetOnceResult(
                navController,
                "add"
            ) {
                // A value passed back through navController under the key "add" is sent to the
                // view model as manual nutrition input.
                viewModel.callGetNutritionDataFromManually(it)
            }

            // Each option closes this sheet first. "Saved meal" and "manual" navigate to their
            // routes, while "log food" opens AddFoodDialog, so only one sheet is shown at a time.
            if (viewModel.showAddFoodOptionSheet.value){
                AddFoodOptionsDialog(
                    onDismissRequest = {
                        viewModel.showAddFoodOptionSheet.value = false
                    },
                    savedMealClicked = {
                        viewModel.showAddFoodOptionSheet.value =
                            false
                        navController.navigate(path(Routes.SavedMeal))
                    },
                    manualClicked = {
                        viewModel.showAddFoodOptionSheet.value =
                            false
                        navController.navigate(path(Routes.AddMeal))
                    },
                    logFoodClicked = {
                        viewModel.showAddFoodOptionSheet.value =
                            false
                        viewModel.showAddFoodSheet.value = true
                    },
                )
            }
            // The Box stacks the floating button over the pager and bottom nav column, aligned to
            // the bottom end.
            Box {
                Column(
                    modifier = Modifier.padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Swiping is turned off, so pages change only through BottomNav. The page-view
                    // log runs once each time the pager settles on a page, not for the pages it
                    // passes or on recomposition.
                    HorizontalPager(
                        state = pagerState,
                        userScrollEnabled = false,
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f)
                    ) { page ->
                        LaunchedEffect(pagerState.settledPage) {
                            // The log name is the page type's enum name in lower case; for example
                            // MainPageType.Home is logged as "home".
                            if (page == pagerState.settledPage) MixPanel.logPageViewed(viewModel.bottomNavList[page].type.name.lowercase())
                        }
                        // Page types without a branch render an empty page.
                        when (viewModel.bottomNavList[page].type) {
                            MainPageType.Home -> HomePage(
                                navController,
                                viewModel
                            )

                            MainPageType.Analytics -> AnalyticsPage(
                                navController,
                                viewModel
                            )

                            MainPageType.Settings -> SettingsPage(
                                navController,
                                viewModel
                            )

                            else -> {}
                        }
                    }
                    // Selecting a tab starts the pager animation and sets currentIndex at once.
                    // The title and streak chip therefore switch before the scroll ends, while the
                    // page-view log waits for the pager to settle. The second callback does
                    // nothing.
                    BottomNav(viewModel.currentIndex.intValue, viewModel.bottomNavList, {
                        scope.launch {
                            pagerState.animateScrollToPage(it)
                        }
                        // This handler is the only place here that changes both the pager and
                        // currentIndex, and swiping is turned off, so the two stay in step.
                        viewModel.currentIndex.intValue = it
                    }, {

                    })
                }

                // The options sheet opens only after three checks pass in order: camera
                // permission, then the Superwall registration callback, then an active
                // subscription. Denied permission shows a toast instead.
                FloatingActionButton(shape = CircleShape, containerColor = black, contentColor = white, onClick = {
                    viewModel.getCameraPermission(context, onGranted = {
                       Superwall.instance.register( "LogFoodNew"){
                            // The status is read when the callback runs; if it is anything other
                            // than ACTIVE, nothing opens.
                            if (Superwall.instance.subscriptionStatus.value == SubscriptionStatus.ACTIVE){
                                viewModel.showAddFoodOptionSheet.value =
                                    true
                            }
                        }
                    }, onDenied = {
                        Toast.makeText(context, "Camera Permission required", Toast.LENGTH_SHORT)
                            .show()
                    })
                }, modifier = Modifier
                    .padding(end = 35.dp, bottom = 75.dp)
                    .align(Alignment.BottomEnd)) {
                    // The tint draws the icon in white against the black button whatever the
                    // drawable's own colours are.
                    Image(
                        painter = painterResource(R.drawable.add),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(white)
                    )
                }
            }
        }
    }
}
