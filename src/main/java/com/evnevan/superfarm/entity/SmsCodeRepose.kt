/*
 * Declares a serializable class with no properties, so its instances carry no data.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

class SmsCodeRepose : Serializable
