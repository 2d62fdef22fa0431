/*
 * Shows a calendar for picking a travel date and returns that date to the caller. The starting
 * date comes from the "_data" string in the "_bundle" extra, or is today when that string is
 * absent. selectedDate tracks calendar changes in string form. The optional source and destination
 * appear after a short delay, and the select button sends selectedDate back under the same keys.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.convertIt
import com.dorvero.xssecure.trackmybus.utils.rotateMe
import com.dorvero.xssecure.trackmybus.utils.toDate
import com.dorvero.xssecure.trackmybus.utils.toStringDate
import com.daimajia.androidanimations.library.Techniques
import kotlinx.android.synthetic.main.activity_calnder_datepicker.*
import ui.searchbus.show
import java.util.Date

class DateChooseActivity : BaseActivity() {

    /**
     * Holds the picked date as a string; this string is what gets returned, and convertIt turns it
     * into the text shown.
     */
    lateinit var selectedDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calnder_datepicker)
        // Posting to dateCard holds back its show and slide-in until the view has been laid out.
        dateCard.post {
            dateCard.show()
            dateCard.animateIt(Techniques.SlideInDown)
        }
        btnSelectDate.show()
        btnSelectDate.animateIt(Techniques.SlideInUp)

        val bundle = intent?.getBundleExtra("_bundle")
        if (bundle?.getString("_data") != null) {
            // A "_data" string that toDate cannot parse makes the !! throw here.
            calender.date = bundle.getString("_data")!!.toDate()!!.time
            selectedDate = bundle.getString("_data")!!.toDate()!!.toStringDate()
        } else {
            calender.date = Date().time
            selectedDate = Date().toStringDate()
        }


        val source: String? = bundle?.getString("_source")
        val destination: String? = bundle?.getString("_destination")


        // The route header is shown only when both ends are given, and its text and animations
        // start 500 ms later.
        if (source != null && destination != null) {
            rlRouteLayout.show()
            Handler().postDelayed({
                txtSource.animateIt(Techniques.SlideInLeft)
                arrow.animateIt(Techniques.SlideInLeft)
                arrow.rotateMe(180f)
                txtDestination.animateIt(Techniques.SlideInLeft)

                txtSource.text = source
                txtDestination.text = destination

            }, 500)
        }

        // Dates before the current moment cannot be picked.
        calender.setMinDate(System.currentTimeMillis())
        txtSelectedDate.text = selectedDate.convertIt()

        // The calendar's month is zero-based, hence +1. Day 5 with month index 2 gives
        // "5/03/<year>", the D__M__Y form that nowDate() and tomorrowDate() give.
        calender.setOnDateChangeListener { calender,year, month, day -> selectedDate = "$day/${"%02d".format(month + 1)}/$year"
            txtSelectedDate.text = selectedDate.convertIt()
        }


        btnSelectDate.setOnClickListener {
            val newBudle = Bundle()
            // Uses the same "_bundle"/"_data" keys this screen reads, so a returned date can be
            // passed straight back in.
            newBudle.putString("_data", selectedDate)
            setResult (RESULT_OK, Intent().putExtra("_bundle", newBudle))
            finish()
        }

        // The local-route flag switches the button, the top bar and the status bar to the accent
        // color.
        if (session.getB("_is_local")) {
            btnSelectDate.setCardBackgroundColor(colorList(R.color.colorAccent))
            topView.setBackgroundColor(color(R.color.colorAccent))
            window.statusBarColor = color(R.color.colorAccent)
        }

    }





}
