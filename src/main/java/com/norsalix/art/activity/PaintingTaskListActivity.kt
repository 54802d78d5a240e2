package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.minti.lib.TaskListPage

/**
 * The task list. The list itself belongs to the rest of the app; this screen shows what it was
 * handed: the page, where it came from and the event.
 */
class PaintingTaskListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val page = TaskListPage.values().getOrNull(intent.getIntExtra(KEY_MOVE_TO_PAGE, -1))
        setContentView(TextView(this).apply {
            text = listOfNotNull(page?.name, intent.getStringExtra(KEY_FROM), intent.getStringExtra(KEY_EVENT_ID)).joinToString(" / ")
        })
    }

    companion object {
        const val KEY_MOVE_TO_PAGE = "key_move_to_page"
        const val KEY_FROM = "key_from"
        const val KEY_EVENT_ID = "key_move_to_subpage_key"

        fun createIntent(context: Context): Intent = Intent(context, PaintingTaskListActivity::class.java)

        /** Opens the event page on the given event. */
        fun createIntent(context: Context, from: String, eventId: String?): Intent = createIntent(context)
            .putExtra(KEY_MOVE_TO_PAGE, TaskListPage.EVENT.ordinal)
            .putExtra(KEY_FROM, from)
            .putExtra(KEY_EVENT_ID, eventId)
    }
}
