package ua.ralsalia.speechway.model

/**
 * A class that describes how a script screen page
 * is stored on disk.
 * The content page is a list of text block
 * and cue points objects plus a title and an id.
 */
data class ScriptContentPage(var id: String, var title: String, var contentItems: List<ContentItem> = mutableListOf())
