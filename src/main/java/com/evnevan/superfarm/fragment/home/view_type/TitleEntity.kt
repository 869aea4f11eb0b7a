/*
 * Holds a heading title and a subTitle that may be empty.
 */
package com.evnevan.superfarm.fragment.home.view_type

data class TitleEntity(val title: String, val subTitle: String)
