// Stand-in for CityPicker's OnPickListener (not served by any registry): what the user did in the city list.
package com.zaaach.citypicker.adapter

import com.zaaach.citypicker.model.City

interface OnPickListener {
    /** position is the row in the list (0 is the located city). */
    fun onPick(position: Int, data: City?)
    fun onLocate()
    fun onCancel()
}
