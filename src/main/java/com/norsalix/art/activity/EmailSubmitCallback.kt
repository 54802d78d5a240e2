/*
 * Handles the result of the email-submission request for the scratch-card event. A successful HTTP
 * response records the email, disables and relabels the activity's submit button, and logs an
 * analytics event. A network failure or a non-2xx response may report a non-fatal error to
 * Crashlytics, at a rate set by a remote-config ratio, and then shows a retry toast. The callback
 * updates the button through the live ScratchcardEventActivity it holds.
 */
package com.norsalix.art.activity

import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.minti.lib.EventReporter
import com.minti.lib.ToastUtils
import com.painting.book.color.by.numbers.painting.us.R
import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.request.ResultData
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmailSubmitCallback(
    private val email: String,
    private val activity: ScratchcardEventActivity,
) : Callback<ResultData<Any>> {

    override fun onFailure(call: Call<ResultData<Any>>, throwable: Throwable) {
        val manager = FirebaseRemoteConfigManager.getInstance()
        val defaultRatio = manager.defaults["non_fatal_report_ratio"] as Long
        val ratio = manager.getLong("non_fatal_report_ratio", defaultRatio)
        // The ratio acts as a percentage chance against a draw of 0 to 99. A ratio of 30 reports
        // on draws 0 to 29, which is about 30% of failures. A ratio of 0 or below becomes 100, so
        // every failure is reported.
        if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
        ToastUtils.makeText(
            activity,
            R.string.toast_message_fail_try_again,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResponse(
        call: Call<ResultData<Any>>,
        response: Response<ResultData<Any>>
    ) {
        // Only 2xx codes count as successful. Other HTTP codes still arrive in onResponse, not
        // onFailure, so they are handled by the else branch.
        if (response.isSuccessful) {
            ScratchcardInfo.recordSubmitEmail(email)

            activity.tvCongratulationButton.isEnabled = false
            activity.tvCongratulationButton.text = activity.getString(R.string.thank_you)

            EventReporter.logEvent("HalloweenScratch_MerchDialog_Submit")
        } else {
            // The error text joins the error body, read as a string, with the HTTP status message.
            val error = Throwable("Post email failed: ${response.errorBody()?.string()} ${response.message()}")
            val manager = FirebaseRemoteConfigManager.getInstance()
            val defaultRatio = manager.defaults["non_fatal_report_ratio"] as Long
            val ratio = manager.getLong("non_fatal_report_ratio", defaultRatio)
            if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            ToastUtils.makeText(
                activity,
                R.string.toast_message_fail_try_again,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
