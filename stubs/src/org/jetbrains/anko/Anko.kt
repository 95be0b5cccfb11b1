// Stand-in for Anko's commons: startActivity with extras, toast, alert dialogs, doAsync/uiThread, find, px2sp on the Android API.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

fun Context.px2sp(px: Int): Float = px / resources.displayMetrics.scaledDensity

class AlertDialogBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)
    private var dialog: AlertDialog? = null

    fun title(title: CharSequence) {
        builder.setTitle(title)
    }

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun positiveButton(textResource: Int, callback: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textResource) { d, _ -> callback(d) }
    }

    fun negativeButton(textResource: Int, callback: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textResource) { d, _ -> callback(d) }
    }

    fun okButton(callback: (DialogInterface) -> Unit) = positiveButton(android.R.string.ok, callback)

    fun cancelButton(callback: (DialogInterface) -> Unit) = negativeButton(android.R.string.cancel, callback)

    fun show(): AlertDialogBuilder {
        dialog = builder.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

fun Context.alert(message: CharSequence, init: AlertDialogBuilder.() -> Unit): AlertDialogBuilder =
        AlertDialogBuilder(this).apply { message(message); init() }

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    // An exception thrown by the task stays inside the returned Future and is never logged, unlike
    // Anko, whose default handler prints its stack trace.
    return backgroundExecutor.submit<Unit> { context.task() }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Always posts, even when already on the main thread, where Anko runs f at once.
    Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
