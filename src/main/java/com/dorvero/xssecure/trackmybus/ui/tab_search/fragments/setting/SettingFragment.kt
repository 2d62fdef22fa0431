/*
 * Builds a settings screen whose rows open the city picker, log in or out, share the app's store
 * link and open language selection. Click handlers are attached once in onViewCreated. onResume
 * re-reads the session whenever the fragment resumes, so changes made in the opened activities
 * show up on return. The "is_otp" session flag decides both what the exit row does and how
 * onResume styles it.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_cancel
import com.dorvero.xssecure.trackmybus.language.lng_do_you_want_logout
import com.dorvero.xssecure.trackmybus.language.lng_hey_check_out
import com.dorvero.xssecure.trackmybus.language.lng_login
import com.dorvero.xssecure.trackmybus.language.lng_logout
import com.dorvero.xssecure.trackmybus.language.lng_share
import com.dorvero.xssecure.trackmybus.language.ChangeLaguageActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.color
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.ui_personal_bus.login.LoginActivity
import com.dorvero.xssecure.trackmybus.utils.C
import com.dorvero.xssecure.trackmybus.utils.open
import android.widget.TextView
import ui.searchbus.hide
import ui.searchbus.show

class SettingFragment : BaseFragment() {
    /**
     * Set in onCreateView, so the view must be inflated before onResume reads it.
     */
    lateinit var mView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mView = inflater.inflate(R.layout.activity_settings, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RelativeLayout>(R.id.rlChangeState).setOnClickListener {
            activity.open(SearchUserCity::class.java)
        }

        view.findViewById<RelativeLayout>(R.id.rlExit).setOnClickListener {
            // This is the flag onResume styles by. When it is set, the row reads as logout and
            // asks for confirmation; otherwise it reads as login and opens LoginActivity.
            if (session.getB("is_otp")) {
                confirmLogout()
            } else {
                activity.open(LoginActivity::class.java)
            }

        }

        view.findViewById<RelativeLayout>(R.id.rlShare).setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The message is the localized prefix, then " : ", then a store listing link built
            // from this app's package name.
            val shareBody = language(lng_hey_check_out) + " : https://play.google.com/store/apps/details?id=${activity.applicationContext.packageName}"
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sendIntent.type = "text/plain"
            // The intent is sent as a plain ACTION_SEND without a chooser, so the system picks the
            // target app or asks for one.
            startActivity(sendIntent)
        }


        view.findViewById<RelativeLayout>(R.id.changeLanguage).setOnClickListener {
            activity.open(ChangeLaguageActivity::class.java)
        }


    }

    override fun onResume() {
        super.onResume()
        mView.findViewById<TextView>(R.id.txtLogout).text = language(lng_logout)
        mView.findViewById<TextView>(R.id.txtShare).text = language(lng_share)

        // The stored language key is passed back through language() to get its display text, and
        // the !! requires that key to be present in the session.
        mView.findViewById<TextView>(R.id.txtLang).text = language(session.getS(C.LANG_SELECT)!!)

        // A null session state leaves the city label without text.
        requireView().findViewById<TextView>(R.id.txtCityName)!!.text = session.state?.state

        // Both branches set the label, the icon tint and the text color, so the row matches the
        // current flag, including after a logout from confirmLogout.
        if (session.getB("is_otp")) {

            requireView().findViewById<TextView>(R.id.txtLogout).text = language(lng_logout)

            requireView().findViewById<AppCompatImageView>(R.id.imgLogout)
                .imageTintList = colorList(R.color.red)

            requireView().findViewById<TextView>(R.id.userPhoneNumber).text =
                session.getS("login_phone_number")


            requireView().findViewById<TextView>(R.id.txtLogout)
                .setTextColor(color(R.color.red))


            // The phone number is shown only while the flag is set.
            requireView().findViewById<TextView>(R.id.userPhoneNumber).show()
        } else {


            requireView().findViewById<TextView>(R.id.txtLogout).text = language(lng_login)

            requireView().findViewById<TextView>(R.id.userPhoneNumber).hide()

            requireView().findViewById<AppCompatImageView>(R.id.imgLogout)
                .imageTintList = colorList(R.color.green)
            requireView().findViewById<TextView>(R.id.txtLogout)
                .setTextColor(color(R.color.green))

        }
    }

    fun confirmLogout() {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(language(lng_do_you_want_logout))
            .create()

        // Confirm sits on the negative button and cancel on the neutral one. After
        // session.logout() this calls onResume() directly, so the row switches to the login look
        // without the fragment being paused.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, language(lng_logout)) { _, _ ->
            session.logout()
            onResume()
        }

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, language(lng_cancel)) { _, _ ->
            dialog.dismiss()
        }
        dialog.show()
        // Moves the shown dialog's window to the bottom of the screen.
        dialog.window?.setGravity(Gravity.BOTTOM)
    }
}
