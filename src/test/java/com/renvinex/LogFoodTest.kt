/*
 * Drives the ways of adding food from Main under Robolectric and checks both the texts shown and
 * the meals stored for the user. Before each test, openMain starts NutritionServer, grants the
 * camera, marks the subscription active and signs in a new user with a 2000-calorie goal, and only
 * then launches MainActivity. Photos are faked: takePhoto catches the camera intent the app
 * starts, writes an image to the Uri the app named and returns RESULT_OK. barcode draws a real
 * EAN-13 image with ZXing for the app to read. storedMeals reads back what the app saved under the
 * user's uid.
 */
package com.renvinex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.renvinex.google.firestore.models.UserData
import com.superwall.sdk.Superwall
import com.superwall.sdk.delegate.SubscriptionStatus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.nutrition.NutritionServer
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(AndroidJUnit4::class)
class LogFoodTest {
    /**
     * This rule launches nothing itself; the compose hierarchy it queries belongs to the
     * MainActivity that openMain opens through app.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @get:Rule
    val app = AppRule()
    private lateinit var uid: String
    /**
     * Kept so takePhoto can reach the running activity and its Robolectric shadow to answer the
     * camera request.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Runs before every test. launch comes last so that MainActivity starts with the server
     * running, the permission held, the subscription active and the user's data already stored.
     */
    @Before
    fun openMain() {
        NutritionServer.start()
        // FileProvider caches its folders, which are another test's folders by now.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        grant(Manifest.permission.CAMERA)
        // Superwall.instance is one object for the whole run, so the status is set again before
        // every test; withoutSubscriptionTheOptionsStayClosed turns it off within its own test.
        Superwall.instance.setSubscriptionStatus(SubscriptionStatus.ACTIVE)
        // signIn returns a uid whenever it is given a user, which the !! relies on; storedMeals
        // later reads that user's meals.
        uid = signIn(UserData(calories = 2000))!!
        scenario = app.launch()
    }

    private fun openOption(option: String) {
        rule.tapAddFood()
        rule.onNodeWithText(option).performClick()
    }

    /**
     * The result texts appear only after the app's work has finished, so this polls for up to 5000
     * ms; waitUntil throws on timeout and fails the test.
     */
    private fun waitForText(text: String) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Takes a photo in the given mode; the camera app answers with image. */
    private fun takePhoto(mode: String, image: BufferedImage) {
        openOption("Scan food")
        // Got it closes the scanning tips that Scan food opens with while they are still turned on
        // (see scanTipsStayOffOnceTurnedOff).
        rule.onNodeWithText("Got it").performClick()
        // Taking the last match keeps this step from failing when the mode's text is on more than
        // one node, which onNodeWithText would reject.
        rule.onAllNodesWithText(mode).onLast().performClick()
        rule.onNodeWithText("Take photo").performClick()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            // The image is written as PNG to the Uri the app named in EXTRA_OUTPUT, where a camera
            // app would have saved its picture.
            activity.contentResolver.openOutputStream(output)!!.use { ImageIO.write(image, "png", it) }
            // Delivers RESULT_OK for that request to the activity; the result Intent carries no
            // data because the picture is already at the output Uri.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        }
    }

    /**
     * Renders code as an EAN-13 barcode at least 400 by 200 pixels, with each set module black (0)
     * and every other pixel white (0xFFFFFF), so the app has a real barcode to read from the
     * photo.
     */
    private fun barcode(code: String): BufferedImage {
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 200)
        return BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        }
    }

    @Test
    fun describedFoodIsStoredAndListed() {
        openOption("Describe food")
        // Done starts disabled and is tapped only after text has been typed.
        rule.onNodeWithText("Done").assertIsNotEnabled()
        rule.onNodeWithText("What did you eat?").performTextInput("2 eggs and 1 slice of toast")
        rule.onNodeWithText("Done").performClick()
        waitForText("Egg, Toast")
        rule.onNodeWithText("236 calories").assertIsDisplayed()
        // Exactly one meal is stored, and its savedFrom marks it as coming from Describe food.
        assertEquals(listOf("describe"), storedMeals(uid).map { it.savedFrom })
    }

    @Test
    fun photographedFoodIsStoredAndListed() {
        // A blank image with no barcode still goes through Scan food's analysis; the test expects
        // these names and 424 calories back for it.
        takePhoto("Scan food", BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB))
        waitForText("Chicken, Rice, Salad")
        assertEquals(listOf(424), storedMeals(uid).map { it.calories })
    }

    @Test
    fun aBarcodeIsReadFromThePhotoAndItsProductStored() {
        // The code reaches the app only through the pixels of the photo, so this test also covers
        // reading the barcode.
        takePhoto("Barcode", barcode("4006381333931"))
        waitForText("Crunchy Granola Bar")
        assertEquals(listOf(190), storedMeals(uid).map { it.calories })
    }

    @Test
    fun anUnknownBarcodeShowsAnErrorAndStoresNothing() {
        // This code can be read from the photo but gives no product, so the error text shows and
        // storedMeals stays empty.
        takePhoto("Barcode", barcode("5901234123457"))
        waitForText("We couldn't analyze this food. Please try again.")
        assertEquals(0, storedMeals(uid).size)
    }

    @Test
    fun aPhotoWithoutBarcodeSaysSoAndSendsNothing() {
        // With no barcode in the image, the app stops before analysing: the message shows, and the
        // absence of Analyzing food... is taken to mean that nothing was sent.
        takePhoto("Barcode", BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB))
        rule.onNodeWithText("No barcode found in the photo. Please try again.").assertIsDisplayed()
        rule.onNodeWithText("Analyzing food...").assertDoesNotExist()
    }

    @Test
    fun scanTipsStayOffOnceTurnedOff() {
        // The first open shows the tips; Don't show again turns them off before Cancel closes the
        // flow.
        openOption("Scan food")
        rule.onNodeWithText("Don't show again").performClick()
        rule.onNodeWithText("Cancel").performClick()
        // Reopening must go straight to the Take photo page, which is why takePhoto's Got it tap
        // is needed only while the tips are on.
        openOption("Scan food")
        rule.onNodeWithText("Take photo").assertIsDisplayed()
        rule.onNodeWithText("Best scanning practices").assertDoesNotExist()
    }

    @Test
    fun withoutSubscriptionTheOptionsStayClosed() {
        // The status changes after the app has started, so this checks that the + button follows
        // the current status rather than the one at launch.
        Superwall.instance.setSubscriptionStatus(SubscriptionStatus.INACTIVE)
        rule.tapAddFood()
        rule.onNodeWithText("Describe food").assertDoesNotExist()
    }
}
