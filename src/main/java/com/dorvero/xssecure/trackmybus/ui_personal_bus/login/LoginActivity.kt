/*
 * Runs a phone-and-OTP login screen. On create it fetches the country list and selects the first
 * entry. The login button requests an OTP for a number whose length matches the selected country,
 * then reveals the OTP card. Verifying the OTP stores session values, fetches the track coupon
 * list and opens PersonalBusActivity with the first coupon before finishing. Each network call
 * runs on the io scheduler, delivers its result on the main thread and is passed to dispose, while
 * countryList, selectedCountry and phoneNumber carry state between these steps.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.login

import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.dorvero.smartparent.PersonalBusActivity
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language.lng_choose_country
import com.dorvero.xssecure.trackmybus.language.lng_edit
import com.dorvero.xssecure.trackmybus.language.lng_internet_connection_error
import com.dorvero.xssecure.trackmybus.language.lng_login
import com.dorvero.xssecure.trackmybus.language.lng_no_country_data_found
import com.dorvero.xssecure.trackmybus.language.lng_no_track_coupon_find
import com.dorvero.xssecure.trackmybus.language.lng_otp
import com.dorvero.xssecure.trackmybus.language.lng_otp_is_sent_on
import com.dorvero.xssecure.trackmybus.language.lng_phone_number
import com.dorvero.xssecure.trackmybus.language.lng_please_choose_country
import com.dorvero.xssecure.trackmybus.language.lng_please_enter_valid_otp
import com.dorvero.xssecure.trackmybus.language.lng_please_enter_valid_phone
import com.dorvero.xssecure.trackmybus.language.lng_error_to_get_country
import com.dorvero.xssecure.trackmybus.language.lng_verify_mobile
import com.dorvero.xssecure.trackmybus.model.DCountry
import com.dorvero.xssecure.trackmybus.api.comman_apis._getTrackCouponList
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.daimajia.androidanimations.library.Techniques

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_ui.*

import ui.searchbus.hide
import ui.searchbus.show

class LoginActivity : BaseActivity() {

    /**
     * Stays null until getCountry succeeds; while it is null, the country picker refetches instead
     * of opening the dialog.
     */
    private var countryList: List<DCountry>? = null
    /**
     * Set to the first country by getCountry and replaced by the picker; the login button checks
     * the phone length against it.
     */
    var selectedCountry: DCountry? = null
    /**
     * Assigned only when login gets code 200, just before the OTP card appears, so the verify
     * button sends the number the OTP was sent to.
     */
    private lateinit var phoneNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature and fullscreen flags are applied before setContentView, as Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_login_ui)
        getCountry()
        rlChooseCountry.setOnClickListener {
            // The country cannot be changed while the OTP card is visible.
            if (cardOTP.isShown) return@setOnClickListener
            if (countryList != null)
                // The dialog reports a position, which indexes countryList directly because the
                // names were mapped in the same order.
                showDialogList(
                    arrayList = countryList?.map { it.name }!!,
                    onClick = {
                        selectedCountry = countryList!![it]
                        setCountry(selectedCountry!!)
                    }
                )
            else getCountry()

        }

        btnCardLogin.setOnClickListener {
            if (selectedCountry == null) {
                snack(language(lng_please_choose_country))
                return@setOnClickListener
            }
            edtPhoneNumber.text!!.apply {
                // The length must match exactly: with mobileNumberLength 10, a 10-digit entry is
                // sent, and 9 or 11 digits are rejected.
                if (selectedCountry!!.mobileNumberLength == this.length) {
                    // No second login request is made while the OTP card is already showing.
                    if (!cardOTP.isShown) login(this.toString())

                } else snack(language(lng_please_enter_valid_phone))

            }
        }

        btnVerifyOTP.setOnClickListener {
            edtOtp.text!!.apply {
                // The OTP needs at least four characters: "123" is rejected, "1234" is sent.
                if (this.length > 3) verifyOTP(phoneNumber, this.toString())
                else snack(language(lng_please_enter_valid_otp))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Labels are set on every resume, so they follow the current language() result each time
        // the screen returns to the foreground.
        inputLayout.hint = language(lng_phone_number)
        inputLayoutOtp.hint = language(lng_otp)
        btnVerifyOTP.text = language(lng_verify_mobile)
        txtCountryName.text = language(lng_choose_country)
        txtLogin.text = language(lng_login)
        txtPhoneChange.text = "(${language(lng_edit)})"

    }

    private fun login(phone: String) {
        // The OTP card is hidden before the request, so a failed request leaves only the phone
        // form visible; show() and hide() bracket each request on both the success and error
        // paths.
        cardOTP.hide()
        show()
        dispose(apiParent.loginPhone(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hide()
                if (it != null && it.code == 200) {

                    // The number field is locked while the OTP is pending; the edit link below
                    // unlocks it and hides the card again.
                    edtPhoneNumber.isEnabled = false
                    phoneNumber = phone
                    cardOTP.show()
                    cardOTP.animateIt(Techniques.SlideInUp)
                    txtDesc.text = "${language(lng_otp_is_sent_on)} $phone"
                    // Lets the user go back and edit the phone number
                    txtPhoneChange.setOnClickListener {
                        edtPhoneNumber.isEnabled = true
                        cardOTP.animateIt(Techniques.SlideInDown)
                        cardOTP.hide()
                    }

                } else snack(it?.message!!)

            }, {
                hide()
                snack(language(lng_internet_connection_error))
            }))
    }

    private fun verifyOTP(phone: String, otp: String) {
        show()
        dispose(apiParent.verifyOTP(phone, otp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hide()
                if (it != null && it.code == 200) {
                    // The login flag, the phone number and the password from the first data record
                    // are saved for later sessions.
                    session.save("is_otp", true)
                    session.save("login_phone_number", it.data[0].mobileNumber)
                    session.save("password_key", it.data[0].password)

                    // The screen finishes either way. Only a non-empty coupon list opens
                    // PersonalBusActivity, with the first coupon under "_data".
                    _getTrackCouponList {
                        if (!it.isNullOrEmpty()) {
                            activity.open(PersonalBusActivity::class.java, Bundle().apply {
                                putSerializable("_data", it[0])
                            })

                            finish()
                        } else {
                            snack(language(lng_no_track_coupon_find))
                            finish()
                        }
                    }

                } else snack(it?.message!!)
            }, {
                hide()
                snack(language(lng_internet_connection_error))
            }))
    }

    fun getCountry() {
        show()
        dispose(apiParent.getCountry()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hide()
                if (it != null && it.code == 200) {
                    countryList = it.data
                    // The first country becomes the default, and setCountry fills the code, the
                    // name and the phone counter.
                    selectedCountry = countryList!![0]
                    setCountry(selectedCountry!!)

                } else {
                    snack(language(lng_no_country_data_found))
                }

            }, {
                hide()
                snack(language(lng_error_to_get_country))
            }))
    }

    fun setCountry(data: DCountry) {
        txtCountryCode.text = data.smsCode
        txtCountryName.text = data.name
        selectedCountry = data
        // The counter limit mirrors the required length, so a 10-digit country shows progress out
        // of 10.
        inputLayout.counterMaxLength = data.mobileNumberLength
    }

    fun showDialogList(arrayList: List<String>, onClick: (Int) -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(language(lng_choose_country))
        // The click listener passes only the clicked index to onClick.
        builder.setItems(arrayList.toTypedArray()) { dialogInterface, i -> onClick(i) }
        val dialog = builder.create()
        dialog.show()
        // The dialog is placed at the bottom of the screen.
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

}
