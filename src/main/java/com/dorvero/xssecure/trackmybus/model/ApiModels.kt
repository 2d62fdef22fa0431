/*
 * Extension helpers that turn a coordinate list into map points and regroup a plate string with
 * spaces.
 */
package com.dorvero.xssecure.trackmybus.model

import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList

import ui.searchbus.Print

/**
 * Returns a new list in the same order and leaves the receiver unchanged.
 */
fun ArrayList<DCoordinate>.toLatLng() : ArrayList<LatLng>{
    val list = ArrayList<LatLng>()
    Print("Size is ${this.size}")
    for(latlng in this){
        list.add(LatLng(latlng.lat,latlng.lng))
    }
    return list
}

/**
 * The string needs at least six characters or substring throws, so "AB12CD3456" becomes "AB12 CD
 * 3456".
 */
fun String.formatPlate():String{
    val prefix = this.substring(0,2)
    val sample = this.subSequence(2,4)
    val postfix = this.substring(4,6)
    val last = this.subSequence(6,this.length)
    return "$prefix$sample $postfix $last"

}
