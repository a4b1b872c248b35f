/*
 * Small Android helpers: LiveData setters and one-shot observers, orientation lookup, reading
 * plain text or .docx content from a URI into a String, MIME type lookup, intent resolvability,
 * delayed and post-layout callbacks, random ids, input device checks and drawable tinting. Most
 * functions stand alone; asMutableLiveData goes through newMutableLiveData, isKeyboard uses
 * checkFlag, and Intent.kt relies on isCallable. Both file readers print failures and return null
 * instead of throwing.
 */
package ua.ralsalia.speechway.util

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.InputDevice
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.MimeTypeMap
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import kotlin.io.readText
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.jetbrains.anko.Orientation

/**
 * Writes through the value setter, so, like setValue, it must run on the main thread; `state set
 * 5` replaces the value and notifies active observers.
 */
infix fun <T> MutableLiveData<T>.set(value: T) { this.value = value }
fun <T> T.asMutableLiveData() = newMutableLiveData(this)
fun <T> newMutableLiveData(data: T) = MutableLiveData<T>().apply { value = data }

fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    // Registers a wrapper rather than the caller's observer, so removeObserver(this) detaches
    // exactly the wrapper after its first delivery; a value already present is delivered at once.
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
        }
    })
}
/**
 * One-time observer variant that takes a [lifecycleOwner]; the observer is bound to it, so it
 * receives a change only while the owner is started and is dropped when the owner is destroyed,
 * and it is removed after the first change.
 * */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
        }
    })
}

/**
 * creates Orientation from resources
 */
inline val Context.currentOrientation: Orientation get() {
    // Anything other than landscape, such as an undefined orientation, falls back to PORTRAIT.
    return when (this.resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
        Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
        else -> Orientation.PORTRAIT
    }
}

/**
 * Convert text file to string.
 * */
fun readTextFile(context: Context?, uri: Uri): String? {
    var text: String? = null
    try {
        val inputStream: InputStream? = context?.contentResolver?.openInputStream(uri)
        // If no stream was obtained, building the reader throws; the catch below prints it and the
        // function returns null.
        val reader = BufferedReader(InputStreamReader(inputStream))
        text = reader.readText()
        reader.close()
        inputStream?.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return text
}

/**
 * Read doc file to string.
 */

fun readDocFile(context: Context?, uri: Uri): String? {
    var text: String? = null
    try {
        // These process-wide properties point POI's XML stream factory lookups at the Aalto StAX
        // classes, and they are set on every call before OPCPackage parses anything.
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLInputFactory",
            "com.fasterxml.aalto.stax.InputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLOutputFactory",
            "com.fasterxml.aalto.stax.OutputFactoryImpl"
        )
        System.setProperty(
            "org.apache.poi.javax.xml.stream.XMLEventFactory",
            "com.fasterxml.aalto.stax.EventFactoryImpl"
        )

        val inputStream: InputStream? = context?.contentResolver?.openInputStream(uri)
        // OPCPackage reads only zip-based OOXML packages. Other input throws here, and the
        // function returns null. The stream and the extractor (with its package) are closed
        // either way.
        inputStream.use {
            val opcPackage: OPCPackage = OPCPackage.open(inputStream)

            XWPFWordExtractor(XWPFDocument(opcPackage)).use { extractor -> text = extractor.text }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return text
}
fun Context.getMimeType(uri: Uri?): String? {
    var mimeType: String? = null
    uri?.let { uri ->
        mimeType = if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            contentResolver?.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.toLowerCase()
            )
        }
    }
    return mimeType
}

inline fun Context.isCallable(intent: Intent): Boolean {
    // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an implicit
    // startActivity can reach; an empty list means nothing would handle the intent.
    val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    return list.isNotEmpty()
}

/**
 * invokes block of code with delay parameter [millis]
 * */
fun afterDelay(millis: Long, callback: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so this must be called on a Looper thread,
    // and the callback runs there after millis milliseconds.
    android.os.Handler().postDelayed({
        callback()
    }, millis)
}

fun randomId(): String {
    // A random version 4 UUID in its 36-character string form.
    return UUID.randomUUID().toString()

}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes before the view has a nonzero size are ignored; the listener is
            // removed before f runs, so f is called once even if it triggers another layout.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

/**
 * Calls InputDevice.isExternal through reflection; returns false when the method
 * is unavailable or the call fails.
 * */
fun isExternal(inputDevice: InputDevice) = try {
    val isExternalMethod = InputDevice::class.java.getMethod("isExternal")
    try {
        // Calls the method on the device with no arguments and unboxes the result as Boolean.
        isExternalMethod(inputDevice) as Boolean
    } catch (e: Exception) {
        when (e) {
            is IllegalAccessException -> false
            is InvocationTargetException -> false
            else -> {
                e.printStackTrace()
                false
            }
        }
    }
} catch (e: Exception) {
    when (e) {
        // the method is not available on this platform
        is NoSuchMethodException -> false
        else -> {
            e.printStackTrace()
            false
        }
    }
}

fun InputDevice.isKeyboard(): Boolean {
    // KEYBOARD_TYPE_NONE fails this test, so a device that only reports a keyboard source but has
    // no keys is excluded.
    val isKeyboardType = (this.keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC
            || this.keyboardType == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC)

    return checkFlag(this.sources, InputDevice.SOURCE_KEYBOARD) and isKeyboardType and
            !this.isVirtual
}

inline fun Context.getTintedDrawable(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
    val drawable = ContextCompat.getDrawable(this, drawableRes) as Drawable
    val color = ContextCompat.getColor(this, colorRes)
    // mutate gives this drawable its own state, so the tint does not appear on other drawables
    // loaded from the same resource.
    DrawableCompat.setTint(drawable.mutate(), color)
    return drawable
}
/**
 * True only when every bit of flagToCheck is set: flags 0b0110 checked against 0b0100 gives true,
 * against 0b0101 gives 0b0100, so false.
 */
inline fun checkFlag(flags: Int, flagToCheck: Int): Boolean = (flags and flagToCheck) == flagToCheck
