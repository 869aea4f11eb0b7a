// Stand-in data for the AMap stand-ins (not served by any registry): the cities the map server knows, with lookups.
package com.amap.api.services.core

import kotlin.math.cos

internal class CityRecord(
    val name: String,
    val province: String,
    val adcode: String,
    val cityCode: String,
    val latitude: Double,
    val longitude: Double
) {
    val shortName = CityTable.shorten(name)
    val shortProvince = CityTable.shorten(province)
}

internal object CityTable {

    // name | province | adcode | cityCode (area code) | latitude | longitude
    private const val DATA = """
北京市|北京市|110100|010|39.90|116.41
上海市|上海市|310100|021|31.23|121.47
天津市|天津市|120100|022|39.13|117.20
重庆市|重庆市|500100|023|29.56|106.55
广州市|广东省|440100|020|23.13|113.26
深圳市|广东省|440300|0755|22.54|114.06
杭州市|浙江省|330100|0571|30.27|120.15
宁波市|浙江省|330200|0574|29.87|121.55
南京市|江苏省|320100|025|32.06|118.80
苏州市|江苏省|320500|0512|31.30|120.58
合肥市|安徽省|340100|0551|31.82|117.23
武汉市|湖北省|420100|027|30.59|114.31
长沙市|湖南省|430100|0731|28.23|112.94
成都市|四川省|510100|028|30.57|104.07
西安市|陕西省|610100|029|34.34|108.94
郑州市|河南省|410100|0371|34.75|113.63
济南市|山东省|370100|0531|36.65|117.12
青岛市|山东省|370200|0532|36.07|120.38
福州市|福建省|350100|0591|26.07|119.30
厦门市|福建省|350200|0592|24.48|118.09
南昌市|江西省|360100|0791|28.68|115.86
昆明市|云南省|530100|0871|25.04|102.71
贵阳市|贵州省|520100|0851|26.65|106.63
南宁市|广西壮族自治区|450100|0771|22.82|108.37
海口市|海南省|460100|0898|20.04|110.20
沈阳市|辽宁省|210100|024|41.81|123.43
大连市|辽宁省|210200|0411|38.91|121.61
长春市|吉林省|220100|0431|43.82|125.32
哈尔滨市|黑龙江省|230100|0451|45.80|126.53
石家庄市|河北省|130100|0311|38.04|114.51
太原市|山西省|140100|0351|37.87|112.55
呼和浩特市|内蒙古自治区|150100|0471|40.84|111.75
兰州市|甘肃省|620100|0931|36.06|103.83
西宁市|青海省|630100|0971|36.62|101.78
银川市|宁夏回族自治区|640100|0951|38.49|106.23
乌鲁木齐市|新疆维吾尔自治区|650100|0991|43.83|87.62
拉萨市|西藏自治区|540100|0891|29.65|91.13
"""

    private val SUFFIXES = listOf("维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省", "市")

    val cities: List<CityRecord> = DATA.trim().lines().map { line ->
        val f = line.split("|")
        CityRecord(f[0], f[1], f[2], f[3], f[4].toDouble(), f[5].toDouble())
    }

    /** "浙江省" -> "浙江", "杭州市" -> "杭州"; names that would drop below two characters stay whole. */
    fun shorten(name: String): String {
        val suffix = SUFFIXES.firstOrNull { name.endsWith(it) && name.length - it.length >= 2 }
        return if (suffix == null) name else name.dropLast(suffix.length)
    }

    /** The city whose centre is nearest to the point (equirectangular distance). */
    fun nearest(latitude: Double, longitude: Double): CityRecord {
        val k = cos(Math.toRadians(latitude))
        return cities.minByOrNull {
            val dLat = it.latitude - latitude
            val dLon = (it.longitude - longitude) * k
            dLat * dLat + dLon * dLon
        }!!
    }

    /** A city named exactly (full or short name) or by its adcode. */
    fun byName(name: String?): CityRecord? {
        val n = name?.trim() ?: return null
        if (n.isEmpty()) return null
        return cities.firstOrNull { it.name == n || it.shortName == n || it.adcode == n || it.shortName == shorten(n) }
    }

    /**
     * Geocoding by name: a city matches when the text names it (or its first two characters, for longer
     * names); naming its province as well ranks it higher. Only the best-ranked matches are returned.
     * A non-blank [within] keeps cities of that name, cityCode or adcode only.
     */
    fun search(text: String, within: String): List<CityRecord> {
        val q = text.replace(" ", "")
        if (q.isEmpty()) return emptyList()
        val scope = within.trim()
        val scored = cities.filter { scope.isEmpty() || byName(scope) == it || it.cityCode == scope }
            .mapNotNull { c ->
                val cityHit = q.contains(c.shortName) || (c.shortName.length > 2 && q.contains(c.shortName.take(2)))
                if (!cityHit) null else c to (if (q.contains(c.shortProvince)) 2 else 1)
            }
        val best = scored.maxOfOrNull { it.second } ?: return emptyList()
        return scored.filter { it.second == best }.map { it.first }
    }
}
