/*
 * Runs terminal reader and payment API requests strictly one at a time. Each public method wraps
 * its arguments in an Operation subclass and hands it to enqueueOperation, which submits a task to
 * a single-thread executor. That task settles whatever is still recorded in operationInProgress:
 * an internal operation is quietly replaced, and an external one is failed with
 * UNEXPECTED_SDK_ERROR. It then records the new operation and calls its run, which uses the
 * adapter, the API client or both and reports through onSuccess or onFailure; those log, reset
 * operationInProgress to a NullOperation and, for external operations, invoke the caller's
 * callback. Connecting a reader fills accountId, rpcSessionToken and stripeSessionToken, and later
 * API requests read these.
 */
package com.stripe.stripeterminal

import com.google.common.annotations.VisibleForTesting
import com.stripe.stripeterminal.adapter.Adapter
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.api.ApiRequestFactory
import com.stripe.stripeterminal.callable.Callback
import com.stripe.stripeterminal.callable.Cancelable
import com.stripe.stripeterminal.callable.DiscoveryListener
import com.stripe.stripeterminal.callable.ErrorCallback
import com.stripe.stripeterminal.callable.PaymentIntentCallback
import com.stripe.stripeterminal.callable.PaymentMethodCallback
import com.stripe.stripeterminal.callable.ReaderCallback
import com.stripe.stripeterminal.callable.ReaderDisplayListener
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateCallback
import com.stripe.stripeterminal.callable.ReaderSoftwareUpdateListener
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.log.SdkRequest
import com.stripe.stripeterminal.log.SdkResponse
import com.stripe.stripeterminal.model.external.ConnectionStatus
import com.stripe.stripeterminal.model.external.ConnectionStatus.NOT_CONNECTED
import com.stripe.stripeterminal.model.external.DiscoveryConfiguration
import com.stripe.stripeterminal.model.external.PaymentIntent
import com.stripe.stripeterminal.model.external.PaymentIntentParameters
import com.stripe.stripeterminal.model.external.PaymentMethod
import com.stripe.stripeterminal.model.external.PaymentStatus
import com.stripe.stripeterminal.model.external.ReadReusableCardParameters
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderSoftwareUpdate
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode.CANCEL_FAILED
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode.PROCESS_INVALID_PAYMENT_INTENT
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode.SESSION_EXPIRED
import com.stripe.stripeterminal.model.external.TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This class manages Stripe Terminal SDK operations.
 *
 * All operations managed by this class are run one at a time on a single-thread executor.
 */
@Singleton
open class TerminalSession @Inject internal constructor(
    private val adapter: Adapter,
    private val apiClient: ApiClient,
    private val apiRequestFactory: ApiRequestFactory,
    private val locationValidator: LocationServicesValidator,
    private val statusManager: TerminalStatusManager,
    private val tokenManager: ConnectionTokenManager
) {
    /**
     * Account id taken from the activation response of the last successful connect; cleared by
     * clearCachedCredentials, but left in place when a session expires.
     */
    open var accountId: String? = null
    /**
     * Set by ConnectReaderOperation from the POS RPC session generated with a fresh connection
     * token; cleared by clearCachedCredentials and on any SESSION_EXPIRED failure.
     */
    open var rpcSessionToken: String? = null
    /**
     * Passed into each payment intent and payment method request built by apiRequestFactory; set
     * only by ConnectReaderOperation, so it is null before the first connect and after credentials
     * are cleared or the session expires.
     */
    var stripeSessionToken: String? = null
        private set
    /**
     * This and the two properties below read statusManager on every access rather than caching, so
     * they reflect changes made by operations running on the executor thread.
     */
    val connectedReader: Reader? get() = statusManager.connectedReader
    val connectionStatus: ConnectionStatus
        get() = statusManager.connectionStatus
    val paymentStatus: PaymentStatus get() = statusManager.paymentStatus

    /**
     * One worker thread, so submitted tasks run in submission order and a task starts only after
     * the previous task, including its operation's run, has returned.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Starts as NullOperation so the first enqueue has a harmless operation to settle, and so
     * connectReader's class check never sees null. Volatile, because connectReader and cancel
     * read it on the caller's thread.
     */
    @Volatile
    private var operationInProgress: Operation = NullOperation()

    /**
     * Cancels a [PaymentIntent]
     */
    fun cancelPaymentIntent(intent: PaymentIntent, callback: PaymentIntentCallback) {
        enqueueOperation(CancelPaymentIntentOperation(intent, callback))
    }

    /**
     * Checks for software update.
     */
    fun checkForUpdate(
        callback: ReaderSoftwareUpdateCallback
    ): Cancelable {
        // The same operation instance is enqueued and wrapped in the returned Cancelable, so a
        // cancel reaches the object the executor will run, even before it has started.
        return CheckForUpdateOperation(callback).let {
            enqueueOperation(it)
            Cancelable(it)
        }
    }

    /**
     * Clears cached credentials from the [TerminalSession]
     */
    fun clearCachedCredentials() {
        // Only wipes the stored values; it does not disconnect the reader or touch the operation
        // in progress.
        accountId = null
        rpcSessionToken = null
        stripeSessionToken = null
    }

    /**
     * Collects a payment method for a [PaymentIntent]
     */
    fun collectPaymentMethod(
        intent: PaymentIntent,
        listener: ReaderDisplayListener,
        callback: PaymentIntentCallback
    ): Cancelable {
        return CollectPaymentMethodOperation(intent, listener, callback).let {
            enqueueOperation(it)
            Cancelable(it)
        }
    }

    /**
     * Connects to a [Reader]
     */
    fun connectReader(
        reader: Reader,
        callback: ReaderCallback
    ) {
        // Checked on the caller's thread. It only passes while a DiscoverReadersOperation is
        // recorded, that is, after the executor has picked it up and before it succeeds, fails or
        // is cancelled, since each of those resets operationInProgress to a NullOperation. A
        // discovery still waiting in the queue fails this check.
        if (operationInProgress::class.java != DiscoverReadersOperation::class.java) {
            callback.onFailure(TerminalException(
                TerminalErrorCode.MUST_BE_DISCOVERING_TO_CONNECT,
                "You must be actively discovering readers in order for connectReader to succeed."
            ))
            return
        }
        // Discovery is stopped here on the caller's thread before the connect is queued; the
        // connect itself runs only after the discovery task has left the executor.
        adapter.cancelDiscoverReaders(true)
        enqueueOperation(ConnectReaderOperation(reader, callback))
    }

    /**
     * Creates a new [PaymentIntent] on the Stripe API
     */
    fun createPaymentIntent(
        params: PaymentIntentParameters,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(CreatePaymentIntentOperation(params, callback))
    }

    /**
     * Disconnects from a [Reader].
     */
    fun disconnectReader(callback: Callback) {
        enqueueOperation(DisconnectReaderOperation(callback))
    }

    /**
     * Discovers [Reader]s
     */
    fun discoverReaders(
        config: DiscoveryConfiguration,
        listener: DiscoveryListener,
        callback: Callback
    ): Cancelable {
        return DiscoverReadersOperation(config, listener, callback).let {
            enqueueOperation(it)
            Cancelable(it)
        }
    }

    /**
     * Installs a software update on the connected [Reader].
     */
    fun installUpdate(
        update: ReaderSoftwareUpdate,
        listener: ReaderSoftwareUpdateListener,
        callback: Callback
    ): Cancelable {
        return InstallUpdateOperation(update, listener, callback).let {
            enqueueOperation(it)
            Cancelable(it)
        }
    }

    /**
     * Processes a payment for a [PaymentIntent]
     */
    fun processPayment(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(ProcessPaymentOperation(intent, callback))
    }

    /**
     * Reads a reusable card payment method
     */
    fun readReusableCard(
        params: ReadReusableCardParameters,
        listener: ReaderDisplayListener,
        callback: PaymentMethodCallback
    ): Cancelable {
        return ReadReusableCardOperation(params, listener, callback).let {
            enqueueOperation(it)
            Cancelable(it)
        }
    }

    /**
     * Retrieve a [PaymentIntent] from Stripe.
     */
    fun retrievePaymentIntent(
        clientSecret: String,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(RetrievePaymentIntentOperation(clientSecret, callback))
    }

    /**
     * Replaces the recorded operation without cancelling or failing it, so the next enqueue has
     * nothing to settle and the replaced operation's callback is never told.
     */
    @VisibleForTesting
    fun reset() {
        operationInProgress = NullOperation()
    }

    private fun enqueueOperation(operation: Operation) {
        // Runs on the executor thread, after the previous task's run has returned. An external
        // operation still recorded here therefore ran without reporting success, failure or
        // cancellation, so it is failed now and its callback told.
        executor.submit(Runnable {
            if (operationInProgress is InternalOperation) {
                (operationInProgress as InternalOperation).cancel()
            } else {
                operationInProgress.onFailure(TerminalException(
                    UNEXPECTED_SDK_ERROR,
                    "Operation in progress wasn't completed before starting new operation"
                ))
            }

            // Recorded before run starts, so startCancel and connectReader see this operation as
            // in progress for the whole of its run.
            operationInProgress = operation
            operationInProgress.run()
        })
    }

    /**
     * Best-effort disconnect used after a failed connect and on session expiry; a
     * TerminalException from the adapter is only logged as a warning, so the caller receives the
     * original error.
     */
    private fun emergencyDisconnectReader() {
        try {
            adapter.disconnectReader()
        } catch (e: TerminalException) {
            LOGGER.w(e)
        }
    }

    /**
     * Base of every queued unit of work. started is set when run begins and completed only on
     * success; a failure leaves completed false. Both paths clear operationInProgress, so the next
     * enqueue finds nothing to settle.
     */
    internal abstract inner class Operation {
        @Volatile
        var started = false
        @Volatile
        var completed = false
        open internal fun run() {
            started = true
        }
        open internal fun onSuccess() {
            completed = true
            operationInProgress = NullOperation()
        }
        open internal fun onFailure(e: TerminalException) {
            LOGGER.e(e)
            operationInProgress = NullOperation()
        }
    }

    /**
     * cancel is empty, so when enqueueOperation replaces an internal operation nothing is reported
     * anywhere.
     */
    internal open inner class InternalOperation : Operation() {
        @Suppress("EmptyFunctionBlock")
        fun cancel() {}
    }

    /**
     * Holds the caller's callback as the common ErrorCallback type. Each subclass casts it back to
     * the specific type its constructor accepted, so those casts hold only while constructor and
     * cast agree.
     */
    internal abstract inner class ExternalOperation(
        val callback: ErrorCallback
    ) : Operation() {
        val isCompleted get() = completed

        /**
         * Clears the slot and logs first. On SESSION_EXPIRED it then drops both session tokens and
         * disconnects the reader, and only after that tells the caller, so the callback runs with
         * the tokens already cleared.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            if (e.errorCode == SESSION_EXPIRED) {
                rpcSessionToken = null
                stripeSessionToken = null
                emergencyDisconnectReader()
            }
            LOGGER.endOperation(SdkResponse.failure(e))
            callback.onFailure(e)
        }
        /**
         * Overload that subclasses call at the top of their run override. super.run here is
         * Operation.run, which sets started, and the request is then logged as the start of an SDK
         * operation.
         */
        fun run(request: SdkRequest) {
            super.run()
            LOGGER.startOperation(request)
        }
        /**
         * Marks completed, clears the slot, then logs the response; subclasses call this before
         * invoking their own typed callback.
         */
        open internal fun onSuccess(response: SdkResponse) {
            super.onSuccess()
            LOGGER.endOperation(response)
        }
    }

    /**
     * Adds cancellation. canceled is set only when a cancel arrives before run starts, and each
     * subclass's run checks it right after logging the start. cancellationCallback holds the
     * latest cancel request's callback until it is answered.
     */
    internal abstract inner class CancelableOperation(
        callback: ErrorCallback
    ) : ExternalOperation(callback) {
        @Volatile
        var canceled = false
        @Volatile
        private var cancellationCallback: Callback? = null

        /**
         * If the operation has not started, it is marked canceled and run() will return early. If
         * it has ended (it is no longer the operation in progress), cancelling fails. While it is
         * running, nothing happens here; subclasses cancel the adapter call themselves.
         */
        internal open fun startCancel(callback: Callback) {
            // Stored before the checks, so a cancel that arrives while running can still be
            // answered later: by a subclass override, by onCancelSuccess or onCancelFailure, or by
            // onSuccess below.
            cancellationCallback = callback
            when {
                !started -> {
                    canceled = true
                    cancellationCallback!!.onSuccess()
                }
                // started is only set after operationInProgress already points here, so a started
                // operation that is no longer recorded has finished, failed or been cancelled.
                completed || operationInProgress !== this -> cancellationCallback!!.onFailure(TerminalException(
                    CANCEL_FAILED,
                    "Operation completed before it could be canceled"
                ))
            }
        }

        /**
         * A cancel request stored while running and never answered is told CANCEL_FAILED once the
         * operation succeeds. onCancelFailure nulls the field first, so this does not report a
         * second time.
         */
        override fun onSuccess(response: SdkResponse) {
            super.onSuccess(response)
            cancellationCallback?.onFailure(TerminalException(
                CANCEL_FAILED,
                "Operation completed before it could be canceled"
            ))
        }

        /**
         * Frees the slot so the next enqueue does not fail this operation as unfinished, then
         * reports the cancel as done; requires startCancel to have stored a callback first.
         */
        fun onCancelSuccess() {
            operationInProgress = NullOperation()
            cancellationCallback!!.onSuccess()
        }

        fun onCancelFailure(e: TerminalException) {
            cancellationCallback!!.onFailure(e)
            cancellationCallback = null
        }
    }

    /**
     * Placeholder for an empty slot; being internal, it is replaced silently by enqueueOperation.
     */
    private inner class NullOperation: InternalOperation()

    private inner class CancelPaymentIntentOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.cancelPaymentIntent(intent))
            try {
                onSuccess(apiClient.cancelPaymentIntent(
                    apiRequestFactory.cancelPaymentIntent(intent, stripeSessionToken)
                ))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        internal fun onSuccess(canceledIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(canceledIntent))
            (callback as PaymentIntentCallback).onSuccess(canceledIntent)
        }
    }

    /**
     * Keeps the base startCancel, so a cancel while the adapter check runs gets no immediate
     * answer and is told CANCEL_FAILED once the check succeeds.
     */
    private inner class CheckForUpdateOperation(
        callback: ReaderSoftwareUpdateCallback
    ) : CancelableOperation(callback) {

        override fun run() {
            super.run(SdkRequest.checkForUpdate())
            // Cancelled before start: the cancel callback already got success, so run only frees
            // the slot. Without that reset, the next enqueue would fail this operation and call
            // its callback.
            if (canceled) {
                operationInProgress = NullOperation()
                return
            }
            try {
                onSuccess(adapter.checkForUpdate())
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        /**
         * The update is nullable and passed through unchanged, so the callback must accept a null
         * result.
         */
        internal fun onSuccess(update: ReaderSoftwareUpdate?) {
            super.onSuccess(SdkResponse.success())
            (callback as ReaderSoftwareUpdateCallback).onSuccess(update)
        }
    }

    /**
     * Validates location services, moves the status to waiting for input and blocks in the adapter
     * until a payment method is read. The data is then attached to the intent, and
     * ProcessPaymentOperation later requires it.
     */
    private inner class CollectPaymentMethodOperation(
        private val intent: PaymentIntent,
        private val listener: ReaderDisplayListener,
        callback: PaymentIntentCallback
    ) : CancelableOperation(callback) {

        override fun run() {
            super.run(SdkRequest.collectPaymentMethod(intent))
            // A cancel that arrived before start has already been reported to the cancel callback,
            // so run does nothing but step aside for the next operation.
            if (canceled) {
                operationInProgress = NullOperation()
                return
            }
            try {
                locationValidator.validateLocationServices()
                statusManager.waitForInput()
                onSuccess(adapter.collectPaymentMethod(intent, listener))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        /**
         * While it is running, cancelling stops the adapter's collect call, ends the payment flow
         * and reports success; before start or after it ended, the base class has answered.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (operationInProgress !== this) {
                return
            }
            adapter.cancelCollectPaymentMethod()
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }

        /**
         * Ends the payment flow before the base class reports, so endPaymentFlow has already run
         * when the caller's failure callback fires.
         */
        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        internal fun onSuccess(paymentMethodData: PaymentMethodData) {
            super.onSuccess(SdkResponse.success(intent))
            // The logged response is built from the intent before paymentMethodData is set; the
            // callback then gets that same intent object with the data attached, which
            // processPayment checks for.
            intent.paymentMethodData = paymentMethodData
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    /**
     * Connects through the adapter, then fetches a connection token, opens a POS RPC session and
     * activates the reader with the API, storing the returned credentials in the session fields.
     */
    private inner class ConnectReaderOperation(
        private val reader: Reader,
        callback: ReaderCallback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.connectReader(reader))
            try {
                // Rejected before the adapter is touched; this error code is the only one the
                // catch below exempts from the emergency disconnect.
                if (connectionStatus != NOT_CONNECTED) {
                    throw TerminalException(
                        ALREADY_CONNECTED_TO_READER,
                        "You must disconnect from reader before starting a new connection."
                    )
                }

                // Inside the lambda, reader is the value returned by adapter.connectReader and
                // shadows the constructor argument. also returns that same reader, so it reaches
                // onSuccess only after the token, RPC session and activation steps all succeed.
                // One connection token serves both the RPC session and activation.
                onSuccess(adapter.connectReader(reader).also { reader ->
                    tokenManager.getToken().also { connectionToken ->
                        rpcSessionToken = apiClient.generatePosRpcSession(
                            apiRequestFactory.generatePosRpcSession(connectionToken)
                        ).rpcSessionToken

                        apiClient.activateReader(
                            apiRequestFactory.activateReader(reader, connectionToken)
                        ).also { response ->
                            accountId = response.accountId
                            stripeSessionToken = response.stripeSessionToken
                            // The adapter's reader object is updated with the activation response
                            // before its id is logged and it is handed to the caller.
                            reader.activate(response)
                            LOGGER.i(null, "reader_id", reader.id)
                        }
                    }
                })

            } catch (e: TerminalException) {
                // no need to disconnect if we are already connected to this reader
                if (e.errorCode != ALREADY_CONNECTED_TO_READER) {
                    // Any other failure, including one after the adapter connected but before
                    // activation finished, disconnects the reader so no partly set-up connection
                    // stays open.
                    emergencyDisconnectReader()
                }
                onFailure(e)
            }
        }

        internal fun onSuccess(reader: Reader) {
            super.onSuccess(SdkResponse.success(reader))
            // readyForPayment runs before the caller's callback.
            statusManager.readyForPayment()
            (callback as ReaderCallback).onSuccess(reader)
        }
    }

    private inner class CreatePaymentIntentOperation(
        private val params: PaymentIntentParameters,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.createPaymentIntent(params))
            try {
                // stripeSessionToken is read when run executes, not when the operation was
                // enqueued, so a connect queued earlier supplies it.
                onSuccess(apiClient.createPaymentIntent(
                    apiRequestFactory.createPaymentIntent(params, stripeSessionToken)
                ))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        internal fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    private inner class DisconnectReaderOperation(
        callback: Callback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.disconnectReader())
            try {
                adapter.disconnectReader()
                onSuccess()
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        /**
         * Overrides the no-argument Operation.onSuccess. super.onSuccess(response) resolves to
         * ExternalOperation's overload, which calls Operation's version directly, so this does not
         * recurse.
         */
        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * While adapter.discoverReaders has not returned, this object stays in operationInProgress,
     * and that is the only window in which connectReader accepts a connection.
     */
    private inner class DiscoverReadersOperation(
        private val config: DiscoveryConfiguration,
        private val listener: DiscoveryListener,
        callback: Callback
    ) : CancelableOperation(callback) {

        override fun run() {
            super.run(SdkRequest.discoverReaders(config))
            if (canceled) {
                operationInProgress = NullOperation()
                return
            }
            try {
                // Checked after the canceled test, so a discovery cancelled before start never
                // reports this error.
                if (connectionStatus != NOT_CONNECTED) {
                    throw TerminalException(
                        ALREADY_CONNECTED_TO_READER,
                        "You must disconnect from reader before discovering readers."
                    )
                }

                adapter.discoverReaders(config, listener)
                onSuccess()
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            // Before start or after it ended, the base class has answered.
            if (operationInProgress !== this) {
                return
            }
            // Passes false, whereas connectReader passes true; what the flag changes is up to the
            // adapter.
            adapter.cancelDiscoverReaders(false)
            onCancelSuccess()
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * Keeps the base startCancel like CheckForUpdateOperation, so a cancel during installation is
     * answered with CANCEL_FAILED only when the install succeeds.
     */
    private inner class InstallUpdateOperation(
        private val update: ReaderSoftwareUpdate,
        private val listener: ReaderSoftwareUpdateListener,
        callback: Callback
    ) : CancelableOperation(callback) {

        override fun run() {
            super.run(SdkRequest.installUpdate())
            if (canceled) {
                operationInProgress = NullOperation()
                return
            }
            try {
                adapter.installUpdate(update, listener)
                onSuccess()
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * Expects an intent returned by collectPaymentMethod, which attaches paymentMethodData. Any
     * other intent fails with PROCESS_INVALID_PAYMENT_INTENT before the status manager or the API
     * is used.
     */
    private inner class ProcessPaymentOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.confirmPaymentIntent(intent))
            try {
                if (intent.paymentMethodData == null) {
                    throw TerminalException(
                        PROCESS_INVALID_PAYMENT_INTENT,
                        "The PaymentIntent is not ready for processing."
                    )
                }

                // The status moves to processing only after validation, so a rejected intent never
                // reaches that state; the payment flow is ended on success and on failure alike.
                statusManager.processing()
                onSuccess(apiClient.confirmPaymentIntent(
                    apiRequestFactory.confirmPaymentIntent(intent, stripeSessionToken)
                ))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        /**
         * Unlike CollectPaymentMethodOperation, the base failure path, including the caller's
         * callback, runs before the payment flow is ended.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        internal fun onSuccess(confirmedIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(confirmedIntent))
            statusManager.endPaymentFlow()
            (callback as PaymentIntentCallback).onSuccess(confirmedIntent)
        }
    }

    /**
     * Reads a card through the adapter, then turns the read data into a card payment method with
     * an API call.
     */
    private inner class ReadReusableCardOperation(
        private val params: ReadReusableCardParameters,
        private val listener: ReaderDisplayListener,
        callback: PaymentMethodCallback
    ) : CancelableOperation(callback) {
        /**
         * Non-null once the adapter read has returned; startCancel uses it to tell whether only
         * the API call is left, and at that point cancelling is refused.
         */
        private var paymentMethodData: PaymentMethodData? = null

        override fun run() {
            super.run(SdkRequest.readReusableCard())
            if (canceled) {
                operationInProgress = NullOperation()
                return
            }
            try {
                locationValidator.validateLocationServices()
                statusManager.waitForInput()
                paymentMethodData = adapter.readReusableCard(listener)
                onSuccess(apiClient.createCardPaymentMethod(
                    apiRequestFactory.createPaymentMethod(params, paymentMethodData!!, stripeSessionToken)
                ))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            // Before start or after it ended, the base class has answered.
            if (operationInProgress !== this) {
                return
            }
            // Example: a cancel while the card is still being read finds null here, so the adapter
            // collection is cancelled and success reported. A cancel during
            // createCardPaymentMethod fails with CANCEL_FAILED, and the operation carries on.
            if (paymentMethodData == null) {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            } else {
                onCancelFailure(TerminalException(
                    CANCEL_FAILED,
                    "Too late to cancel this operation"
                ))
            }
        }

        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        internal fun onSuccess(paymentMethod: PaymentMethod) {
            super.onSuccess(SdkResponse.success(paymentMethod))
            (callback as PaymentMethodCallback).onSuccess(paymentMethod)
        }
    }

    /**
     * Looks the intent up by client secret; as with the other API operations, stripeSessionToken
     * is read when run executes.
     */
    private inner class RetrievePaymentIntentOperation(
        private val clientSecret: String,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {

        override fun run() {
            super.run(SdkRequest.retrievePaymentIntent())
            try {
                onSuccess(apiClient.retrievePaymentIntent(
                    apiRequestFactory.retrievePaymentIntent(clientSecret, stripeSessionToken)
                ))
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        internal fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    companion object {
        /**
         * Shared by the session and every inner operation class, which reach it through the
         * enclosing class.
         */
        private val LOGGER: Log = Log.getLogger(TerminalSession::class.java)
    }
}
