/*
 * Singleton span type marking italic text within an MSpan range.
 */
package ua.ralsalia.speechway.model

object ItalicSpan: MSpanType()
