/*
 * Makes a local file copy of a content URI under a unique temp name in the cache folder. It throws
 * when the URI can't be opened.
 */
package com.renvinex.extensions

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Copies what uri points at into a new file in the cache folder.
 */
fun Context.fileFromContentUri(uri: Uri): File {
    val file = File.createTempFile("food", ".jpg", cacheDir)
    contentResolver.openInputStream(uri)!!.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    return file
}
