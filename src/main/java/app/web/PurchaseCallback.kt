package app.web

/** Told by the web page when a purchase made inside it has completed. */
interface PurchaseCallback {
    fun onPurchaseCompleted()
}
