package ua.ralsalia.speechway.model

/**
 * A class that describes the types of attributes.
 */
sealed class MSpanType
