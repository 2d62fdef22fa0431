/*
 * Extension helpers for launching screens, converting dates and times between text patterns,
 * reverse-geocoding a map point and toggling an error view. Every launch helper puts its optional
 * Bundle under the BundleCodes.BUNDLE extra, so the receiving screen reads it from that one key.
 * The String date helpers parse with toDate using the `from` pattern and then format with the `to`
 * pattern. Patterns are applied in the device's default locale and time zone. Text that cannot be
 * parsed throws java.text.ParseException.
 */
package com.dorvero.xssecure.trackmybus.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_min
import com.dorvero.xssecure.trackmybus.language.lng_no_address_found
import com.google.android.gms.maps.model.LatLng

import android.widget.TextView

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * D__M__Y is the default input pattern for the String date helpers and the output pattern of
 * toStringDate; MMM and EEEE produce month and weekday names in the default locale.
 */
const val D__M__Y: String = "d/MM/yyyy"
const val D_MMM_Y: String = "dd MMM yyyy"
const val D_MMM_Y_HH_MM_AA: String = "dd MMM yy hh:mm a"
const val Y_M_D_H_M_S: String = "yyyy-MM-dd HH:mm:ss"
const val H_M_A: String = "hh:mm a"
const val H_M_S: String = "HH:mm:ss"
const val DD: String = "dd"
const val MMM: String = "MMM"
const val EEEE: String = "EEEE"

fun Activity.self(): Activity {
    return this
}

fun Activity.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

/**
 * The BUNDLE extra is always added, even when bundle is null; `code` comes back in
 * onActivityResult to tell results apart.
 */
fun Activity.startForResult(
    activity: Class<*>,
    code: Int,
    bundle: Bundle? = null
) {
    val intent = Intent(this, activity)
    intent.putExtra(BundleCodes.BUNDLE, bundle)
    startActivityForResult(intent, code)
}

fun Fragment.startForResult(
    activity: Class<*>,
    code: Int,
    bundle: Bundle? = null
) {
    // `this.activity` is the hosting activity, used here as the Intent's context.
    val intent = Intent(this.activity, activity)
    intent.putExtra(BundleCodes.BUNDLE, bundle)
    startActivityForResult(intent, code)
}


fun Context.open(
    activity: Class<*>,
    bundle: Bundle? = null
) {
    val intent = Intent(this, activity)
    intent.putExtra(BundleCodes.BUNDLE, bundle)
    startActivity(intent)
}

/**
 * With finish set to true, the calling activity is closed after the launch, so Back does not
 * return to it.
 */
fun Activity.open(
    activity: Class<*>,
    finish: Boolean = false,
    bundle: Bundle? = null
) {
    val intent = Intent(this, activity)
    intent.putExtra(BundleCodes.BUNDLE, bundle)
    startActivity(intent)
    if (finish) finish()
}

/**
 * Returns an empty string if the package lookup throws NameNotFoundException.
 */
fun Context.getAppVersion(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}

/**
 * For example, a d/MM/yyyy string comes back in dd MMM yyyy form, with the month name in the
 * default locale.
 */
fun String.convertIt(from: String = D__M__Y, to: String = D_MMM_Y): String {
    val format = SimpleDateFormat(to, Locale.getDefault())
    return format.format(this.toDate(from)!!)
}

/**
 * Turns a full Y_M_D_H_M_S timestamp into its 12-hour time with an AM/PM marker and drops the
 * date.
 */
fun String.convertAP(): String {
    return convertIt(Y_M_D_H_M_S, H_M_A)
}

/**
 * The input is trimmed first; parse reads from the start of the string, ignores trailing text and
 * throws ParseException if no date can be read.
 */
fun String.toDate(format: String = D__M__Y) = SimpleDateFormat(
    format,
    Locale.getDefault()
)
    .parse(this.trim())

fun String.toTime(format: String = Y_M_D_H_M_S) =
    SimpleDateFormat(
        format,
        Locale.getDefault()
    )
        .parse(this.trim())


/**
 * Today's date in the D__M__Y pattern.
 */
fun nowDate() = Date().toStringDate()

fun tomorrowDate(): String {
    val cal = Calendar.getInstance()
    cal.time = Date()
    // Calendar.add rolls over into the next month or year when needed.
    cal.add(Calendar.DATE, 1)
    return cal.time.toStringDate()
}

fun String.month(from: String = D__M__Y, to: String = MMM): String {
    val format = SimpleDateFormat(to, Locale.getDefault())
    return format.format(this.toDate(from)!!)
}

/**
 * EEEE gives the full weekday name.
 */
fun String.day(from: String = D__M__Y, to: String = EEEE): String {
    val format = SimpleDateFormat(to, Locale.getDefault())
    return format.format(this.toDate(from)!!)
}

fun String.date(from: String = D__M__Y, to: String = DD): String {
    val format = SimpleDateFormat(to, Locale.getDefault())
    return format.format(this.toDate(from)!!)
}

/**
 * The result is positive when the receiver is later than `to`.
 */
fun Date.dateDifferenceInMillis(to: Date): Long {
    return this.time - to.time
}


/**
 * Both strings are parsed with Y_M_D_H_M_S; `to` must not be null.
 */
fun String.timeDifference(to: String?): Long? {
    return toTime()?.dateDifferenceInMillis(to?.toTime()!!)
}

fun Date.toStringDate(): String {
    val sdf = SimpleDateFormat(D__M__Y, Locale.getDefault())
    return sdf.format(this)
}

fun Date.toStringDateTime(): String {
    val sdf = SimpleDateFormat(Y_M_D_H_M_S, Locale.getDefault())
    return sdf.format(this)
}

/**
 * Minutes are taken modulo 60 and seconds are dropped; for example, 5,400,000 ms gives "1h 30m",
 * and 1,500,000 ms gives 25 followed by the localized minute word.
 */
fun Long.toTime(): String {
    val hrs = (this / (1000 * 60 * 60))
    val mnt = ((this / (1000 * 60)) % 60)
    return if (hrs > 0)
        "$hrs" + "h" + " $mnt" + "m"
    else
        "$mnt" + " ${language(lng_min)}"
}

fun Context.color(color: Int): Int {
    return ContextCompat.getColor(this, color)
}

/**
 * The Geocoder is asked for at most one result. An IOException leaves the list empty, so the
 * localized "no address" text is returned.
 */
fun LatLng.getAddress(context: Context): String {
    var addresses: List<Address> = ArrayList()
    val geocoder = Geocoder(context, Locale.getDefault())
    try {
        addresses = geocoder.getFromLocation(
            latitude,
            longitude,
            1
        )
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return if (addresses.isNotEmpty())
        // The address line, locality and admin area are joined with spaces, and any null parts are
        // skipped.
        listOfNotNull(addresses[0].getAddressLine(0), addresses[0].locality, addresses[0].adminArea)
                .joinToString(" ")
    else language(lng_no_address_found)
}

fun Activity.hideState() {
    findViewById<LinearLayout>(R.id.errorView).visibility = View.GONE
}

/**
 * Removing the adapter clears the old rows. The empty catch lets the error view and message still
 * be shown if this step throws.
 */
fun Activity.emptyState(msg: String?) {
    try {
        findViewById<RecyclerView>(R.id.mRecycleview).adapter = null
    } catch (e: Exception) {
    }
    findViewById<LinearLayout>(R.id.errorView).visibility = View.VISIBLE
    findViewById<TextView>(R.id.errorMessage).text = msg
}
