/*
 * Joins the paragraph and cue point callbacks into one content callback type.
 */
package ua.ralsalia.speechway.view.screen.editor

interface ContentCallback :
  TextParagraphCallback,
  CuePointCallback
