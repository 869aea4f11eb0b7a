// Stand-in for CityPicker (not served by any registry): builds and shows the city list dialog, and updates its locate row.
package com.zaaach.citypicker

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

class CityPicker private constructor(private val activity: FragmentActivity) {

    private var animation = false
    private var locatedCity: LocatedCity? = null
    private var hotCities: List<HotCity> = emptyList()
    private var listener: OnPickListener? = null

    fun enableAnimation(enable: Boolean): CityPicker = apply { animation = enable }

    /** null: the locate row offers to locate, and onLocate is called when it is tapped. */
    fun setLocatedCity(city: LocatedCity?): CityPicker = apply { locatedCity = city }

    fun setHotCities(cities: List<HotCity>?): CityPicker = apply { hotCities = cities ?: emptyList() }

    fun setOnPickListener(listener: OnPickListener?): CityPicker = apply { this.listener = listener }

    /** Shows the dialog over the activity, replacing one shown before. */
    fun show() {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? DialogFragment)?.dismissAllowingStateLoss()
        val dialog = CityPickerDialogFragment()
        dialog.setUp(animation, locatedCity, hotCities, listener)
        dialog.show(manager, TAG)
    }

    /** Updates the locate row of the dialog shown for this activity; state is one of LocateState's. */
    fun locateComplete(city: LocatedCity?, state: Int) {
        (activity.supportFragmentManager.findFragmentByTag(TAG) as? CityPickerDialogFragment)?.locateComplete(city, state)
    }

    companion object {
        private const val TAG = "CityPicker"

        @JvmStatic
        fun from(activity: FragmentActivity): CityPicker = CityPicker(activity)
    }
}
