/*
 * Runs a full-screen dialog that shows either scan tips or a mode picker with a camera button. All
 * three modes share one cache file, images/photo.jpg, which the camera app writes through a
 * FileProvider content Uri. The launcher's result callback then reads the current mode to decide
 * where the photo goes. In barcode mode the file is decoded on the device with ZXing, and a failed
 * read raises a flag that shows an error line until the next capture. Only "Don't show again" is
 * persisted in SessionManager; "Got it" hides the tips for this dialog instance only.
 */
package com.renvinex.screens.main.dialogs

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.renvinex.R
import com.renvinex.session.SessionKey
import com.renvinex.session.SessionManager
import com.renvinex.ui.theme.black
import com.renvinex.ui.theme.grey
import com.renvinex.ui.theme.red
import com.renvinex.ui.theme.white
import com.renvinex.widgets.CAIElevatedButton
import com.renvinex.widgets.CAIOutlinedButton
import java.io.File

/**
 * Declaration order sets the left-to-right order of the mode tiles; title is both the heading and
 * the tile label, and icon is a drawable resource id.
 */
private enum class ScanMode(val title: String, val icon: Int) {
    Food("Scan food", R.drawable.scan_food),
    Barcode("Barcode", R.drawable.barcode),
    Label("Food label", R.drawable.scan_label),
}

/**
 * Takes a photo with the camera app and hands it on by mode: a food photo to onContinue, a
 * nutrition label to onScanned, and for a barcode the code read from the photo, with the photo's
 * file Uri, to onBarcodeScanned. Scan tips come first until the user turns them off.
 */
@Composable
fun AddFoodDialog(
    onDismissRequest: () -> Unit,
    onContinue: (Uri) -> Unit,
    onScanned: (Uri) -> Unit,
    onBarcodeScanned: (String, Uri) -> Unit,
) {
    val context = LocalContext.current
    // Read once when the dialog enters composition; the default of true means tips show until the
    // stored flag has been set to false.
    var showTips by remember { mutableStateOf(SessionManager.getBoolean(SessionKey.IsShowScanTips, true)) }
    // Every new opening of the dialog starts in Food mode.
    var mode by remember { mutableStateOf(ScanMode.Food) }
    var noBarcode by remember { mutableStateOf(false) }
    // The fixed name means each capture overwrites the last photo; mkdirs creates the images
    // folder on first use.
    val photo = remember { File(context.cacheDir, "images/photo.jpg").apply { parentFile?.mkdirs() } }
    // The authority is the package name plus ".provider"; getUriForFile throws if no FileProvider
    // with that authority covers this cache path.
    val photoUri = remember { FileProvider.getUriForFile(context, context.packageName + ".provider", photo) }
    // TakePicture reports true only when the camera app saved an image, so a cancelled capture
    // hands nothing on.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (!taken) return@rememberLauncherForActivityResult
        when (mode) {
            ScanMode.Food -> onContinue(photoUri)
            ScanMode.Label -> onScanned(photoUri)
            ScanMode.Barcode -> {
                val barcode = readBarcode(photo)
                // This is set on every barcode attempt, so a success also clears an earlier error.
                noBarcode = barcode == null
                barcode?.let { onBarcodeScanned(it, Uri.fromFile(photo)) }
            }
        }
    }
    // Turning off the platform default width lets the Surface cover the whole screen.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = white) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(15.dp),
            ) {
                if (showTips) {
                    Text("Best scanning practices", fontSize = 26.sp, fontWeight = FontWeight.W700)
                    Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                        ScanTip(Modifier.weight(1f), R.drawable.scan_do, "Do", "Keep the whole meal in view, in good light.")
                        ScanTip(Modifier.weight(1f), R.drawable.scan_dont, "Don't", "Avoid dark, blurry or cut-off photos.")
                    }
                    Spacer(Modifier.weight(1f))
                    // Only local state changes, so the tips appear again the next time the dialog
                    // is opened.
                    CAIElevatedButton(modifier = Modifier.fillMaxWidth(), onClick = { showTips = false }, text = "Got it")
                    // The flag is stored before the tips are hidden, so later openings skip them.
                    CAIOutlinedButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            SessionManager.setBoolean(SessionKey.IsShowScanTips, false)
                            showTips = false
                        },
                        text = "Don't show again",
                    )
                } else {
                    Text(mode.title, fontSize = 26.sp, fontWeight = FontWeight.W700)
                    Spacer(Modifier.weight(1f))
                    // The error line stays visible after a failed barcode read until Take photo is
                    // pressed again; switching mode tiles does not clear it.
                    if (noBarcode) {
                        Text("No barcode found in the photo. Please try again.", color = red, textAlign = TextAlign.Center)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Tapping a tile only changes mode; the chosen tile is drawn black with
                        // white text, and the others grey with black text.
                        ScanMode.entries.forEach {
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(if (it == mode) black else grey, RoundedCornerShape(12.dp))
                                    .clickable { mode = it }
                                    .padding(10.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Image(painterResource(it.icon), contentDescription = null, modifier = Modifier.size(30.dp))
                                Text(it.title, color = if (it == mode) white else black, fontSize = 13.sp)
                            }
                        }
                    }
                    // The error is cleared before the camera starts, so a stale message is not
                    // shown during a retry; the camera writes into photoUri.
                    CAIElevatedButton(modifier = Modifier.fillMaxWidth(), onClick = {
                        noBarcode = false
                        camera.launch(photoUri)
                    }) {
                        Image(painterResource(R.drawable.baseline_camera_24), contentDescription = null, modifier = Modifier.size(24.dp))
                        Text("Take photo", modifier = Modifier.padding(start = 10.dp), color = white)
                    }
                    CAIOutlinedButton(modifier = Modifier.fillMaxWidth(), onClick = onDismissRequest, text = "Cancel")
                }
            }
        }
    }
}

/**
 * One tip column: a full-width image described by its title, then the bold title and a short
 * centred hint.
 */
@Composable
private fun ScanTip(modifier: Modifier, image: Int, title: String, text: String) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(image), contentDescription = title, modifier = Modifier.fillMaxWidth())
        Text(title, fontWeight = FontWeight.W700)
        Text(text, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}

/**
 * The code of the barcode in the photo, or null when none can be read.
 */
private fun readBarcode(photo: File): String? {
    // decodeFile returns null for a missing or undecodable file, and that counts the same as no
    // barcode.
    val bitmap = BitmapFactory.decodeFile(photo.path) ?: return null
    // The array holds one Int per pixel, so a 4000×3000 photo needs 12,000,000 entries (48 MB).
    val pixels = IntArray(bitmap.width * bitmap.height)
    // A stride equal to the width packs the rows back to back as ARGB values, which is the layout
    // RGBLuminanceSource expects.
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    // HybridBinarizer thresholds the luminance locally, and MultiFormatReader tries every format
    // it supports; any ReaderException, such as no code found or a failed checksum, yields null.
    return try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    }
}
