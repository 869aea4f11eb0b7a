package com.evnevan.superfarm.alipay

/**
 * 支付宝支付结果
 * Reads the map PayTask.payV2 answers: "resultStatus" ("9000" paid, "6001" cancelled, others failed)
 * and "result" (the signed text to verify on the server); a missing key reads as null.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
