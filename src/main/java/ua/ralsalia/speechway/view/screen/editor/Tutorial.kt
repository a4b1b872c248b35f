/*
 * Editor events that start, finish or advance a tutorial, each a singleton object.
 */
package ua.ralsalia.speechway.view.screen.editor

sealed class Tutorial : EditorEvent() {
    object Start : Tutorial()
    object Finish : Tutorial()
    object Next : Tutorial()
}
