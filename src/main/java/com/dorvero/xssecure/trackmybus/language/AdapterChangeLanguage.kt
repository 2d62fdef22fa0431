/*
 * Lists the available languages and, on a tap, downloads the chosen language's text pairs and
 * stores them in session preferences. It then reports the outcome as a broadcast with action "ok".
 * The click path runs from bind to getLanguageContent, and the extras "msg" and "error" are read
 * by whichever receiver listens for that action.
 */
package com.dorvero.xssecure.trackmybus.language

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.GlobalApp
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.SessionPref
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.model.GetLanguage
import com.dorvero.xssecure.trackmybus.utils.C
import com.dorvero.xssecure.trackmybus.utils.getAppVersion

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class AdapterChangeLanguage(val data: List<GetLanguage>, val context: BaseActivity) : RecyclerView.Adapter<AdapterChangeLanguage.LngView>() {

    /**
     * Set in onCreateViewHolder, and getLanguageContent relies on it; this holds because clicks
     * only come from rows built there.
     */
    lateinit var session: SessionPref

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LngView {

        // Reassigned for every new holder, each time built from the same context.
        session = SessionPref(context)
        return LngView(LayoutInflater.from(parent.context).inflate(R.layout.item_select_language, parent, false))
    }

    override fun onBindViewHolder(holder: LngView, position: Int) {
        holder.bind(data[position], this)
    }

    override fun getItemCount(): Int = data.size

    class LngView(val item: View) : RecyclerView.ViewHolder(item) {
        fun bind(data: GetLanguage, adb: AdapterChangeLanguage) {
            item.findViewById<TextView>(R.id.txtName).text = data.langName

            // Every click saves the chosen langName through GlobalApp.session before the request
            // is sent, so it is stored even when the download fails.
            item.setOnClickListener {

                System.out.print("get language content")
                GlobalApp.session.save(C.LANG_SELECT,data.langName)
                adb.getLanguageContent(data.langID)
            }
        }
    }

    /**
     * One Intent is shared by all calls, and each outcome sets both msg and error, so values from
     * an earlier broadcast are overwritten rather than left behind.
     */
    val ins = Intent("ok")
    fun getLanguageContent(lngId: String) {
        // Added to the screen's disposables, so the request is cancelled when the screen is destroyed.
        context.dispose(GlobalApp.api.getLanguageContent(lngId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.code == ApiCode.SUCCESS) {
                        // The language id is saved only on success, together with all content
                        // pairs, the app version and the IS_LANGUAGE flag, and all of this happens
                        // before the broadcast goes out.
                        session.save(C.LANGID, lngId)
                        it.data.forEach {
                            session.save(it.contentCode, it.langContentText)
                        }
                        session.save(C.VERSION, context.getAppVersion())
                        session.save(C.IS_LANGUAGE, true)
                        ins.putExtra("msg", language(lng_language_changed_successfully))
                        ins.putExtra("error", false)
                        context.sendBroadcast(ins)
                    } else {
                        // A null or non-SUCCESS response sends its own message, which may be null,
                        // with error true.
                        ins.putExtra("msg", it?.message)
                        ins.putExtra("error", true)
                        context.sendBroadcast(ins)
                    }
                }, {
                    // Any error from the request reports the localized connection-error text
                    // instead.
                    ins.putExtra("msg", language(lng_internet_connection_error))
                    ins.putExtra("error", true)
                    context.sendBroadcast(ins)

                }))
    }
}
