// Stand-in for CityPicker's LocateState (not served by any registry): the states of the dialog's locate row.
package com.zaaach.citypicker.model

object LocateState {
    const val LOCATING = 123
    const val SUCCESS = 132
    const val FAILURE = 321
}
