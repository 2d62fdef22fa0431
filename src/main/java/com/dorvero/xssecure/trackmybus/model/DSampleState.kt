/*
 * Carries a state's id, name and icon for data binding; each setter updates its field and then
 * notifies bound views by numeric property id.
 */
package com.dorvero.xssecure.trackmybus.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

data class DSampleState(
    var stateID: String,
    var state: String,
    var icon: String
) :BaseObservable(){

    @Bindable
    fun getStateid(): String {
        return stateID
    }

    fun setStateid(stateid: String) {
        this.stateID = stateid
        // generated binding id 2
        notifyPropertyChanged(2)
    }

    /**
     * The url and title properties read and write the state and icon fields respectively.
     */
    @Bindable
    fun getUrl(): String {
        return state
    }

    fun setUrl(url: String) {
        this.state = url
        // generated binding id 4
        notifyPropertyChanged(4)
    }

    @Bindable
    fun getTitle(): String {
        return icon
    }

    fun setTitle(title: String) {
        this.icon = title
        // generated binding id 3
        notifyPropertyChanged(3)
    }
}
