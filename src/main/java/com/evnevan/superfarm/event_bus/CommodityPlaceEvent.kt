/*
 * Carries no fields, so only its type carries any meaning.
 */
package com.evnevan.superfarm.event_bus

class CommodityPlaceEvent
