package com.evnevan.superfarm.rice.interf

/*
 *  重置以后的回调
 *
 */
interface ReworkListener {

    /**
     *  重置后的通知回调
     *
     */
    fun rework()
}
