/*
 * Holds the imgUrl of one welfare image row on the home list.
 */
package com.evnevan.superfarm.fragment.home.view_type

data class WelfareEntity(val imgUrl: String)
