/*
 * Holds the tip text that FooterViewBinder puts into the home footer row.
 */
package com.evnevan.superfarm.fragment.home.view_type

data class FooterEntity(
    val tip: String
)
