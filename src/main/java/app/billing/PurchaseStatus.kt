package app.billing

/**
 * Values of [BillingProvider.BillingInfo.type] as the purchase flow reports them
 * (see DispatchListener and BillingManagerImpl.mapResponseCode).
 */
object PurchaseStatus {
    /** BillingResponseCode.USER_CANCELED */
    const val CANCELED = 1
    /** BillingResponseCode.SERVICE_UNAVAILABLE */
    const val NETWORK_ERROR = 2
    /** BillingResponseCode.ITEM_UNAVAILABLE */
    const val PRODUCT_UNAVAILABLE = 4
    /** BillingResponseCode.ITEM_ALREADY_OWNED */
    const val ALREADY_PURCHASED = 6
    /** Response codes mapResponseCode does not list */
    const val OTHER = 8
    /** BillingResponseCode.OK */
    const val PURCHASED = 10
}
