/*
 * Models one script page whose fields other than id stay mutable after creation.
 */
package ua.ralsalia.speechway.model

import java.util.UUID

data class VScriptPage(
    val id: String,
    var number: Int,
    var count: Int,
    var title: String,
    var contentItems: List<VContentItem>,
    var showAsPremium: Boolean = false,
) {
    companion object {
        /**
         * Builds a page with a random UUID id, a single paragraph made from text, an empty title,
         * and number and count of -1.
         */
        fun create(text: String = ""): VScriptPage {
            val id = UUID.randomUUID().toString()
            val contentItems = listOf(VTextParagraph.create(text))
            return VScriptPage(
                id = id,
                number = -1,
                count = -1,
                title = "",
                contentItems = contentItems,
            )
        }
    }
}
