/*
 * One tracking entry's subscriber, group, asset, status, expiry and coupon details as non-null
 * strings; expiry values stay unparsed text, and the class is Serializable.
 */
package com.dorvero.xssecure.trackmybus.model

import java.io.Serializable

data class DTrackList (val email:String,
                            val groupName:String,
                            val  name:String,
                            val  assetName:String,
                            val status:String,
                            val expireDate:String,
                            val subscriptionExpiry:String,
                            val couponcode:String) : Serializable
