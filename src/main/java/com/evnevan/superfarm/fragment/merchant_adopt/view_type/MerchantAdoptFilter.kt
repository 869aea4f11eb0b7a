/*
 * Carries no data; it serves only as the item type that MerchantAdoptFilterViewBinder binds.
 */
package com.evnevan.superfarm.fragment.merchant_adopt.view_type

class MerchantAdoptFilter {
}
