package ua.ralsalia.speechway.view.screen.editor.import_

sealed class CloudImportDialogEvent {
    /**
     * The document arrives already read into an HTML string.
     */
    class OnFileInputStreamReady(val htmlString: String): CloudImportDialogEvent()
    object ShowConnectionProblemsToast : CloudImportDialogEvent()
}
