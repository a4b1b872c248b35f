/*
 * Singleton span type marking strikethrough text within an MSpan range.
 */
package ua.ralsalia.speechway.model

object StrikeSpan: MSpanType()
