/*
 * Screen that loads the language list into a RecyclerView and waits for the adapter's "ok"
 * broadcast to learn whether applying a language worked. A boolean "_code" inside the "_bundle"
 * extra marks first-run mode. In that mode the back button is hidden, back presses are ignored and
 * success opens SplashActivity; otherwise success just closes the screen. The receiver is
 * registered only between onStart and onStop, so a result arriving while the screen is stopped is
 * not handled.
 */
package com.dorvero.xssecure.trackmybus.language

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.SplashActivity
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.utils.emptyState
import com.dorvero.xssecure.trackmybus.utils.hideState
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.self
import com.dorvero.xssecure.trackmybus.utils.toast

import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class ChangeLaguageActivity : BaseActivity() {

    /**
     * Set once in onCreate and read later by the receiver and by onBackPressed.
     */
    var isFirst = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        findViewById<RecyclerView>(R.id.mRecycleview).layoutManager = LinearLayoutManager(self())

        // A missing bundle or key leaves isFirst false, and any exception while reading it is
        // ignored too.
        try {
            isFirst = intent?.getBundleExtra("_bundle")?.getBoolean("_code") ?: false
        } catch (e: Exception) {
        }
        if (isFirst) {
            findViewById<AppCompatImageView>(R.id.btnBack).visibility = View.GONE
            findViewById<TextView>(R.id.txtLabel).text = language(lng_select_language)
        } else {
            findViewById<TextView>(R.id.txtLabel).text = language(lng_change_language)
        }
        getLanguage()
        findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener { finish() }

    }

    private fun getLanguage() {
        // The old state view and adapter are cleared before the request, so a reload starts blank.
        hideState()
        findViewById<RecyclerView>(R.id.mRecycleview).adapter = null
        val disposable = api.getLanguage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hide()
                    if (it != null && it.code == ApiCode.SUCCESS) {
                        val data = it.data
                        findViewById<RecyclerView>(R.id.mRecycleview).adapter = AdapterChangeLanguage(data, this)
                    } else {
                        hide()
                        emptyState(it?.message)
                    }
                }, {
                    hide()
                    emptyState(language(lng_internet_connection_error))
                })
        dispose(disposable)
    }


    override fun onStart() {
        // Registered in onStart and unregistered in onStop, once each. Broadcasts are still
        // received while the activity is paused but not yet stopped.
        registerReceiver(broad, IntentFilter("ok"))
        super.onStart()
    }

    override fun onStop() {
        unregisterReceiver(broad)
        super.onStop()
    }

    val broad = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The error branch shows a fixed text and does not read the msg extra the adapter
            // sent.
            if (intent!!.getBooleanExtra("error", false)) {
                this@ChangeLaguageActivity.toast("Please try again")
            } else {
                // On success the title switches to the change-language text even in first-run
                // mode, just before the screen is left.
                findViewById<TextView>(R.id.txtLabel).text = language(lng_change_language)
                this@ChangeLaguageActivity.toast(language(lng_language_changed_successfully))
                if (!isFirst) {
                    self().finish()
                } else {
                    self().open(SplashActivity::class.java, true)
                }
            }
        }

    }

    /**
     * In first-run mode back does nothing, and the back button is hidden as well, so neither leads
     * away from the list.
     */
    override fun onBackPressed() {
        if (!isFirst) {
            super.onBackPressed()
        }
    }
}
