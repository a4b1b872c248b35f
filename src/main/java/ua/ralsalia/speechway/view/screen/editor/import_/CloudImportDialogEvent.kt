package ua.ralsalia.speechway.view.screen.editor.import_

sealed class CloudImportDialogEvent {
    /**
     * The document arrives already read into a plain-text string.
     */
    class OnDocumentTextReady(val text: String): CloudImportDialogEvent()
    object ShowConnectionProblemsToast : CloudImportDialogEvent()
}
