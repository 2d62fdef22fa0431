/*
 * Declares the Retrofit endpoints for phone login, activation-code checks, tracking and leave
 * handling. Methods that return Observable start their request on subscription. Methods that
 * return Call only run after execute or enqueue, so callers must handle the two styles
 * differently. Most methods send form fields. sendDatesPojoDO instead sends a converted body to
 * the same endpoint that setLeaveDay posts as form fields.
 */
package com.dorvero.xssecure.trackmybus.api

import com.dorvero.xssecure.trackmybus.model.HBusRoute
import com.dorvero.xssecure.trackmybus.model.HCountry
import com.dorvero.xssecure.trackmybus.model.HLiveTracking
import com.dorvero.xssecure.trackmybus.model.HOTP
import com.dorvero.xssecure.trackmybus.model.HTrackList
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.CategoryHeader
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_DateResponse
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_associateResponse
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getAttendance
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getChildList
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getLeavetype
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_leaveReason
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.Pojo_attendance
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PoolingProviderHeader

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ParentApi {
    /**
     * Only mobno is required. The other keys get fixed defaults, such as accountID 0 and parentID
     * 1, which are sent unless the caller overrides them.
     */
    @FormUrlEncoded
    @POST("registerlogin")
    fun loginPhone(@Field("mobileNumber")mobno:String,
                   @Field("accountID")accountID:String="0",
                   @Field("packageName")packageName: String="com.dorvero.smartparent",
                   @Field("platformType")platformType:String="ANDROID",
                   @Field("androidKey")androidKey:String= "ANDROID_KEY_PLACEHOLDER",
                   @Field("parentID")parentID:String = "1") : Observable<HCountry>

    /**
     * Unlike loginPhone, accountID defaults to NA rather than 0. gcmID is also sent as NA unless
     * another value is passed.
     */
    @FormUrlEncoded
    @POST("matchactivationcode")
    fun verifyOTP( @Field("mobileNumber")mobno:String,
                   @Field("activationCode")otp:String,
                   @Field("accountID")accountID:String="NA",
                   @Field("packageName")packageName: String="com.dorvero.smartparent",
                   @Field("platformType")platformType:String="ANDROID",
                   @Field("gcmID")gcmID:String="NA") : Observable<HOTP>

  /**
   * The form key here is lowercase packagename, unlike packageName in the login calls. Keys must
   * match the spelling the server expects exactly.
   */
  @FormUrlEncoded
    @POST("getcountry")
    fun getCountry(@Field("packagename")packagename: String= "com.dorvero.smartparent") : Observable<HCountry>

    @FormUrlEncoded
    @POST("getcouponlist")
    fun getcouponlist(@Field("mobileNumber")mobileNumber: String) : Observable<HTrackList>



    @FormUrlEncoded
    @POST("route")
    fun getRouteOfBus(@Field("mobileNumber")mobileNumber: String,@Field("coupon")coupon:String) : Observable<HBusRoute>


    /**
     * The password goes as a form field next to the coupon, so it travels in the request body
     * rather than the URL.
     */
    @FormUrlEncoded
    @POST("track")
    fun trackLiveBus(@Field("mobileNumber")mobileNumber: String,@Field("password")password:String,
    @Field("coupon")coupon:String,@Field("packageName")packageName:String="com.dorvero.smartparent") : Observable<HLiveTracking>

    @FormUrlEncoded
    @POST("getleavelist")
    fun getAttendance(@Field("mobileNumber")mobno:String,@Field("uniqueID")uniqueID:String):Call<E_getAttendance>

    @FormUrlEncoded
    @POST("assocelement")
    fun associateChild(@Field("mobileNumber")mobno:String,@Field("uniqueID")uniqueID:String):Call<E_associateResponse>

    @FormUrlEncoded
    @POST("getelementlist")
    fun getChildList(@Field("mobileNumber") mobno:String):Call<E_getChildList>

    @FormUrlEncoded
    @POST("findelement")
    fun findChild(@Field("mobileNumber")mobno:String,@Field("uniqueID")uniqueID:String,@Field("categoryID")categoryID:String):Call<E_getChildList>

    @FormUrlEncoded
    @POST("geteleavetype")
    fun getLeaveType(@Field("mobileNumber")mobno:String):Call<E_getLeavetype>

    @FormUrlEncoded
    @POST("getcategories")
    fun getSubGroup(@Field("mobileNumber")mobno:String, @Field("accID")id:String):Call<CategoryHeader>

    @POST("seteleavemngmnt")
    fun sendDatesPojoDO(@Body datesAndTime: Pojo_attendance): Call<E_DateResponse>

    /**
     * Posts to the same endpoint as sendDatesPojoDO, but as nine separate string fields, and
     * returns an Observable instead of a Call. Every parameter is non-null, so all nine keys are
     * always sent.
     */
    @FormUrlEncoded
    @POST("seteleavemngmnt")
    fun setLeaveDay(@Field("mobileNumber") mobileNumber: String,
                    @Field("leaveTypeID") leaveTypeID: String,
                    @Field("leaveToTime") leaveToTime: String,
                    @Field("leaveMessageID") leaveMessageID: String,
                    @Field("leaveID") leaveID: String,
                    @Field("leaveFromTime") leaveFromTime: String,
                    @Field("leaveDate") leaveDate: String,
                    @Field("elementID") elementID: String,
                    @Field("description") description: String) : Observable<HTrackList>

    @FormUrlEncoded
    @POST("geteleavemsg")
    fun getLeaveReason(@Field("mobileNumber")mobno:String):Call<E_leaveReason>

    /**
     * The leave to cancel is chosen by leaveID. The reply reuses the E_getLeavetype model rather
     * than a model of its own.
     */
    @FormUrlEncoded
    @POST("cancelleave")
    fun cancelleave(@Field("mobileNumber")mobno:String,@Field("leaveID")leaveID:String):Call<E_getLeavetype>

    /**
     * packagename has no default here, so callers must pass it. It uses the same lowercase key as
     * getCountry.
     */
    @FormUrlEncoded
    @POST("getproviders")
    fun getGroupForPooling(@Field("mobileNumber") mobileno:String,@Field("packagename")packagename:String):Call<PoolingProviderHeader>

}
