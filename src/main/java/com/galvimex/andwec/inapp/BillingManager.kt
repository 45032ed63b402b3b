/*
 * Wraps the Play Billing client for one-off in-app products. Callers first call setup and wait for
 * its success flag, and only then query owned purchases or launch a purchase flow for a product
 * id. Flow results arrive in onPurchasesUpdated. It keeps only purchases whose signature checks
 * out against the supplied public key, acknowledges newly purchased ones and reports the
 * accumulated list to billingUpdateListener.
 */
package com.galvimex.andwec.inapp

import android.app.Activity
import android.content.Context
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.galvimex.util.Security

import java.io.IOException

class BillingManager(context: Context, private val base64PublicKey: String) : PurchasesUpdatedListener {

    companion object {
        private const val TAG = "BillingManager"
        const val TEST_PRODUCT = "test_product"
    }

    interface BillingUpdateListener {
        fun onPurchasedUpdated(purchase: List<Purchase>)
    }

    /**
     * Receives the whole accumulated purchase list after every successful update, not just the
     * purchases from that update.
     */
    var billingUpdateListener: BillingUpdateListener? = null

    interface BillingSetupFinished {
        fun onBillingSetupFinished(success: Boolean)
    }

    /**
     * Built on the application context so the client does not hold an activity. This instance is
     * registered as its purchases listener.
     */
    private val billingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this).enablePendingPurchases().build()

    fun setup(listener: BillingSetupFinished) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any response code other than OK is reported as false.
                listener.onBillingSetupFinished(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            }

            override fun onBillingServiceDisconnected() {
            }

        })
    }

    /**
     * Accumulates verified purchases across updates for the life of this manager; nothing here
     * ever clears it.
     */
    private val purchases = mutableListOf<Purchase>()

    /**
     * The query result goes straight to the caller's listener and never touches the accumulated
     * purchases list.
     */
    fun getPurchases(listener: PurchasesResponseListener) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener)
    }

    fun launchPurchaseFlow(activity: Activity, sku: String) {
        Log.d("tttt", "launch purchase flow for: $sku")
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(sku))
            .setType(BillingClient.SkuType.INAPP)
            .build()

        // Product details are fetched first because the flow parameters need them. If the query
        // fails or the id is missing from the results, no flow starts and the caller gets no
        // signal.
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            val skuDetails = skuDetailsList?.firstOrNull { it.sku == sku }

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                skuDetails != null) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                billingClient.launchBillingFlow(activity, flowParams)
            }
        }
    }

    /**
     * An IOException during verification counts as an invalid signature instead of propagating.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            Security.verifyPurchase(base64PublicKey, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: ", e)
            false
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            list?.forEach { p ->
                val plainJSON = p.originalJson
                val signature = p.signature
                if (verifyValidSignature(plainJSON, signature)) {
                    // Removing before adding replaces an equal entry when the same purchase is
                    // reported again, instead of storing it twice.
                    purchases.remove(p)
                    purchases.add(p)
                    Log.d("tttt", "purchased, state: ${p.purchaseState}")
                    // Pending purchases are stored but acknowledged only once they reach
                    // PURCHASED; already-acknowledged ones are skipped.
                    if (p.purchaseState == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(p.purchaseToken)
                            .build()
                        billingClient.acknowledgePurchase(params) {
                            Log.d("tttt", "billing: ${it.responseCode}, ${it.debugMessage}")
                        }
                    }
                }
            }
            // Runs even when nothing in the update passed verification. A non-OK result notifies
            // nobody.
            billingUpdateListener?.onPurchasedUpdated(purchases)
        }
    }
}
