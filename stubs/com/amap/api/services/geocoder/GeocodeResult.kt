// Stand-in for AMap's geocoding results (not served by any registry): the matched addresses, and the reverse result type.
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

class GeocodeResult(val geocodeAddressList: List<GeocodeAddress>)

class GeocodeAddress(val latLonPoint: LatLonPoint, val adcode: String)

/** Reverse geocoding is not asked for by the app; the type exists for the listener. */
class RegeocodeResult
