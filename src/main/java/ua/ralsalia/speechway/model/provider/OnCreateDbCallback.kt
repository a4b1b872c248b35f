/*
 * Seeds a newly created Room database with a sample script. DaoProviderImpl registers this
 * callback and passes itself in, so the insert can go through daoProvider.appDatabase. Titles and
 * texts come from the application's string resources, so the sample is written in whatever locale
 * is active when the database is created.
 */
package ua.ralsalia.speechway.model.provider

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import org.jetbrains.anko.doAsync
import ua.ralsalia.speechway.R
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.datasource.database.model.MScript
import ua.ralsalia.speechway.util.randomId

class OnCreateDbCallback(
    private val daoProvider: DaoProviderImpl,
    private val applicationContext: Context
) : RoomDatabase.Callback() {

    // Seeds a freshly created database with a three-page sample script
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        val title = applicationContext.resources.getString(R.string.sample_script_title)
        val listContents = mutableListOf<ScriptContentPage>()

        val firstPageTitle = applicationContext.resources.getString(R.string.sample_first_page_title)
        val firstPageContent = applicationContext.resources.getString(R.string.sample_first_page_content)

        val secondPageTitle = applicationContext.resources.getString(R.string.sample_second_page_title)
        val secondPageContent = applicationContext.resources.getString(R.string.sample_second_page_content)

        val thirdPageTitle = applicationContext.resources.getString(R.string.sample_third_page_title)
        val thirdPageContent = applicationContext.resources.getString(R.string.sample_third_page_content)

        // Each page gets a random id and one paragraph holding its whole content text.
        listContents.apply {
            add(
                ScriptContentPage(
                    id = randomId(),
                    title = firstPageTitle,
                    contentItems = listOf(MTextParagraph(text = firstPageContent))
                )
            )

            add(
                ScriptContentPage(
                    id = randomId(),
                    title = secondPageTitle,
                    contentItems = listOf(MTextParagraph(text = secondPageContent))
                )
            )

            add(
                ScriptContentPage(
                    id = randomId(),
                    title = thirdPageTitle,
                    contentItems = listOf(MTextParagraph(text = thirdPageContent))
                )
            )
        }

        // One timestamp is used for both created and edited, so the two fields are equal on the
        // new script.
        val timeCreated = System.currentTimeMillis()

        // The sample always gets SAMPLE_SCRIPT_ID instead of a random id. pagesCount is taken from
        // the list, so it is 3 here.
        val script = MScript(
            id = SAMPLE_SCRIPT_ID,
            title = title,
            edited = timeCreated,
            created = timeCreated,
            content = listContents,
            pagesCount = listContents.size,
            empty = false
        )

        // Room calls onCreate while it is opening the database, so the insert is moved to a
        // background thread through the Room DAO rather than run inside that call. Code that reads
        // scripts right after the first open may not see the sample yet.
        doAsync {
            daoProvider.appDatabase.scriptsDao().createScripts(script)
        }
    }
}
