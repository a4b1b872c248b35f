/*
 * Loads the text of a document chosen by URI. loadText finds the MIME type, then on the IO
 * dispatcher either reads plain text directly or pulls the text out of Word files with Apache POI.
 * Content URIs get their type from the ContentResolver, and other URIs get it from the file
 * extension. An unsupported type gives null, while a failed read of a supported type is printed
 * and gives an empty string.
 */
package ua.ralsalia.speechway.util.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.poi.extractor.ExtractorFactory

class Files {
    companion object {

        fun getMimeType(context: Context, uri: Uri): MimeType? {
            var mimeType: String?
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                mimeType = context.contentResolver?.getType(uri)
            } else {
                // getFileExtensionFromUrl returns an empty string when there is no extension.
                // Lowercasing it lets an upper-case extension such as TXT still map to text/plain.
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.lowercase(
                        Locale.getDefault()
                    )
                )
            }
            return MimeType.fromValue(mimeType)
        }

        fun readTextFile(context: Context, uri: Uri): String {
            return try {
                val input =
                    context.contentResolver?.openInputStream(uri) ?: error("Can't open input stream.")
                val inputReader = BufferedReader(InputStreamReader(input))

                // readText loads the whole stream at once and decodes it with the platform default
                // charset, which is UTF-8 on Android.
                inputReader.readText().also {
                    inputReader.close()
                    input.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        fun readDocFile(context: Context, uri: Uri): String {
            var result: String = ""
            try {
                // These system properties name Aalto's classes as the XML stream factories that
                // POI looks up. They are set on every call, before createExtractor parses a .docx.
                System.setProperty(
                    "org.apache.poi.javax.xml.stream.XMLInputFactory",
                    "com.fasterxml.aalto.stax.InputFactoryImpl"
                )
                System.setProperty(
                    "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                    "com.fasterxml.aalto.stax.OutputFactoryImpl"
                )
                System.setProperty(
                    "org.apache.poi.javax.xml.stream.XMLEventFactory",
                    "com.fasterxml.aalto.stax.EventFactoryImpl"
                )
                // The factory tells a Word 97-2003 (msword) file from a .docx one by its first
                // bytes and picks the matching extractor; closing it closes the document too.
                context.contentResolver?.openInputStream(uri).use { input ->
                    ExtractorFactory.createExtractor(input).use { extractor ->
                        result = extractor.text
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including one from opening the stream or from parsing, yields an
                // empty string.
                result = ""
            }
            return result
        }

        suspend fun loadText(context: Context, dataUri: Uri): String? =
            withContext(Dispatchers.IO) {
                // Both Word types go to the POI path. Any other type, or no type at all, returns
                // null without opening the file.
                when (getMimeType(context, dataUri)) {
                    MimeType.TextPlain -> readTextFile(context, dataUri)
                    MimeType.MsWord,
                    MimeType.OfficeDocument -> readDocFile(context, dataUri)
                    else -> null
                }
            }
    }

    enum class MimeType(val content: String) {
        TextPlain("text/plain"),
        MsWord("application/msword"),
        OfficeDocument("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

        companion object {
            /**
             * The match is exact, so a value with parameters such as text/plain; charset=utf-8, or
             * a null value, matches nothing and gives null.
             */
            fun fromValue(content: String?) = MimeType.values().find { it.content == content }
        }
    }
}
