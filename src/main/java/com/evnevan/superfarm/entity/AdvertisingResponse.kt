/*
 * Empty class with no fields or members, so it holds no data.
 */
package com.evnevan.superfarm.entity

class AdvertisingResponse {
}
