/*
 * Applies vendor on/off flags from a Bundle to PrivacyCenter, one setVendorEnabled call per known
 * metadata key, treating a missing key as enabled; any exception is logged and swallowed.
 */
package com.renlarix.sdk.privacy

import android.os.Bundle
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import com.renlarix.sdk.internal.bidding.Partner

/**
 * Key-to-partner table, built on first use.
 */
private val vendorsMetaDataMap: Map<String, Partner> by lazy {
    mapOf(
            "com.renlarix.sdk.vendor_enable_liveramp" to Partner.LIVERAMP,
            "com.renlarix.sdk.vendor_enable_neustar" to Partner.NEUSTAR
    )
}

fun PrivacyCenter.setVendorsEnabled(bundle: Bundle) {
    val strategy = ExceptionHandlingStrategy.LogAndIgnore
    // A throw mid-loop leaves earlier vendors already set and skips the rest.
    try {
        vendorsMetaDataMap.forEach { entry ->
            setVendorEnabled(entry.value, bundle.getBoolean(entry.key, true))
        }
    } catch (e: Throwable) {
        when (strategy) {
            ExceptionHandlingStrategy.LogAndIgnore -> StabilityHelper.logException("[Automatically caught]", e)
            ExceptionHandlingStrategy.Ignore -> Unit
        }
    }
}
