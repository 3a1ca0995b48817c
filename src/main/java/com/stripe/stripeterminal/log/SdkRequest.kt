/*
 * Builds the request a trace is opened with. Each factory method names one SDK operation and,
 * where the call has a key, records it as details: a payment intent's id, a reader's serial
 * number, an amount with its currency, or the discovery mode. The private constructor means
 * requests come only from these methods. TraceFactory copies name and details into the new Trace.
 */
package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.Reader

/**
 * An SDK operation as a trace records it: its name and what it was asked to work on.
 */
internal class SdkRequest private constructor(val name: String, val details: String? = null) {
    companion object {
        fun cancelPaymentIntent(intent: PaymentIntent) = SdkRequest("cancelPaymentIntent", intent.id)
        fun checkForUpdate() = SdkRequest("checkForUpdate")
        fun collectPaymentMethod(intent: PaymentIntent) = SdkRequest("collectPaymentMethod", intent.id)
        fun confirmPaymentIntent(intent: PaymentIntent) = SdkRequest("confirmPaymentIntent", intent.id)
        /**
         * serialNumber can be null, and then details is null.
         */
        fun connectReader(reader: Reader) = SdkRequest("connectReader", reader.serialNumber)
        fun createPaymentIntent(params: PaymentIntentParameters) =
            SdkRequest("createPaymentIntent", "${params.amount} ${params.currency}")
        fun disconnectReader() = SdkRequest("disconnectReader")
        fun discoverReaders(config: DiscoveryConfiguration) = SdkRequest("discoverReaders", "simulated=${config.isSimulated}")
        fun installUpdate() = SdkRequest("installUpdate")
        fun readReusableCard() = SdkRequest("readReusableCard")
        fun retrievePaymentIntent() = SdkRequest("retrievePaymentIntent")
    }
}
