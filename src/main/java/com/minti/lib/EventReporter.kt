package com.minti.lib

import android.os.Bundle
import android.util.Log

/** The analytics events of these screens, written to the log. */
object EventReporter {
    fun logEvent(name: String) = logEvent(Bundle(), name)

    fun logEvent(params: Bundle, name: String) {
        Log.i("EventReporter", name + params.keySet().joinToString(prefix = " {", postfix = "}") { "$it=${params.get(it)}" })
    }
}
