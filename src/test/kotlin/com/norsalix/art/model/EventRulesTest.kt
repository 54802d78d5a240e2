/*
 * Robolectric tests for CardEventInfo and ScratchcardInfo rules, fed through remote config and
 * saved scratchcard JSON. ScratchcardInfo is used as a shared object, so noTasks empties its task
 * list after each test so that no tasks carry over into the next.
 */
package com.norsalix.art.model

import com.norsalix.art.remoteConfig
import com.norsalix.art.saveScratchcard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventRulesTest {

    @After
    fun noTasks() = ScratchcardInfo.updateTaskList(emptyList())

    @Test
    fun lastCollectingEventIsTheLastOneRunningNow() {
        val now = System.currentTimeMillis()
        remoteConfig("card_events", """[{"id":"past","startTime":0,"endTime":${now - 1000}},
            {"id":"first","startTime":0,"endTime":${now + 60000}},{"id":"second","startTime":${now - 1000},"endTime":${now + 60000}},
            {"id":"future","startTime":${now + 30000},"endTime":${now + 60000}}]""")
        // "past" has ended and "future" has not started. "first" and "second" both run now, and
        // the later one in the list is chosen.
        assertEquals("second", CardEventInfo.getLastCollectingEvent()!!.id)
        // getEvent finds an event whether or not it is running, and returns null for an unknown
        // id.
        assertEquals("past", CardEventInfo.getEvent("past")!!.id)
        assertNull(CardEventInfo.getEvent("none"))
    }

    @Test
    fun pictureRewardsTakeTheServerTasksInOrderAndTypesRepeat() {
        remoteConfig("scratchcard_event", """{"id":"e","rewards":[4,0,4]}""")
        saveScratchcard("""{"rewardedCount":5}""")
        ScratchcardInfo.updateTaskList(listOf(PaintingTaskBrief("a"), PaintingTaskBrief("b")))
        // The configured types [4,0,4] repeat to fill five rewards: 4,0,4,4,0.
        assertEquals(listOf(4, 0, 4, 4, 0), ScratchcardInfo.rewardList.map { it.rewardType })
        // Picture rewards take tasks in order (a, then b). The third picture gets none because
        // only two tasks exist, and non-picture rewards never get one.
        assertEquals(listOf("a", null, "b", null, null), ScratchcardInfo.rewardList.map { it.taskBrief?.id })
    }

    @Test
    fun noCardPastTheRewardedCountIsScratched() {
        saveScratchcard("""{"rewardedCount":2}""")
        // Cards are scratched in index order. With rewardedCount 2, the third call returns null.
        assertEquals(0, ScratchcardInfo.scratch()!!.index)
        assertEquals(1, ScratchcardInfo.scratch()!!.index)
        assertNull(ScratchcardInfo.scratch())
    }
}
