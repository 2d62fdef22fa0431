package com.dorvero.xssecure.trackmybus

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.dorvero.xssecure.trackmybus.api.Api
import com.dorvero.xssecure.trackmybus.api.ParentApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Application: holds the session and the two server interfaces, built from the base-URL settings.
 */
class GlobalApp : Application() {

    override fun onCreate() {
        super.onCreate()
        session = SessionPref(this)
        api = retrofit(getString(R.string.base_url)).create(Api::class.java)
        apiParent = retrofit(getString(R.string.base_url_parent)).create(ParentApi::class.java)
    }

    private fun retrofit(baseUrl: String) = Retrofit.Builder()
        .baseUrl(baseUrl)
        // Call.enqueue answers on the main thread, as Retrofit does by itself only on a device's VM
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    companion object {
        lateinit var api: Api
        lateinit var apiParent: ParentApi
        lateinit var session: SessionPref
    }
}
