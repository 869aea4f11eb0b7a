package com.evnevan.superfarm.rice.interf

/**
 *  修改名字的回调
 *
 */
interface NameUpdateListener {
    /**
     *  更新名字的回调
     *
     *  @param name 更新后的名字
     */
    fun updateName(name:String)
}
