/*
 * Base class for the search tab's fragments. Once the view exists, it collects the shared Api, the
 * hosting BaseActivity, the session preferences, the current state ID and the route type. It also
 * keeps a CompositeDisposable that subclasses fill through dispose(). That container is created in
 * onViewCreated and disposed in onDestroyView, so subscriptions last only as long as the view.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.GlobalApp
import com.dorvero.xssecure.trackmybus.SessionPref
import com.dorvero.xssecure.trackmybus.api.Api

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.dorvero.xssecure.trackmybus.utils.Route

open class BaseFragment: Fragment() {
    /**
     * All lateinit fields are assigned only in onViewCreated; reading them before then throws.
     */
    lateinit var disposal: CompositeDisposable

    lateinit var api: Api
    lateinit var activity: BaseActivity
    lateinit var session: SessionPref
    lateinit var stateID: String
    lateinit var ROUTE_TYPE: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposal = CompositeDisposable()
        api = GlobalApp.api
        activity = (getActivity() as BaseActivity)
        session = SessionPref(activity.baseContext!!)
        // Throws if the session holds no state, so a state must be chosen before these fragments
        // are shown.
        stateID = session.state?.stateID!!
        // When the "_is_local" flag is true, the local route ID is used; in every other case the
        // interstate ID is used.
        ROUTE_TYPE = if (session.getB("_is_local")) Route.LOCAL_ROUTE_ID else Route.INTERSTATE_ROUTE_ID
    }

    /**
     * Despite its name, this only registers the disposable; it is disposed together with the view.
     */
    fun dispose(disposable: Disposable) {
        disposal.add(disposable)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // A disposed CompositeDisposable immediately disposes anything added to it later. A fresh
        // one is created on the next onViewCreated.
        disposal.dispose()
    }
}
