// Stand-in for CityPicker's city models (not served by any registry): a city by name, province and code.
package com.zaaach.citypicker.model

open class City(val name: String, val province: String, val code: String)

class HotCity(name: String, province: String, code: String) : City(name, province, code)

class LocatedCity(name: String, province: String, code: String) : City(name, province, code)
