/*
 * Mutable request holder whose Platform and Subscription start at 1 and whose Receipt starts at
 * null.
 */
package cn.allenex.flowtime.mvp.model

class PutSubscriptionRequestEntity {
    var Platform: Int? = 1
    var Receipt: String? = null
    var Subscription: Int? = 1
}
