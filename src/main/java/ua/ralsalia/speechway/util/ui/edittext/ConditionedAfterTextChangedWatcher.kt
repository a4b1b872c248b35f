/*
 * A text watcher that passes the final text, as a String, to a callback only when the mutable
 * condition holds at that moment; the before-change and during-change hooks do nothing.
 */
package ua.ralsalia.speechway.util.ui.edittext

import android.text.Editable
import android.text.TextWatcher

class ConditionedAfterTextChangedWatcher(
        var condition: () -> Boolean = { true },
        private val afterTextChanged: (String) -> Unit
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /* none */
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* none */
    }

    override fun afterTextChanged(editable: Editable?) {
        if (condition()) {
            afterTextChanged(editable.toString())
        }
    }

}
