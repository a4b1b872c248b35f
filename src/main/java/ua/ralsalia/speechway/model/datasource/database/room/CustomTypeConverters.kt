/*
 * Converts script pages and integer maps to and from JSON text so Room can keep them in single
 * columns. A single Gson instance is built in the initializer. It carries two runtime type adapter
 * factories, so polymorphic spans and content items keep their concrete subtype across a write and
 * read. Each converter pair passes a captured generic Type, because with erased generics Gson
 * cannot know the element, key or value types to rebuild.
 */
package ua.ralsalia.speechway.model.datasource.database.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import ua.ralsalia.speechway.model.BoldSpan
import ua.ralsalia.speechway.model.ContentItem
import ua.ralsalia.speechway.model.HighlightSpan
import ua.ralsalia.speechway.model.ItalicSpan
import ua.ralsalia.speechway.model.MCuePoint
import ua.ralsalia.speechway.model.MSpanType
import ua.ralsalia.speechway.model.MTextParagraph
import ua.ralsalia.speechway.model.ScriptContentPage
import ua.ralsalia.speechway.model.StrikeSpan
import ua.ralsalia.speechway.model.UnderlineSpan
import ua.ralsalia.speechway.util.gson.RuntimeTypeAdapterFactory

class CustomTypeConverters {

    //Gson
    private val gson: Gson
    //Types adapters for spans and content items
    var spanTypeAdapter: RuntimeTypeAdapterFactory<MSpanType> =
        RuntimeTypeAdapterFactory.of(MSpanType::class.java)
            .registerSubtype(MSpanType::class.java)
            .registerSubtype(ItalicSpan::class.java)
            .registerSubtype(BoldSpan::class.java)
            .registerSubtype(UnderlineSpan::class.java)
            .registerSubtype(StrikeSpan::class.java)
            .registerSubtype(HighlightSpan::class.java)
    /**
     * Content items are tagged with their concrete class, and on read the tag selects
     * MTextParagraph or MCuePoint, so a new content item subclass must be registered here. Both
     * factory fields are declared above the init block and are therefore already set when Gson is
     * built there.
     */
    var contentItemAdapter: RuntimeTypeAdapterFactory<ContentItem> =
        RuntimeTypeAdapterFactory.of(ContentItem::class.java)
            .registerSubtype(MTextParagraph::class.java)
            .registerSubtype(MCuePoint::class.java)
    //Types for Lists
    private val pagesListType: Type
    /**
     * With this type, action key map values come back as Int; without it, Gson would parse the
     * numbers as Double.
     */
    private val actionKeyMapType: Type
    private val keyMapType: Type

    /**
     * Custom type converters group for Room Database.
     */
    init {
        //adapters
        gson = GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapterFactory(contentItemAdapter)
            .registerTypeAdapterFactory(spanTypeAdapter)
            .create()
        //types
        pagesListType = object : TypeToken<List<ScriptContentPage>>() {}.type
        actionKeyMapType = object : TypeToken<Map<String, Int>>() {}.type
        // JSON object keys are always strings, so integer keys are written as text and turned back
        // into Int only because this type is supplied.
        keyMapType = object : TypeToken<Map<Int, Int>>() {}.type
    }

    //Pages list converters
    @TypeConverter
    fun pagesListToString(pages: List<ScriptContentPage>): String =
        gson.toJson(pages, pagesListType)

    /**
     * Reads tagged JSON back into pages; tags already stored must still match registered subtype
     * classes for old rows to load.
     */
    @TypeConverter
    fun pagesListFromString(pagesString: String): List<ScriptContentPage> =
        gson.fromJson(pagesString, pagesListType)

    //Action Key Map converters
    @TypeConverter
    fun actionKeyMapToString(keyMap: Map<String, Int>): String =
        gson.toJson(keyMap, actionKeyMapType)

    @TypeConverter
    fun actionKeyMapFromString(keyMapString: String): Map<String, Int> =
        gson.fromJson(keyMapString, actionKeyMapType)

    //KeyMap converters
    @TypeConverter
    fun keyMapToString(keyMap: Map<Int, Int>): String =
        gson.toJson(keyMap, keyMapType)

    @TypeConverter
    fun keyMapFromString(keyMapString: String): Map<Int, Int> =
        gson.fromJson(keyMapString, keyMapType)
}
