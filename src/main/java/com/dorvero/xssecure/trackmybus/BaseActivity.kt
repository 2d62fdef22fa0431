/*
 * Gives each screen a shared base: onCreate fills in the API clients, the preferences wrapper and
 * a self-reference from app-wide objects, and it collects Rx subscriptions that onDestroy disposes
 * together. A single loading dialog is kept in `dialog`, replaced by show and dismissed by hide.
 */
package com.dorvero.xssecure.trackmybus

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dorvero.xssecure.trackmybus.api.Api
import com.dorvero.xssecure.trackmybus.api.ParentApi
import com.dorvero.xssecure.trackmybus.utils.snack
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : AppCompatActivity() {

    var dialog: AlertDialog? = null
    /**
     * Created in onCreate, so calling dispose before onCreate throws on the uninitialized
     * lateinit.
     */
    private lateinit var disposal: CompositeDisposable
    lateinit var api: Api
    lateinit var apiParent: ParentApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposal = CompositeDisposable()
        apiParent = GlobalApp.apiParent
        api = GlobalApp.api
        activity = this
        session = SessionPref(this)
    }

    fun dispose(disposable: Disposable) {
        disposal.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the composite cancels every subscription added through dispose, and anything
        // added afterwards is disposed at once.
        disposal.dispose()
    }

    fun show(isCancelable: Boolean = false) {
        // Dismisses any earlier dialog first, so repeated show calls leave only one on screen.
        dialog?.dismiss()
        val b = AlertDialog.Builder(this, R.style.MyDialog)
        val layout = View.inflate(this, R.layout.dialog_gifview, null)
        dialog = b.create()
        dialog?.setCancelable(isCancelable)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setView(layout)
        dialog?.show()
    }

    fun hide() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    lateinit var activity: BaseActivity
    lateinit var session: SessionPref

    fun snack(msg: String?) {
        // Relies on activity set in onCreate, so this throws if called earlier.
        activity.window.decorView.snack(msg)
    }
}
