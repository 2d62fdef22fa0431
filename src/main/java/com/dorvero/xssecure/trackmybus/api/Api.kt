/*
 * Declares the Retrofit endpoints this interface exposes, each returning an RxJava Observable of
 * the parsed response model. Most are form-encoded POSTs, and two are GETs. The paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates the
 * interface. Every argument is sent as a string, so callers must format ids, dates and coordinates
 * before calling.
 */
package com.dorvero.xssecure.trackmybus.api

import com.dorvero.xssecure.trackmybus.model.ApiGetLanguage
import com.dorvero.xssecure.trackmybus.model.ApiGetLanguageContent
import com.dorvero.xssecure.trackmybus.model.HArrivel
import com.dorvero.xssecure.trackmybus.model.HCoordinate
import com.dorvero.xssecure.trackmybus.model.HFamousRoute
import com.dorvero.xssecure.trackmybus.model.HResult
import com.dorvero.xssecure.trackmybus.model.HRoutePoints
import com.dorvero.xssecure.trackmybus.model.HRouteSearchModel
import com.dorvero.xssecure.trackmybus.model.HSearchSteppes
import com.dorvero.xssecure.trackmybus.model.HState
import com.dorvero.xssecure.trackmybus.model.HVehicle
import com.dorvero.xssecure.trackmybus.model.HVehicleLocation

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface Api {
    @FormUrlEncoded
    @POST("Vehicles/getVehicleLocation")
    fun getVehicleLocation(@Field("vehicleID") vehicleID: String): Observable<HVehicleLocation>

    @FormUrlEncoded
    @POST("Vehicles/searchVehicles")
    fun searchBusVehicle(@Field("query") query: String,
                         @Field("stateID") stateID: String?): Observable<HVehicle>

    @FormUrlEncoded
    @POST("Routes/getRouteCoords")
    fun getRouteCoordinates(@Field("routePlanID") routePlanID: String): Observable<HCoordinate>

    /**
     * Kotlin fills tripID and startDate with empty strings when they are omitted, so those keys
     * are still sent, empty. A null routePlanID, permitID or side is dropped from the form
     * instead.
     */
    @FormUrlEncoded
    @POST("Routes/getRouteDetail")
    fun getRouteDetail(@Field("routePlanID") routePlanID: String?,
                       @Field("permitID") permitID: String?,
                       @Field("side") side: String?,
                       @Field("tripID") tripID: String = "",
                       @Field("startDate") startDate: String= ""): Observable<HRoutePoints>

    /**
     * Sends the same fields as getRouteDetail to another endpoint. Here tripID and startDate are
     * nullable, so passing null leaves them out rather than sending empty values.
     */
    @FormUrlEncoded
    @POST("Routes/getWayDetail")
    fun getRouteWayPoint(@Field("routePlanID") routePlanID: String?,
                       @Field("permitID") permitID: String?,
                       @Field("side") side: String?,
                       @Field("tripID") tripID: String? = "",
                       @Field("startDate") startDate: String?= ""): Observable<HRoutePoints>

    @FormUrlEncoded
    @POST("Routes/findRoutes")
    fun findRoutes(@Field("sourceID") sourceID: String?,
                       @Field("destinationID") destinationID: String?,
                       @Field("date") date: String? = ""): Observable<HResult>

    @FormUrlEncoded
    @POST("Routes/getCurrentRoutes")
    fun getCurrentRoutes(@Field("vehicleID") vehicleID: String): Observable<HResult>

    @GET("location/getTopStates")
    fun getTopStates(): Observable<HState>

    @FormUrlEncoded
    @POST("Location/searchState")
    fun searchState(@Field("name") name: String): Observable<HState>

    /**
     * lat and lng default to null, so unless a caller supplies coordinates those keys are left out
     * of the request entirely.
     */
    @FormUrlEncoded
    @POST("Routes/searchStoppages")
    fun searchStoppages(@Field("address") address: String,
                        @Field("stateID") stateID: String?,
                        @Field("latitude") lat: String? = null,
                        @Field("longitude") lng: String? = null): Observable<HSearchSteppes>


    /**
     * routeType and stateID default to empty strings rather than null, so both keys are always
     * present in the form, even when empty.
     */
    @FormUrlEncoded
    @POST("Routes/searchRoute")
    fun searchRoute(@Field("query") query: String,
                        @Field("routeType") routeType: String? = "",
                        @Field("stateID") stateID: String? = ""): Observable<HRouteSearchModel>

    @FormUrlEncoded
    @POST("Routes/famousRoutes")
    fun getFamousRoutes(@Field("stateID") stateID: String?): Observable<HFamousRoute>

    /**
     * Both values are put into the URL path, and type defaults to arrival. stoppageID must be
     * non-null when called, because Retrofit rejects a null path value.
     */
    @GET("BusStands/timings/{type}/{stoppageID}")
    fun getBusTimings(@Path("stoppageID") stoppageID: String?, @Path("type") type:String = "arrival"): Observable<HArrivel>

    /**
     * Retrofit requires a form-encoded method to have at least one field, so this call, which
     * takes no real arguments, sends an empty dummy field.
     */
    @FormUrlEncoded
    @POST("Language/getLanguages")
    fun getLanguage(@Field("dummy") dummy: String = ""): Observable<ApiGetLanguage>

    @FormUrlEncoded
    @POST("Language/getLanguagesContent")
    fun getLanguageContent(@Field("langID") langID: String): Observable<ApiGetLanguageContent>
}
