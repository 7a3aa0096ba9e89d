/*
 * Scans the app's Kotlin sources for R references to drawables, strings, fonts, mipmaps, xml and
 * styles. It checks each name through the generated R class against the resources Robolectric
 * loaded.
 */
package com.renvinex

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class ResourcesTest {
    /** Every R id that the app's code names resolves to that resource in the APK. */
    @Test
    fun committedIdsUsedByTheCodeResolveToTheirResources() {
        val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        // The path is resolved against the test's working folder; toSet keeps each type and name
        // pair once, however often the code uses it.
        val used = File("../src/main/java").walk().filter { it.extension == "kt" }
            .flatMap { Regex("""\bR\.(drawable|string|font|mipmap|xml|style)\.(\w+)""").findAll(it.readText()) }
            .map { it.groupValues[1] to it.groupValues[2] }.toSet()
        // Guards against the walk finding no files, in which case the loop would pass without
        // checking anything.
        assertEquals(true, used.size > 50)
        for ((type, name) in used) {
            // R$type is the nested class for that resource type; getField throws if the code names
            // an id that R lacks.
            val id = Class.forName("com.renvinex.R\$$type").getField(name).getInt(null)
            assertEquals("com.renvinex:$type/$name", resources.getResourceName(id))
            // Loading each drawable also fails the test for a file that has an id but cannot be
            // loaded.
            if (type == "drawable") resources.getDrawable(id, null)
        }
    }
}
