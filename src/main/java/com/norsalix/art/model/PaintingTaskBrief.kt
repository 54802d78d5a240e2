package com.norsalix.art.model

/**
 * A painting task as the server lists it. executeStatus is Done once the user has finished it.
 */
data class PaintingTaskBrief(
    val id: String,
    val preview: String? = null,
    val previewFinish: String? = null,
    val gifPreview: String? = null,
    val designerName: String? = null,
    val taskType: Int = 0,
    val executeStatus: ExecuteStatus? = null,
) {
    fun getPreview(finished: Boolean, animated: Boolean): String =
        (if (animated) gifPreview else null) ?: (if (finished) previewFinish else preview) ?: ""
}
