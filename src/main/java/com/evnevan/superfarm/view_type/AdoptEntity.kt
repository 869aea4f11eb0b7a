package com.evnevan.superfarm.view_type

import com.evnevan.superfarm.entity.MerchantAdoptItemRepose

/**
 * 领养-商品类型
 */
data class AdoptEntity(val entity: MerchantAdoptItemRepose?)
