package ua.ralsalia.speechway.model

/**
 * A class that describes how a text block is stored on disk.
 * A block of text plus a list of spans marking
 * variable portions of the text inside a section.
 */
data class MTextParagraph(var text: String, var spans: List<MSpan> = listOf()): ContentItem()
