/*
 * Singleton span type marking bold text within an MSpan range.
 */
package ua.ralsalia.speechway.model

object BoldSpan: MSpanType()
