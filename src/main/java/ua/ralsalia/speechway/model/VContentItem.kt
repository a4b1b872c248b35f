package ua.ralsalia.speechway.model

/**
 * Content Item is a part of a script section that can be a text block,
 * cue point or any other object that could be added in the future.
 */
sealed class VContentItem {
    abstract var id: String
    /**
     * Creates a copy of this item and returns it.
     */
    fun createCopy(): VContentItem {
        // copy() is shallow, so nested objects stay shared; a cue point keeps its id.
        return when(this) {
            is VTextParagraph -> this.copy()
            is VCuePoint -> this.copy(id = id)
        }
    }
}
