/*
 * Builds the cart's network requests. Each method creates an ApiServer service from ApiRetrofit's
 * retrofit instance and returns its Observable without subscribing. Plain ids go straight into the
 * service call. The batch delete and batch price requests are first turned into JSON with Gson and
 * sent as a UTF-8 JSON request body.
 */
package com.evnevan.superfarm.activity.commodity_basket

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.BatchCommodityDeteleRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CartMerchantResponse
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class BasketModel : BaseModel(), BasketContract.Model {
    override fun getCartList(userId: String): Observable<BaseRepose<List<CartMerchantResponse>>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).userCartList(userId)
    }

    override fun deleteCartCommodity(request: BatchCommodityDeteleRequest): Observable<BaseRepose<Any>> {
        // The whole request object becomes the body, so the field names Gson writes make up the
        // JSON the endpoint receives.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).cartCommodityBatchDelete(body)
    }

    override fun cartCommodityCountChange(cartId: Int, addCount: Boolean): Observable<BaseRepose<Any>> {
        // Each call maps to one endpoint: true goes to the add endpoint and false to the reduce
        // endpoint, both keyed by cartId alone.
        return if (addCount) {
            ApiRetrofit.retrofit.create(ApiServer::class.java).cartCommodityNumAdd(cartId)
        } else {
            ApiRetrofit.retrofit.create(ApiServer::class.java).cartCommodityNumReduce(cartId)
        }
    }

    override fun cartCommodityBatchPrice(request: CartBatchPriceRequest): Observable<BaseRepose<CartBatchPriceResponse>> {
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).cartBatchPrice(body)
    }
}
