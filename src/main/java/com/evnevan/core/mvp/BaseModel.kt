/*
 * Abstract IModel base whose addToken returns the same map instance it receives.
 */
package com.evnevan.core.mvp

abstract class BaseModel : IModel {
    fun addToken(map: MutableMap<String, String>): MutableMap<String, String> {
        return map
    }
}
