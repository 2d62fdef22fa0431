/*
 * Extension functions on BaseActivity that each call one backend endpoint on the io scheduler,
 * deliver the result on the main thread and pass the disposable to dispose. A response counts as
 * usable only when it is non-null and its code matches the success code. Otherwise the callbacks
 * differ: some stay silent and others are called with null. _updateLanguageContent writes into the
 * session instead of calling back.
 */
package com.dorvero.xssecure.trackmybus.api.comman_apis

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.model.DCoordinate
import com.dorvero.xssecure.trackmybus.model.DFamousRoute
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.model.DTrackList
import com.dorvero.xssecure.trackmybus.utils.C
import com.dorvero.xssecure.trackmybus.utils.getAppVersion

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dorvero.xssecure.trackmybus.utils.ApiCode

/**
 * onSuccess runs only for a SUCCESS response; a failed or non-SUCCESS response calls nothing, so
 * the caller gets no signal.
 */
fun BaseActivity._famousRoutes(onSuccess: (List<DFamousRoute>) -> Unit) {
    val disposable = api.getFamousRoutes(session.state?.stateID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.code == ApiCode.SUCCESS) {
                    onSuccess(it.data)
                }
            }, {})
    dispose(disposable)
}

/**
 * onSuccess is called once either way, with null for a non-SUCCESS response or an error.
 */
fun BaseActivity._getRouteCoordinates(routePlanID: String, onSuccess: (ArrayList<DCoordinate>?) -> Unit) {
    val disposable = api.getRouteCoordinates(routePlanID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.code == ApiCode.SUCCESS) {
                    onSuccess(it.data)
                } else onSuccess(null)
            }, { onSuccess(null) })
    dispose(disposable)
}


fun BaseActivity._updateLanguageContent(languageID: String) {
    val disposable = api.getLanguageContent(languageID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.code == ApiCode.SUCCESS) {
                    it.data.forEach {
                        session.save(it.contentCode, it.langContentText)
                    }
                    // The app version is written after all content pairs, inside the same success
                    // branch, so it is never stored for a failed download.
                    session.save(C.VERSION, activity.getAppVersion())
                }
            }, {})
    dispose(disposable)
}

fun BaseActivity._findRouteById(sourceID: String?, destinationID: String?, date: String = "", onSuccess: (DResult) -> Unit) {
    val disposable = api.findRoutes(sourceID, destinationID, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.code == ApiCode.SUCCESS) {
                    // Only the first result in data is passed on.
                    onSuccess(it.data[0])
                }
            }, {})
    dispose(disposable)
}

fun BaseActivity._getTrackCouponList(onSuccess: (List<DTrackList>?) -> Unit) {
    // Uses apiParent with the phone number stored under login_phone_number, and checks the literal
    // 200 rather than ApiCode.SUCCESS.
    val disposable = apiParent.getcouponlist(session.getS("login_phone_number"))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it != null && it.code == 200) {
                onSuccess(it.data)
            } else {
                onSuccess(null)
            }
        }, { onSuccess(null) })
    dispose(disposable)
}
