/*
 * Starts the email request for the current event item and passes its asynchronous result to
 * EmailSubmitCallback, so submit returns without waiting.
 */
package com.norsalix.art.activity

import com.norsalix.art.model.ScratchcardInfo
import com.norsalix.art.request.RequestManager

class EmailSubmitCoroutine(
    private val email: String,
    private val activity: ScratchcardEventActivity
) {

    fun submit() {
        RequestManager.getApiService()
            .eventEmail(ScratchcardInfo.eventItem.id, email)
            .enqueue(EmailSubmitCallback(email, activity))
    }

}
