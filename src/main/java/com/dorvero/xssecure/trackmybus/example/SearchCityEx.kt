/*
 * Activity that inflates activity_searchx through data binding and gives it one fixed
 * DSampleState. It then runs the pending bindings at once, so the views show that state before
 * they are first drawn.
 */
package com.dorvero.xssecure.trackmybus.example

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.databinding.ActivitySearchxBinding
import com.dorvero.xssecure.trackmybus.model.DSampleState

import ui.searchbus.Print

class SearchCityEx: AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb=DataBindingUtil.setContentView<ActivitySearchxBinding>(this, R.layout.activity_searchx)
        // The three strings are fixed, so no intent or saved state changes what is shown.
        vb.setVariable(ActivitySearchxBinding.STATE,DSampleState("data", "image", "Created"))
        vb.executePendingBindings()
    }

    fun onclickData()
    {
        Print("mira mira")
    }
}
