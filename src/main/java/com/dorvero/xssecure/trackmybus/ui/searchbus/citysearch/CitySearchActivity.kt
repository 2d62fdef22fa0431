/*
 * Lets the user search for a city or station and hands the chosen result back to the screen that
 * opened this one. Once laid out, the header, search card and title slide in. After that, every
 * non-empty edit of the search field starts a remote search, and the reply fills the list. Chip
 * taps only change the field's text, so they take the same path. Picking a row saves it as a
 * recent city, puts it in the result intent and closes the activity.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_no_data_found
import com.dorvero.xssecure.trackmybus.language.lng_popular_city
import com.dorvero.xssecure.trackmybus.language.lng_search_city_or_station
import com.dorvero.xssecure.trackmybus.room.DbController
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.daimajia.androidanimations.library.Techniques
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search_city.*
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class CitySearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_city)
        mRecycleview.setLayoutManager(LinearLayoutManager(this))
        // post runs the block once the view is attached, so the slide-in starts after the view can
        // be drawn.
        topView.post {
            topView.show()
            topView.animateIt(Techniques.SlideInDown)
        }
        cardSearch.post {
            cardSearch.show()
            cardSearch.animateIt(Techniques.SlideInDown)
        }

        line2.post {
            line2.init()
            // The no-argument Handler uses this thread's looper, the main one here. The 800 ms
            // delay makes the title slide in after the header and card.
            Handler().postDelayed({
                txtSearch.post {
                    txtSearch.show()
                    txtSearch.animateIt(Techniques.SlideInDown)
                }

            }, 800)
        }
        // This runs after every edit, including setText from the chips. Empty text hides the
        // spinner and clears the list. Any reply still pending for the old query is dropped by the
        // text check in both callbacks.
        edtSearchAddress.afterTextChanged {
            if(it.isNotEmpty()){
                findStationOrCity(it)
            } else {
                progressBar.hide()
                mRecycleview.adapter = null
            }
        }

        // Setting the text fires the watcher above, so tapping a chip searches for its label.
        chip1.setOnClickListener {
            edtSearchAddress.setText(chip1.text.toString())
        }
        chip2.setOnClickListener {
            edtSearchAddress.setText(chip2.text.toString())
        }
        chip3.setOnClickListener {
            edtSearchAddress.setText(chip3.text.toString())
        }
        chip4.setOnClickListener {
            edtSearchAddress.setText(chip4.text.toString())
        }
        chip5.setOnClickListener {
            edtSearchAddress.setText(chip5.text.toString())
        }
        chip6.setOnClickListener {
            edtSearchAddress.setText(chip6.text.toString())
        }
        chip7.setOnClickListener {
            edtSearchAddress.setText(chip7.text.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // These texts are set again on each resume, so they come from language() every time the
        // screen returns.
        txtSearch.text = language(lng_popular_city)
        edtSearchAddress.hint = language(lng_search_city_or_station)

        errorMessage.text = language(lng_no_data_found)
    }

    private fun findStationOrCity(query: String) {
        progressBar.backgroundTintList = colorList(R.color.black)
        progressBar.show()
        // The request runs on the IO scheduler and is observed on the main thread, so the
        // callbacks can touch views. A state ID is sent only when the "_is_local" session flag is
        // true; otherwise null is sent.
        val disposable = api.searchStoppages(query, if (session.getB("_is_local")) session.state?.stateID else null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            // A late reply for an older query is dropped; the current text's own reply fills the list.
            if (query != edtSearchAddress.text.toString()) return@subscribe
            progressBar.hide()
            // A null result or any code other than SUCCESS clears the list instead of keeping rows
            // from an earlier query.
            if (result != null && result.code == ApiCode.SUCCESS) {
                mRecycleview.adapter = CityAdapter(result.data) {

                    DbController.getInstance(activity).saveRecentCity(it)
                    // The caller must read the "_bundle" extra first, then "_data" inside it, to
                    // get the picked item.
                    val bundle = Bundle()
                    bundle.putSerializable("_data", it)
                    setResult(Activity.RESULT_OK, Intent().putExtra("_bundle", bundle))
                    finish()
                }

            } else {
                mRecycleview.adapter = null
            }

        }, { error ->
            if (query != edtSearchAddress.text.toString()) return@subscribe
            progressBar.hide()
            mRecycleview.adapter = null

        })
        dispose(disposable)
    }
}
