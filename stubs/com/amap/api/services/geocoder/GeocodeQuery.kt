// Stand-in for AMap's GeocodeQuery (not served by any registry): a place name to geocode, optionally within a city.
package com.amap.api.services.geocoder

class GeocodeQuery(val locationName: String, val city: String)
