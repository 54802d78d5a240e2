/*
 * Runs one named screen from the command line. It starts the stub server, writes the input's prefs
 * into the default preferences and its remote_config into the remote config file, and copies
 * extras onto an intent for the activity class. Everything is written before the activity is
 * built, so the activity sees it when created. It then shows the window, waits, prints the visible
 * texts and saves a PNG of the decor view.
 */
package com.norsalix.art

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's run command (run.sh), left out of the test run: launches the screen that -Dscreen
 * names with the input that -Dinput gives (a JSON file: "prefs", "remote_config", "extras"),
 * prints its visible texts and writes target/SCREEN.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenRun {

    private companion object {
        /**
         * Only a purchase may set these preferences. An input naming any of them stops the run
         * before anything is written.
         */
        val PAID_KEYS = setOf("prefIsSubscribed", "prefIsUnlimitedHints", "prefIsUnlimitedPropsCount", "prefInAppUnlimitedPropsCount", "prefRemoveAds")
    }

    /**
     * Routes each JSON primitive to the matching setter: booleans to bool, numbers to int via
     * asInt, and anything else as a string. For example, {"a":true,"b":3,"c":"x"} calls
     * putBoolean, putInt, then putString. A nested object or array fails at asJsonPrimitive.
     */
    private fun put(json: JsonObject?, string: (String, String) -> Unit, int: (String, Int) -> Unit, bool: (String, Boolean) -> Unit) =
        json?.entrySet()?.forEach { (key, value) ->
            val primitive = value.asJsonPrimitive
            when {
                primitive.isBoolean -> bool(key, primitive.asBoolean)
                primitive.isNumber -> int(key, primitive.asInt)
                else -> string(key, primitive.asString)
            }
        }

    /**
     * Collects shown text depth-first in child order. A hidden parent hides its whole subtree, and
     * newlines become spaces so each text prints on one line.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString().replace('\n', ' ')).filter { it.isNotBlank() }
        else -> emptyList()
    }

    @Test
    fun run() {
        val screen = System.getProperty("screen") ?: error("name a screen: -Dscreen=ScratchcardEventActivity")
        val input = System.getProperty("input")?.let { JsonParser.parseString(File(it).readText()).asJsonObject }
        startServer()
        val prefs = app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
        val prefsInput = input?.getAsJsonObject("prefs")
        prefsInput?.keySet()?.firstOrNull { it in PAID_KEYS }?.let { error("\"$it\" is set only by a paid purchase: leave it out of the input") }
        put(prefsInput, prefs::putString, prefs::putInt, prefs::putBoolean)
        prefs.commit()
        // The remote config keeps every value as a string, so numbers and booleans are stored as
        // their text; true becomes "true".
        put(input?.getAsJsonObject("remote_config"), { k, v -> remoteConfig(k, v) }, { k, v -> remoteConfig(k, "$v") }, { k, v -> remoteConfig(k, "$v") })
        val intent = Intent(app, Class.forName("com.norsalix.art.activity.$screen"))
        // The putExtra overloads fit the three setter shapes, so extras keep their JSON type.
        put(input?.getAsJsonObject("extras"), intent::putExtra, intent::putExtra, intent::putExtra)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(intent.component!!.let { Class.forName(it.className) } as Class<Activity>, intent).setup().get()
        showWindow(activity)
        // Advances the main looper for three seconds with a condition that never holds. This gives
        // delayed work and server answers time to land before the texts and picture are taken.
        idleUntil(3) { false }
        val root = activity.window.decorView
        println("== $screen shows:")
        texts(root).forEach { println("  $it") }
        // The bitmap matches the decor view's laid-out size, so it captures the whole window as
        // drawn.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/$screen.png")
    }
}
