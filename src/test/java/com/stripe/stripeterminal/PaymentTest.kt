/*
 * Walks payment intents through the simulated reader: create, collect, process, retrieve and
 * cancel, plus reusable card reads and the rules for canceling and refusing. Every test starts
 * connected with location granted and an empty event list. Helpers create a fixed intent, collect
 * it and wait, or start processing and hand back the outcome. Some tests queue and cancel
 * operations from inside the running collect's input request, to show those cancels are answered
 * once and the queued work never runs.
 */
package com.stripe.stripeterminal

import android.Manifest
import com.stripe.stripeterminal.callable.Cancelable
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentStatus
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.PaymentStatus.PROCESSING
import com.stripe.stripeterminal.model.external.PaymentStatus.READY
import com.stripe.stripeterminal.model.external.PaymentStatus.WAITING_FOR_INPUT
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.ReaderInputOptions.ReaderInputOption
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.internal.ReadMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val recorder = Recorder()
    private val terminal = newTerminal(recorder)

    @Before
    fun connect() {
        grantLocation()
        terminal.discoverAndConnect()
        // Drops the connect's status events so each test asserts only on its own.
        recorder.events.clear()
    }

    /**
     * Amount 1234 in usd with metadata order=7, values that createCollectProcessAndRetrieve reads
     * back.
     */
    private fun create() = terminal.createIntent(1234, "usd", "order" to "7")

    private fun collect(intent: PaymentIntent): PaymentIntent {
        val collect = Outcome<PaymentIntent>()
        terminal.collectPaymentMethod(intent, recorder, collect)
        // Waits for the collect and unwraps the intent; a failure surfaces as ExecutionException
        // from get.
        return collect.get()!!
    }

    /**
     * Starts processing without waiting, so a test can await either the intent or its error.
     */
    private fun process(intent: PaymentIntent) = Outcome<PaymentIntent>().also { terminal.processPayment(intent, it) }

    @Test
    fun createCollectProcessAndRetrieve() {
        val intent = create()
        assertTrue(intent.id.startsWith("pi_"))
        assertEquals(1234L, intent.amount)
        assertEquals("usd", intent.currency)
        assertEquals(mapOf("order" to "7"), intent.metadata)
        assertEquals(PaymentIntentStatus.REQUIRES_PAYMENT_METHOD, intent.status)

        val collected = collect(intent)
        assertEquals(ReadMethod.CONTACT_EMV, collected.paymentMethodData!!.readMethod)
        // The first three events follow the collect's start: WAITING_FOR_INPUT, the offered inputs
        // swipe, insert and tap, then the INSERT_OR_SWIPE_CARD prompt.
        assertEquals(
            listOf(
                WAITING_FOR_INPUT,
                ReaderInputOptions(listOf(ReaderInputOption.SWIPE, ReaderInputOption.INSERT, ReaderInputOption.TAP)),
                ReaderDisplayMessage.INSERT_OR_SWIPE_CARD
            ),
            recorder.events.take(3)
        )

        recorder.events.clear()
        val processed = process(collected).get()!!
        assertEquals(PaymentIntentStatus.REQUIRES_CAPTURE, processed.status)
        // Processing moves the payment status to PROCESSING and back to READY, with nothing else
        // recorded.
        assertEquals(listOf(PROCESSING, READY), recorder.events)

        val retrieve = Outcome<PaymentIntent>()
        // Retrieving by client secret returns the server-side state, which is now
        // REQUIRES_CAPTURE.
        terminal.retrievePaymentIntent(intent.clientSecret!!, retrieve)
        assertEquals(intent.id, retrieve.get()!!.id)
        assertEquals(PaymentIntentStatus.REQUIRES_CAPTURE, retrieve.get()!!.status)
    }

    @Test
    fun cancelingACollectEndsItCanceled() {
        val collect = Outcome<PaymentIntent>()
        val cancel = Outcome<Unit>()
        val cancelable = CompletableFuture<Cancelable>()
        cancelable.complete(terminal.collectPaymentMethod(create(), object : Recorder() {
            // Cancels at the first input request; cancelable.get() waits until
            // collectPaymentMethod has returned its Cancelable.
            override fun onRequestReaderInput(options: ReaderInputOptions) = cancelable.get().cancel(cancel)
        }, collect))

        cancel.get()
        assertCode(TerminalErrorCode.CANCELED, collect)
        // After the cancel the payment status is back to READY.
        assertEquals(READY, terminal.paymentStatus)
    }

    @Test
    fun cancelPaymentIntentCancelsItAndTheServerThenRefusesToConfirmIt() {
        val collected = collect(create())
        val cancel = Outcome<PaymentIntent>()
        // Cancels the collected intent on the server. Processing it afterwards fails as
        // STRIPE_API_ERROR carrying the API error code payment_intent_unexpected_state, and the
        // API message is copied into errorMessage.
        terminal.cancelPaymentIntent(collected, cancel)
        assertEquals(PaymentIntentStatus.CANCELED, cancel.get()!!.status)

        val error = process(collected).error()
        assertEquals(TerminalErrorCode.STRIPE_API_ERROR, error.errorCode)
        assertEquals("payment_intent_unexpected_state", error.apiError!!.code)
        assertEquals(error.apiError!!.message, error.errorMessage)
    }

    @Test
    fun readReusableCardMakesAPaymentMethodThatCanNoLongerBeCanceled() {
        val read = Outcome<PaymentMethod>()
        val params = ReadReusableCardParameters.Builder().setCustomer("cus_1").putMetadata("k", "v").build()
        val cancelable = terminal.readReusableCard(params, recorder, read)
        val method = read.get()!!
        assertEquals("cus_1", method.customer)
        assertEquals(mapOf("k" to "v"), method.metadata)
        assertEquals("4242", method.cardDetails!!.last4)

        val cancel = Outcome<Unit>()
        // Canceling after the read has finished fails with CANCEL_FAILED, answered exactly once.
        cancelable.cancel(cancel)
        assertCode(TerminalErrorCode.CANCEL_FAILED, cancel)
        assertEquals(1, cancel.answers.get())
    }

    @Test
    fun readsCanceledBeforeTheyStartAreAnsweredOnceAndLeaveTheRunningCollectAndTheNextOperationAlone() {
        val intent = create()
        val first = Outcome<PaymentIntent>()
        val queuedCollect = Outcome<PaymentIntent>()
        val queuedRead = Outcome<PaymentMethod>()
        val cancels = listOf(Outcome<Unit>(), Outcome<Unit>())
        terminal.collectPaymentMethod(intent, object : Recorder() {
            override fun onRequestReaderInput(options: ReaderInputOptions) {
                // From inside the running collect, a second collect and a reusable read are queued
                // and canceled before they can start.
                terminal.collectPaymentMethod(intent, recorder, queuedCollect).cancel(cancels[0])
                terminal.readReusableCard(ReadReusableCardParameters.NULL, recorder, queuedRead).cancel(cancels[1])
            }
        }, first)

        // The running collect still processes to REQUIRES_CAPTURE; each cancel is answered once,
        // and neither queued callback is ever answered.
        assertEquals(PaymentIntentStatus.REQUIRES_CAPTURE, process(first.get()!!).get()!!.status)
        assertEquals(listOf(1, 1), cancels.map { it.answers.get() })
        assertFalse(queuedCollect.future.isDone || queuedRead.future.isDone)
    }

    @Test
    fun cancelingAReusableCardReadBeforeTheCardEndsItCanceled() {
        val read = Outcome<PaymentMethod>()
        val cancel = Outcome<Unit>()
        val cancelable = CompletableFuture<Cancelable>()
        // The read uses ReadReusableCardParameters.NULL and is canceled at its input request,
        // before any card is read.
        cancelable.complete(terminal.readReusableCard(ReadReusableCardParameters.NULL, object : Recorder() {
            override fun onRequestReaderInput(options: ReaderInputOptions) = cancelable.get().cancel(cancel)
        }, read))

        cancel.get()
        assertCode(TerminalErrorCode.CANCELED, read)
    }

    @Test
    fun refusals() {
        // Processing an intent that was never collected is refused with
        // PROCESS_INVALID_PAYMENT_INTENT.
        assertCode(TerminalErrorCode.PROCESS_INVALID_PAYMENT_INTENT, process(create()))

        // With fine location denied, collect fails with LOCATION_SERVICES_DISABLED and the payment
        // status stays READY.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val collect = Outcome<PaymentIntent>()
        terminal.collectPaymentMethod(create(), recorder, collect)
        assertCode(TerminalErrorCode.LOCATION_SERVICES_DISABLED, collect)
        assertEquals(READY, terminal.paymentStatus)
    }
}
