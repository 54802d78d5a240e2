package com.norsalix.art

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.minti.lib.PreferenceUtils
import com.norsalix.art.stubserver.StubServer
import com.painting.book.color.by.numbers.painting.us.R
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

val app get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper (and background work posted to it) until the condition holds. */
fun idleUntil(seconds: Long = 20, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/**
 * Robolectric leaves an activity's window app-invisible (its views report GONE window visibility,
 * which stops GIF drawables): tell the view root the app is visible, as the window manager would.
 */
fun showWindow(activity: Activity) {
    ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "dispatchAppVisibility",
        ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    idle()
}

/** The app's server stand-in, on the port that the api_base_url setting names. */
fun startServer() = StubServer.start(Uri.parse(app.getString(R.string.api_base_url)).port)

/** A value as if fetched from the remote config. */
fun remoteConfig(key: String, value: String) = app.getSharedPreferences("remote_config", 0).edit().putString(key, value).commit()

/**
 * The view-model factory that activities use by default keeps the first Application it was given;
 * each Robolectric test has a new one, so the factory is dropped before an activity starts.
 */
fun <T> freshViewModels(activity: Class<T>): Class<T> = activity.also {
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
}

/** The scratch-card save info as the app keeps it. */
fun saveScratchcard(json: String) = PreferenceUtils.putString(app, "prefScratchcardSaveInfo", json)

fun ImageView.drawableRes(): Int = drawable?.let { shadowOf(it).createdFromResId } ?: 0

/** The text of a view inside the given parent (a plan card, a hint plan). */
fun Activity.textIn(parent: Int, id: Int): String = findViewById<View>(parent).findViewById<TextView>(id).text.toString()

fun Activity.shownIn(parent: Int, id: Int) = findViewById<View>(parent).findViewById<View>(id).visibility == View.VISIBLE

/** Terms of service and privacy policy open their pages in a view intent. */
fun assertLinksOpen(activity: Activity) =
    mapOf(R.id.tv_terms_of_service to R.string.terms_of_service_url, R.id.tv_privacy_policy to R.string.privacy_policy_url).forEach { (link, url) ->
        activity.findViewById<View>(link).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.getString(url), intent.dataString)
    }

