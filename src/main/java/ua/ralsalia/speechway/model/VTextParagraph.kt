package ua.ralsalia.speechway.model

import java.util.UUID

/**
 * Class represents view object of a block in a page of the script
 * */
data class VTextParagraph(
    override var id: String,
    var text: String,
    var spans: List<MSpan> = emptyList(),
    var isLast: Boolean,
    ) : VContentItem() {
        companion object {
            fun create(text: String = ""): VTextParagraph {
                val id = UUID.randomUUID().toString()
                // Each call gets a random UUID id. The paragraph starts with an empty span list
                // and is marked as the last block.
                return VTextParagraph(
                    id = id,
                    text = text,
                    spans = ArrayList(),
                    isLast = true,
                )
            }
        }
    }
