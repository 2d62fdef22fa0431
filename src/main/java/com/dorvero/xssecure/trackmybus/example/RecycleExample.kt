/*
 * Activity that inflates layout_bottom_track_bus as its content and adds no data, listeners or
 * state.
 */
package com.dorvero.xssecure.trackmybus.example

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorvero.xssecure.trackmybus.R

class RecycleExample:AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_bottom_track_bus)
    }
}
