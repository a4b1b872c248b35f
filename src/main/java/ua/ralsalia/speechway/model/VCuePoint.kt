/*
 * Cue point view item whose only state is its mutable id.
 */
package ua.ralsalia.speechway.model

data class VCuePoint(override var id: String): VContentItem()
