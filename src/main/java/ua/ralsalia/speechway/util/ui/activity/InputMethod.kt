package ua.ralsalia.speechway.util.ui.activity

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class InputMethod {

    companion object {
        /**
         * This method hides the virtual keyboard for the currently focused view, if any.
         */
        fun hideKeyboard(activity: Activity) {
            // With no focused view there is no window token to pass, so nothing is hidden.
            activity.currentFocus?.let {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flags 0 puts no condition on hiding, so the keyboard closes however it was
                // opened.
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        /**
         * This method inserts listener to watch keyboard visibility events.
         */
        fun setKeyboardVisibilityListener(activity: Activity, listener: KeyboardVisibilityEventListener) {
            KeyboardVisibilityEvent.setEventListener(activity, listener)
        }
    }

}
