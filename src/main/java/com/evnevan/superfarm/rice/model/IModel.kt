/*
 * Common contract letting response models expose their error code and message.
 */
package com.evnevan.superfarm.rice.model

interface IModel {
    fun errorcode(): String
    fun msg(): String
}
