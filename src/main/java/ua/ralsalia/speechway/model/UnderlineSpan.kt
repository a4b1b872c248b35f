/*
 * Singleton span type marking underlined text within an MSpan range.
 */
package ua.ralsalia.speechway.model

object UnderlineSpan: MSpanType()
