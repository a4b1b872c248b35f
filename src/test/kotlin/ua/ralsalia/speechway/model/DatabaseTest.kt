/*
 * Tests the Room database through DatabaseDataSourceImpl, built from the DAOs of a DaoProviderImpl
 * on a plain Application, so none of the manifest application's startup runs. One test polls for
 * the sample script that is written when the database file is first created. The others round-trip
 * a script with spans and a cue point through create, update and delete, and look up a key map by
 * device descriptor.
 */
package ua.ralsalia.speechway.model

import android.app.Application

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.datasource.database.DatabaseDataSourceImpl
import ua.ralsalia.speechway.model.datasource.database.model.MActionKeyMap
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.model.provider.DaoProviderImpl
import ua.ralsalia.speechway.model.provider.SAMPLE_SCRIPT_ID

/** The Room database as DaoProviderImpl builds it, through DatabaseDataSource. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val daoProvider = DaoProviderImpl(context)
    private val dataSource = DatabaseDataSourceImpl(daoProvider.scriptsDao, daoProvider.actionKeyMapsDao)

    @Test
    fun firstOpenSeedsTheSampleScript() = runBlocking {
        // the sample is written off the main thread once the database file is created
        var sample: MScript? = null
        // Polls every 50 ms for up to ten seconds. The elvis branch sleeps only on a miss and
        // keeps sample null, so the loop tries again.
        val deadline = System.currentTimeMillis() + 10_000
        while (sample == null && System.currentTimeMillis() < deadline) {
            sample = dataSource.getScriptSuspend(SAMPLE_SCRIPT_ID) ?: null.also { Thread.sleep(50) }
        }
        // Fails with a NullPointerException if the sample never appeared, and smart-casts sample
        // to non-null for the checks below.
        sample!!
        assertEquals(context.getString(R.string.sample_script_title), sample.title)
        assertEquals(3, sample.content.size)
        assertEquals(3, sample.pagesCount)
        val firstParagraph = sample.content[0].contentItems.single() as MTextParagraph
        assertEquals(context.getString(R.string.sample_first_page_content), firstParagraph.text)
    }

    @Test
    fun scriptWithCuePointAndSpansIsStoredUpdatedAndDeleted() = runBlocking {
        val page = ScriptContentPage(
            "page-1", "Intro",
            listOf(
                MTextParagraph("Hello world", listOf(MSpan(BoldSpan, 0, 5), MSpan(HighlightSpan(), 6, 11))),
                MCuePoint,
                MTextParagraph("Second part")
            )
        )
        val script = MScript("script-1", "Talk", 1L, 2L, listOf(page), 1, false)
        dataSource.createScriptsSuspend(script)

        val stored = dataSource.getScriptSuspend("script-1")!!
        assertEquals("Talk", stored.title)
        val items = stored.content.single().contentItems
        assertEquals(3, items.size)
        // compare checks each stored item against the one written. The type checks below also
        // confirm that the cue point and the bold span keep their classes.
        page.contentItems.forEachIndexed { i, item -> assertTrue("item $i", item.compare(items[i])) }
        assertTrue(items[1] is MCuePoint)
        assertTrue((items[0] as MTextParagraph).spans[0].type is BoldSpan)

        dataSource.updateScriptsSuspend(stored.copy(title = "Talk 2"))
        assertEquals("Talk 2", dataSource.getScriptSuspend("script-1")!!.title)

        dataSource.deleteScriptsSuspend("script-1")
        assertNull(dataSource.getScriptSuspend("script-1"))
    }

    @Test
    fun keyMapIsFoundByDeviceDescriptor() = runBlocking {
        // The map is read back by its descriptor, and a descriptor that was never stored gives
        // null rather than some other map.
        dataSource.createKeyMapsSuspend(MActionKeyMap("map-1", "descriptor-a", mapOf("PlayOrPause" to 62)))
        assertEquals(mapOf("PlayOrPause" to 62), dataSource.getKeyMapSuspend("descriptor-a")!!.keymap)
        assertNull(dataSource.getKeyMapSuspend("descriptor-b"))
    }
}
