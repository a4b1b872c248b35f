/*
 * Extensions that make a watcher fire only while its field has focus, and that set text after
 * clearing focus, so such watchers stay silent.
 */
package ua.ralsalia.speechway.util.ui.edittext

import android.app.Activity
import android.widget.EditText

fun EditText.setCurrentFocusTextWatcher(watcher: ConditionedAfterTextChangedWatcher) {
    watcher.condition = {
        (this.context as Activity?)?.currentFocus == this
    }
    addTextChangedListener(watcher)
}

fun EditText.setTextSafe(text: String) {
    clearFocus()
    if (text != this.text.toString()) {
        setText(text)
    }
}
