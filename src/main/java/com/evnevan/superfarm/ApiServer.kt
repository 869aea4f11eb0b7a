/*
 * Declares the backend calls by area: account, home, mall and goods, cart, goods orders,
 * addresses, adoption, merchants and discovery. @Query values go on the URL, @Field values make a
 * urlencoded form and need @FormUrlEncoded, and @Body takes a RequestBody that the caller builds.
 * Nothing is sent until the returned Observable is subscribed, and each new subscription sends the
 * request again.
 */
package com.evnevan.superfarm

import com.evnevan.superfarm.entity.*
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.*

/**
 * The app's server calls (Retrofit, through core.net.ApiRetrofit). Reads are GETs with query
 * values, writes are POSTs: a JSON or multipart RequestBody as the body, plain values as form
 * fields. Every answer is the BaseRepose envelope; stubs/server answers the same paths.
 */
interface ApiServer {

    // user and shell
    @GET("api/city/all")
    fun getAllCity(@Query("hot") hot: Boolean): Observable<BaseRepose<List<ProvinceRep>>>

    // The phone number goes as a form field; the answer carries a SmsCodeRepose.
    @FormUrlEncoded
    @POST("api/user/captcha")
    fun captcha(@Field("phone") phone: String): Observable<BaseRepose<SmsCodeRepose>>

    /** JSON {phone, captcha}. */
    @POST("api/user/register")
    fun register(@Body body: RequestBody): Observable<BaseRepose<UserInfoRep>>

    // Registers with a WeChat authorisation code and answers the same UserInfoRep as the phone
    // registration.
    @FormUrlEncoded
    @POST("api/user/wechat-register")
    fun wechatRegister(@Field("code") code: String): Observable<BaseRepose<UserInfoRep>>

    // Sends a profile change in the body and answers the user as it now stands.
    @POST("api/user/update")
    fun upgradeUserInfo(@Body body: RequestBody): Observable<BaseRepose<UserInfoRep>>

    /** Multipart: img (the file) and userId; answers the new avatar URL. */
    @POST("api/user/avatar")
    fun uploadAvatar(@Body body: RequestBody): Observable<BaseRepose<String>>

    // The about text comes back as a plain String payload.
    @GET("api/about")
    fun aboutUs(): Observable<BaseRepose<String>>

    // Answers a plain String payload, like aboutUs.
    @GET("api/service/admin")
    fun adminService(): Observable<BaseRepose<String>>

    // home
    @POST("api/home/merchants")
    fun homeMerchants(@Body body: RequestBody): Observable<BaseRepose<List<MerchantResponse>>>

    // Area code and user id both go as query values; an empty userId is still sent, as userId=.
    @GET("api/home/banner")
    fun homeBanner(@Query("adCode") adCode: String, @Query("userId") userId: String): Observable<BaseRepose<List<ImageRepose>>>

    // Message counts for one user, as a single MsgCountRepose.
    @GET("api/home/msg-count")
    fun homeMsgCount(@Query("userId") userId: String): Observable<BaseRepose<MsgCountRepose>>

    // The hot and bargain lists take no parameters and both answer CommodityResponse items.
    @GET("api/home/commodity/hot")
    fun homeCommodityHot(): Observable<BaseRepose<List<CommodityResponse>>>

    @GET("api/home/commodity/bargain")
    fun homeCommodityBargain(): Observable<BaseRepose<List<CommodityResponse>>>

    // Search criteria go in the body; one SearchResponse comes back, not a list.
    @POST("api/home/search")
    fun homeSearch(@Body body: RequestBody): Observable<BaseRepose<SearchResponse>>

    // mall and goods
    @GET("api/mall/home")
    fun mallHome(@Query("userId") userId: String): Observable<BaseRepose<MallCategoryResponse>>

    // Answers the goods for the criteria carried in the body.
    @POST("api/commodity/list")
    fun commodityLis(@Body body: RequestBody): Observable<BaseRepose<List<CommodityResponse>>>

    // The id is a String here but an Int in commodityComments; both end up as query text.
    @GET("api/commodity/detail")
    fun commodityDetail(@Query("commodityId") commodityId: String): Observable<BaseRepose<CommodityDetailResponse>>

    @GET("api/commodity/comments")
    fun commodityComments(@Query("commodityId") commodityId: Int): Observable<BaseRepose<MutableList<CommentResponse>>>

    // Answers Any: only success or failure in the envelope matters to callers.
    @POST("api/commodity/review")
    fun commodityReview(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // cart
    @GET("api/cart/list")
    fun userCartList(@Query("userId") userId: String): Observable<BaseRepose<List<CartMerchantResponse>>>

    // Adds a commodity described in the body; no typed data comes back.
    @POST("api/cart/add")
    fun addCommodity2Cart(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // Removes several cart lines in one call, as listed in the body.
    @POST("api/cart/delete")
    fun cartCommodityBatchDelete(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // Each call raises one cart line's quantity by the server's step; no amount is sent.
    @FormUrlEncoded
    @POST("api/cart/num/add")
    fun cartCommodityNumAdd(@Field("cartId") cartId: Int): Observable<BaseRepose<Any>>

    // Lowers one cart line's quantity per call, mirroring cartCommodityNumAdd.
    @FormUrlEncoded
    @POST("api/cart/num/reduce")
    fun cartCommodityNumReduce(@Field("cartId") cartId: Int): Observable<BaseRepose<Any>>

    // Prices the chosen cart lines before an order is placed.
    @POST("api/cart/price")
    fun cartBatchPrice(@Body body: RequestBody): Observable<BaseRepose<CartBatchPriceResponse>>

    // Places one order from cart lines and answers OrderResponse, as the goods and adoption order
    // calls do.
    @POST("api/cart/order")
    fun cartBatchPlaceOrder(@Body body: RequestBody): Observable<BaseRepose<OrderResponse>>

    // goods orders
    @POST("api/commodity/order/price")
    fun commodityOrderPrice(@Body body: RequestBody): Observable<BaseRepose<CommodityOrderPriceResponse>>

    // Places an order for goods directly, answering OrderResponse like the cart order.
    @POST("api/commodity/order/place")
    fun commodityPlaceOrder(@Body body: RequestBody): Observable<BaseRepose<OrderResponse>>

    // Reports a finished payment for a goods order.
    @POST("api/commodity/order/pay-complete")
    fun commodityPayComplete(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // Pays an order that was placed earlier, answering an OrderResponse.
    @POST("api/commodity/order/pay-continue")
    fun commodityPayContinue(@Body body: RequestBody): Observable<BaseRepose<OrderResponse>>

    // Filters by the query name state; the adoption order list uses status instead.
    @GET("api/commodity/order/list")
    fun myMallOrder(@Query("state") state: String, @Query("userId") userId: String): Observable<BaseRepose<List<MallOrderResponse>>>

    @GET("api/commodity/order/detail")
    fun commodityOrderDetail(@Query("orderNo") orderNo: String): Observable<BaseRepose<CommodityOrderDetailResponse>>

    // Data is typed Any?, so an answer whose data is null still parses.
    @FormUrlEncoded
    @POST("api/commodity/order/cancel")
    fun commodityOrderCancel(@Field("orderNo") orderNo: String): Observable<BaseRepose<Any?>>

    // Confirms receipt by order number; data is Any? as for cancel.
    @FormUrlEncoded
    @POST("api/commodity/order/receipt-confirm")
    fun commodityOrderReceiptConfirm(@Field("orderNo") orderNo: String): Observable<BaseRepose<Any?>>

    // The return request's details travel in the body.
    @POST("api/commodity/order/apply-return")
    fun commodityOrderApplyReturn(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // Shipment tracking for one goods order, found by order number.
    @GET("api/express/info")
    fun expressInfo(@Query("orderNo") orderNo: String): Observable<BaseRepose<ExpressInfoResponse>>

    // addresses
    @GET("api/address/list")
    fun userAllAddress(@Query("userId") userId: String): Observable<BaseRepose<List<AddressResponse>>>

    // Only the user's default address, not a list.
    @GET("api/address/default")
    fun userDefaultAddress(@Query("userId") userId: String): Observable<BaseRepose<AddressResponse>>

    // Add and update both take the address in the body and answer no typed data.
    @POST("api/address/add")
    fun addAddress(@Body body: RequestBody): Observable<BaseRepose<Any>>

    @POST("api/address/update")
    fun upgradeAddress(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // Deletes by the address id sent as a form field.
    @FormUrlEncoded
    @POST("api/address/delete")
    fun deleteAddress(@Field("addressId") addressId: Int): Observable<BaseRepose<Any>>

    // adoption
    @GET("api/adopt/sub-types")
    fun adoptSubType(@Query("typeId") typeId: Int): Observable<BaseRepose<List<AdoptSubTypeResponse>>>

    // Adoption items for the criteria in the body.
    @POST("api/adopt/items")
    fun adoptItemList(@Body body: RequestBody): Observable<BaseRepose<List<MerchantAdoptItemRepose>>>

    // Latitude and longitude travel as Strings, exactly as the caller formats them.
    @GET("api/adopt/detail")
    fun adoptDetail(
        @Query("itemId") itemId: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String
    ): Observable<BaseRepose<AdoptDetailResponse>>

    // Places an adoption order, answering OrderResponse like the goods orders.
    @POST("api/adopt/order/place")
    fun adoptPlaceOrder(@Body body: RequestBody): Observable<BaseRepose<OrderResponse>>

    @POST("api/adopt/order/pay-complete")
    fun adoptPayComplete(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // The query name here is status, unlike state for goods orders.
    @GET("api/adopt/order/list")
    fun myOrderAdopt(@Query("status") status: String, @Query("userId") userId: String): Observable<BaseRepose<List<AdoptOrderStatusResponse>>>

    // Answers the same AdoptOrderStatusResponse type as each item of myOrderAdopt.
    @GET("api/adopt/order/detail")
    fun adoptOrderDetail(@Query("orderNo") orderNo: String): Observable<BaseRepose<AdoptOrderStatusResponse>>

    // Receipt and pickup confirmations both take only the order number as a form field.
    @FormUrlEncoded
    @POST("api/adopt/order/receipt-confirm")
    fun adoptOrderReceiptConfirm(@Field("orderNo") orderNo: String): Observable<BaseRepose<Any>>

    @FormUrlEncoded
    @POST("api/adopt/order/pickup-confirm")
    fun adoptOrderPickUpConfirm(@Field("orderNo") orderNo: String): Observable<BaseRepose<Any>>

    // The same path serves both: GET reads the delivery choice, and adoptOrderDeliverySubmit posts
    // it.
    @GET("api/adopt/order/delivery")
    fun adoptDeliverySelect(@Query("orderNo") orderNo: String): Observable<BaseRepose<AdoptDeliveryResponse>>

    @POST("api/adopt/order/delivery")
    fun adoptOrderDeliverySubmit(@Body body: RequestBody): Observable<BaseRepose<Any>>

    // merchants
    @GET("api/merchant/home")
    fun merchantHome(
        @Query("merchantId") merchantId: Int,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("userId") userId: String
    ): Observable<BaseRepose<MerchantHomeResponse>>

    // Follow and unfollow both send the merchant id and the user id as form fields.
    @FormUrlEncoded
    @POST("api/merchant/follow/add")
    fun merchantFollowAdd(@Field("merchantId") merchantId: Int, @Field("userId") userId: String): Observable<BaseRepose<Any>>

    @FormUrlEncoded
    @POST("api/merchant/follow/cancel")
    fun merchantFollowCancel(@Field("merchantId") merchantId: Int, @Field("userId") userId: String): Observable<BaseRepose<Any>>

    // Answers a MutableList, so callers can edit the list in place.
    @GET("api/merchant/follows")
    fun myFollowMerchant(@Query("userId") userId: String): Observable<BaseRepose<MutableList<MerchantResponse>>>

    // sortBy and keyword always go on the URL; an empty keyword is sent as keyword=.
    @GET("api/merchant/mall")
    fun merchantMall(
        @Query("merchantId") merchantId: Int,
        @Query("sortBy") sortBy: String,
        @Query("keyword") keyword: String
    ): Observable<BaseRepose<List<CommodityResponse>>>

    // Takes the same parameters as merchantMall but answers adoption items.
    @GET("api/merchant/adopt")
    fun merchantAdopt(
        @Query("merchantId") merchantId: Int,
        @Query("sortBy") sortBy: String,
        @Query("keyword") keyword: String
    ): Observable<BaseRepose<List<MerchantAdoptItemRepose>>>

    @GET("api/merchant/adopt-head")
    fun merchantAdoptHead(@Query("merchantId") merchantId: Int): Observable<BaseRepose<MerchantAdoptHeadResponse>>

    // Activities for one merchant, found by merchant id.
    @GET("api/merchant/activity")
    fun merchantActivity(@Query("merchantId") merchantId: Int): Observable<BaseRepose<List<MerchantActivityResponse>>>

    // discovery
    @GET("api/discovery/list")
    fun discoveryList(@Query("userId") userId: String): Observable<BaseRepose<List<DiscoverResponse>>>

    // The discovery follow calls carry discoverId as well as merchantId and userId.
    @FormUrlEncoded
    @POST("api/discovery/follow/add")
    fun discoveryFollowAdd(
        @Field("discoverId") discoverId: Int,
        @Field("merchantId") merchantId: Int,
        @Field("userId") userId: String
    ): Observable<BaseRepose<Any>>

    @FormUrlEncoded
    @POST("api/discovery/follow/cancel")
    fun discoveryFollowCancel(
        @Field("discoverId") discoverId: Int,
        @Field("merchantId") merchantId: Int,
        @Field("userId") userId: String
    ): Observable<BaseRepose<Any>>

    // Like and unlike send the discovery id and user id as form fields.
    @FormUrlEncoded
    @POST("api/discovery/like/add")
    fun discoveryLikeGive(@Field("discoverId") discoverId: Int, @Field("userId") userId: String): Observable<BaseRepose<Any>>

    @FormUrlEncoded
    @POST("api/discovery/like/cancel")
    fun discoveryLikeCancel(@Field("discoverId") discoverId: Int, @Field("userId") userId: String): Observable<BaseRepose<Any>>
}
