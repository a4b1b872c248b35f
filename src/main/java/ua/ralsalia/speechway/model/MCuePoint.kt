package ua.ralsalia.speechway.model

/**
 * A class describing the cue point, serves as an
 * anchor during scrolling of the script screen.
 */
object MCuePoint: ContentItem()
