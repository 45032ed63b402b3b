/*
 * Holds the test interstitial ad unit id as a compile-time constant.
 */
package com.galvimex.andwec.util

object AdUtils {
    const val TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712"
}
