// Stand-in for landscapist-fresco's FrescoImage: decodes a local image, given as a file path or as
// Base64 text, with BitmapFactory and shows it cropped; shows the failure slot when it can't.
package com.skydoves.landscapist.fresco

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.io.File

sealed class FrescoImageState {
    data class Failure(val reason: Throwable?) : FrescoImageState()
}

@Composable
fun FrescoImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    failure: @Composable BoxScope.(FrescoImageState.Failure) -> Unit = {},
) {
    val bitmap = remember(imageUrl) { runCatching { decode(imageUrl) } }
    Box(modifier, contentAlignment = Alignment.Center) {
        val image = bitmap.getOrNull()
        if (image != null) {
            Image(image.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop)
        } else {
            failure(FrescoImageState.Failure(bitmap.exceptionOrNull()))
        }
    }
}

private fun decode(imageUrl: String?): Bitmap? = when {
    imageUrl.isNullOrBlank() -> null
    // Only a file path or Base64 text is decoded; any URL goes to the Base64 branch, whereas the
    // real FrescoImage loads URLs through Fresco.
    File(imageUrl).isFile -> BitmapFactory.decodeFile(imageUrl)
    else -> Base64.decode(imageUrl, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
