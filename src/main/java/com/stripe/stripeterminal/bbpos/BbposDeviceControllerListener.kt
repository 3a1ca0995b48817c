/*
 * Bridges the BBPOS device controller's callbacks to BbposBluetoothAdapter, turning reader events
 * into adapter calls: scan results, Bluetooth connects and disconnects, card-read and transaction
 * results, display prompts, low battery and errors. Failures become TerminalException instances,
 * mostly through fail. Two replies go back to the reader through controller: application selection
 * and the online-process result. swipeReason is state shared across callbacks:
 * onRequestDisplayText writes it and onReturnCheckCardResult reads it, so only prompts that arrive
 * before a swipe result affect that swipe. Many callbacks only log, and the redact helpers keep
 * string contents and hashtable values out of the log.
 */
package com.stripe.stripeterminal.bbpos

import android.bluetooth.BluetoothDevice
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.CAPK
import com.stripe.stripeterminal.adapter.BbposBluetoothAdapter
import com.stripe.stripeterminal.log.Log
import com.stripe.stripeterminal.model.external.DeviceType
import com.stripe.stripeterminal.model.external.Reader
import com.stripe.stripeterminal.model.external.ReaderDisplayMessage
import com.stripe.stripeterminal.model.external.ReaderEvent
import com.stripe.stripeterminal.model.external.ReaderInputOptions
import com.stripe.stripeterminal.model.external.TerminalException
import com.stripe.stripeterminal.model.internal.EmvResult
import com.stripe.stripeterminal.model.internal.PaymentMethodData
import com.stripe.stripeterminal.model.internal.ReaderInfo
import com.stripe.stripeterminal.model.internal.SwipeReason
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [BBDeviceController.BBDeviceControllerListener] implementation that forwards most things to
 * [BbposBluetoothAdapter].
 */
@Singleton
internal class BbposDeviceControllerListener
@Inject constructor() : BBDeviceController.BBDeviceControllerListener {

    companion object {
        /**
         * Shared by every callback; all logging in this class goes through it at debug level.
         */
        private val LOGGER = Log.getLogger(BbposDeviceControllerListener::class.java)
    }

    // Receives every event this listener forwards. Being lateinit, it must be assigned before the
    // controller fires any callback that reaches it; otherwise Kotlin throws
    // UninitializedPropertyAccessException at the first access.
    internal lateinit var adapter: BbposBluetoothAdapter

    // Used only to answer the reader, in onRequestSelectApplication and onRequestOnlineProcess, so
    // it must be assigned before either of those callbacks fires.
    internal lateinit var controller: BbposDeviceController

    // Reason passed along with mag stripe data; updated from the reader's display prompts.
    internal var swipeReason: SwipeReason = SwipeReason.CHIP_ERROR

    /**
     * Translates the card entry modes the reader is waiting for into [ReaderInputOptions] and
     * reports them to the adapter.
     *
     * @param checkCardMode the card entry modes the reader currently accepts
     */
    override fun onWaitingForCard(checkCardMode: BBDeviceController.CheckCardMode) {
        // Only the enum value is logged, so this line carries no card data.
        LOGGER.d("onWaitingForCard($checkCardMode)")
        try {
            // translateCheckCardMode throws for modes with no matching input option. For example,
            // SWIPE_OR_TAP yields [SWIPE, TAP], while MANUAL_PAN_ENTRY throws.
            val inputOptions = translateCheckCardMode(checkCardMode)
            adapter.onRequestReaderInput(inputOptions)
        } catch (e: TerminalException) {
            // The TerminalException from translation is caught and handed to the adapter as a
            // failure, so it does not propagate back into the BBDeviceController that invoked this
            // callback.
            adapter.onFailure(e)
        }
    }

    // Print-related callbacks only log; nothing about printing reaches the adapter.
    override fun onWaitingReprintOrPrintNext() {
        LOGGER.d("onWaitingReprintOrPrintNext()")
    }

    override fun onBTReturnScanResults(devices: MutableList<BluetoothDevice>) {
        // redact logs each device by its name rather than the whole BluetoothDevice object.
        LOGGER.d("onBTReturnScanResults(${redact(devices)})")
        // Every scanned device is reported as a CHIPPER_2X with no reader info, whatever it
        // actually is. Each call forwards the full list passed in, so an empty scan result reaches
        // the adapter as an empty list.
        adapter.onDiscoverReaders(
            devices.map {
                Reader(
                    it,
                    deviceType = DeviceType.CHIPPER_2X,
                    readerInfo = null
                )
            }
        )
    }

    /**
     * Called when the Bluetooth scan times out.
     */
    override fun onBTScanTimeout() {
        LOGGER.d("onBTScanTimeout()")
        // A scan timeout is surfaced as a failure, while onBTScanStopped below only logs, so a
        // stopped scan reports nothing to the adapter.
        fail(
            TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT,
            "Bluetooth scan timed out."
        )
    }

    override fun onBTScanStopped() {
        LOGGER.d("onBTScanStopped()")
    }

    /**
     * Called when a bluetooth device has been connected.
     *
     * @param bluetoothDevice the connected bluetooth device
     */
    override fun onBTConnected(bluetoothDevice: BluetoothDevice) {
        // Only the device name is logged, not its address.
        LOGGER.d("onBTConnected(${bluetoothDevice.name})")
        // The adapter receives the raw BluetoothDevice; no Reader object is built here, unlike in
        // scan results.
        adapter.onConnectDevice(bluetoothDevice)
    }

    override fun onBTDisconnected() {
        LOGGER.d("onBTDisconnected()")
        // The same adapter call is made from onError for errors that drop the link, so the adapter
        // can see a disconnect from either path.
        adapter.onDisconnectReader()
    }

    override fun onBTRequestPairing() {
        LOGGER.d("onBTRequestPairing")
    }

    // USB and serial connection changes below are only logged and never forwarded; only the
    // Bluetooth callbacks above update the adapter's connection state.
    override fun onUsbConnected() {
        LOGGER.d("onUsbConnected()")
    }

    override fun onUsbDisconnected() {
        LOGGER.d("onUsbDisconnected()")
    }

    override fun onSerialConnected() {
        LOGGER.d("onSerialConnected()")
    }

    override fun onSerialDisconnected() {
        LOGGER.d("onSerialDisconnected()")
    }

    override fun onReturnCheckCardResult(
        checkCardResult: BBDeviceController.CheckCardResult,
        hashtable: Hashtable<String, String>
    ) {
        // Only the hashtable keys are logged; the card values are left out by redact.
        LOGGER.d("onReturnCheckCardResult($checkCardResult, ${redact(hashtable)})")
        when (checkCardResult) {
            // The swipe is tagged with whatever swipeReason the last display prompt set. For
            // example, a NO_EMV_APPS prompt followed by an MSR result sends the swipe with
            // EMPTY_CANDIDATE_LIST; with no such prompt since a PRESENT_CARD, it goes as
            // CHIP_ERROR.
            BBDeviceController.CheckCardResult.MSR ->
                adapter.onCollectPaymentMethod(PaymentMethodData.newMsrData(hashtable, swipeReason))
            // A card that cannot be inserted becomes a CARD_INSERT_NOT_READ failure.
            BBDeviceController.CheckCardResult.NOT_ICC -> fail(
                TerminalException.TerminalErrorCode.CARD_INSERT_NOT_READ,
                "The card presented can not be inserted."
            )
            // Both a bad swipe and a magnetic-head failure collapse into the same
            // CARD_SWIPE_NOT_READ failure, so the adapter cannot tell them apart.
            BBDeviceController.CheckCardResult.BAD_SWIPE,
            BBDeviceController.CheckCardResult.MAG_HEAD_FAIL -> {
                fail(
                    TerminalException.TerminalErrorCode.CARD_SWIPE_NOT_READ,
                    "Failed to read card data via swipe."
                )
            }
            // Other results are ignored here.
            else -> {
            }
        }
    }

    // Only the success flag is logged.
    override fun onReturnCancelCheckCardResult(success: Boolean) {
        LOGGER.d("onReturnCancelCheckCardResult($success)")
        // The success flag is ignored: the adapter is told collection was canceled whether or not
        // the reader confirmed the cancel.
        adapter.onCancelCollectPaymentMethod()
    }

    /**
     * Reports the device information returned by the reader to the adapter.
     *
     * @param hashtable device information
     */
    override fun onReturnDeviceInfo(hashtable: Hashtable<String, String>) {
        // Device info is logged by key only.
        LOGGER.d("onReturnDeviceInfo(${redact(hashtable)})")
        // Key parsing happens inside ReaderInfo; this callback passes the table through unchanged.
        adapter.onReportReaderInfo(ReaderInfo(hashtable))
    }

    override fun onReturnTransactionResult(result: BBDeviceController.TransactionResult) {
        // The result enum is logged as is.
        LOGGER.d("onReturnTransactionResult($result)")
        // The when yields either null, meaning nothing to report, or the exception to hand the
        // adapter. APPROVED and DECLINED map to null because payment data is already reported
        // separately in onRequestOnlineProcess.
        val exception = when (result) {
            // Approved and declined results are not reported as failures here.
            BBDeviceController.TransactionResult.APPROVED,
            BBDeviceController.TransactionResult.DECLINED ->
                null
            // Removing the chip card mid-transaction becomes CARD_REMOVED rather than a generic
            // error.
            BBDeviceController.TransactionResult.ICC_CARD_REMOVED ->
                TerminalException(
                    TerminalException.TerminalErrorCode.CARD_REMOVED,
                    "Card was removed unexpectedly"
                )
            // A plain timeout and the combined cancel-or-timeout result both map to
            // CARD_READ_TIMED_OUT, so an ambiguous cancel is reported as a timeout.
            BBDeviceController.TransactionResult.TIMEOUT,
            BBDeviceController.TransactionResult.CANCELED_OR_TIMEOUT ->
                TerminalException(
                    TerminalException.TerminalErrorCode.CARD_READ_TIMED_OUT,
                    "Timeout during card read"
                )
            // Only the explicit CANCELED result maps to the CANCELED code.
            BBDeviceController.TransactionResult.CANCELED ->
                TerminalException(
                    TerminalException.TerminalErrorCode.CANCELED,
                    "Payment was canceled"
                )
            // Card-side rejections such as a blocked card or no EMV apps are grouped as
            // PAYMENT_DECLINED_BY_READER.
            BBDeviceController.TransactionResult.NOT_ICC,
            BBDeviceController.TransactionResult.NO_EMV_APPS,
            BBDeviceController.TransactionResult.CARD_BLOCKED,
            BBDeviceController.TransactionResult.CARD_SCHEME_NOT_MATCHED,
            BBDeviceController.TransactionResult.TERMINATED ->
                TerminalException(
                    TerminalException.TerminalErrorCode.PAYMENT_DECLINED_BY_READER,
                    "Payment was declined by reader"
                )
            // This list and the else branch produce identical exceptions; the explicit list only
            // records which known results fall here, and any result not named anywhere also lands
            // in else.
            BBDeviceController.TransactionResult.CAPK_FAIL,
            BBDeviceController.TransactionResult.SELECT_APP_FAIL,
            BBDeviceController.TransactionResult.DEVICE_ERROR,
            BBDeviceController.TransactionResult.APPLICATION_BLOCKED,
            BBDeviceController.TransactionResult.CARD_NOT_SUPPORTED,
            BBDeviceController.TransactionResult.CONDITION_NOT_SATISFIED,
            BBDeviceController.TransactionResult.INVALID_ICC_DATA,
            BBDeviceController.TransactionResult.MISSING_MANDATORY_DATA -> TerminalException(
                TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                "Unexpected error during payment"
            )
            else -> TerminalException(
                TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                "Unexpected error during payment"
            )
        }
        // Nothing is sent for APPROVED or DECLINED; every other result produces exactly one
        // onFailure call.
        if (exception != null) {
            adapter.onFailure(exception)
        }
    }

    // Batch and reversal TLV strings are logged only by length and are not forwarded.
    override fun onReturnBatchData(tlv: String) {
        LOGGER.d("onReturnBatchData(${redact(tlv)})")
    }

    override fun onReturnReversalData(tlv: String) {
        LOGGER.d("onReturnReversalData(${redact(tlv)})")
    }

    // Amount, PIN, account and print results below are only logged; no PIN or amount flow is
    // driven from this listener.
    override fun onReturnAmountConfirmResult(result: Boolean) {
        LOGGER.d("onReturnAmountConfirmResult($result)")
    }

    override fun onReturnPinEntryResult(
        result: BBDeviceController.PinEntryResult,
        hashtable: Hashtable<String, String>
    ) {
        // Only the keys of the PIN result table are logged.
        LOGGER.d("onReturnPinEntryResult($result, ${redact(hashtable)})")
    }

    override fun onReturnPrintResult(result: BBDeviceController.PrintResult) {
        LOGGER.d("onReturnPrintResult($result)")
    }

    override fun onReturnAccountSelectionResult(
        result: BBDeviceController.AccountSelectionResult,
        index: Int
    ) {
        LOGGER.d("onReturnAccountSelectionResult($result, $index)")
    }

    override fun onReturnAmount(amount: Hashtable<String, String>) {
        LOGGER.d("onReturnAmount(${redact(amount)})")
    }

    override fun onReturnUpdateAIDResult(
        terminalSettingStatusHashtable: Hashtable<String,
            BBDeviceController.TerminalSettingStatus>
    ) {
        // Settings tables are logged by key; their status values are not shown.
        LOGGER.d("onReturnUpdateAIDResult(${redact(terminalSettingStatusHashtable)})")
    }

    override fun onReturnUpdateGprsSettingsResult(
        statusSummary: Boolean,
        terminalSettingStatusHashtable: Hashtable<String,
            BBDeviceController.TerminalSettingStatus>
    ) {
        LOGGER.d(
            "onReturnUpdateGprsSettingsResult($statusSummary, " +
                "${redact(terminalSettingStatusHashtable)})"
        )
    }

    override fun onReturnUpdateTerminalSettingResult(
        result: BBDeviceController.TerminalSettingStatus
    ) {
        LOGGER.d("onReturnUpdateTerminalSettingsResult($result)")
    }

    override fun onReturnUpdateWiFiSettingsResult(
        statusSummary: Boolean,
        terminalSettingStatusHashtable: Hashtable<String,
            BBDeviceController.TerminalSettingStatus>
    ) {
        LOGGER.d(
            "onReturnUpdateWiFiSettingsResult($statusSummary, " +
                "${redact(terminalSettingStatusHashtable)})"
        )
    }

    // Read results with Any-typed tables are also logged by key only, through the same Hashtable
    // overload.
    override fun onReturnReadAIDResult(hashtable: Hashtable<String, Any>) {
        LOGGER.d("onReturnReadAIDResult(${redact(hashtable)})")
    }

    override fun onReturnReadGprsSettingsResult(statusSummary: Boolean, keyValue: Hashtable<String, Any>) {
        LOGGER.d("onReturnReadGprsSettingsResult($statusSummary, ${redact(keyValue)})")
    }

    override fun onReturnReadTerminalSettingResult(hashtable: Hashtable<String, Any>) {
        LOGGER.d("onReturnReadTerminalSettingsResult(${redact(hashtable)})")
    }

    override fun onReturnReadWiFiSettingsResult(statusSummary: Boolean, keyValue: Hashtable<String, Any>) {
        LOGGER.d("onReturnReadWiFiSettingsResult($statusSummary, ${redact(keyValue)})")
    }

    override fun onReturnEnableAccountSelectionResult(result: Boolean) {
        LOGGER.d("onReturnEnableAccountSelectionResult($result)")
    }

    override fun onReturnEnableInputAmountResult(result: Boolean) {
        LOGGER.d("onReturnEnableInputAmountResult($result)")
    }

    // This list goes through redact(List), which prints each element's string form because CAPK is
    // not a BluetoothDevice.
    override fun onReturnCAPKList(list: List<CAPK>) {
        LOGGER.d("onReturnCAPKList(${redact(list)})")
    }

    override fun onReturnCAPKDetail(capk: CAPK) {
        // The CAPK is logged through its own toString, with no redaction.
        LOGGER.d("onReturnCAPKDetail($capk)")
    }

    override fun onReturnCAPKLocation(capkLocResult: String) {
        // Location strings and the EMV report strings below are logged only as lengths.
        LOGGER.d("onReturnCAPKLocation(${redact(capkLocResult)})")
    }

    override fun onReturnUpdateCAPKResult(result: Boolean) {
        LOGGER.d("onReturnUpdateCAPKResult($result)")
    }

    override fun onReturnRemoveCAPKResult(result: Boolean) {
        LOGGER.d("onReturnRemoveCAPKResult($result)")
    }

    override fun onReturnEmvReportList(list: Hashtable<String, String>) {
        LOGGER.d("onReturnEmvReportList(${redact(list)})")
    }

    override fun onReturnEmvReport(tlv: String) {
        LOGGER.d("onReturnEmvReport(${redact(tlv)})")
    }

    override fun onReturnDisableAccountSelectionResult(result: Boolean) {
        LOGGER.d("onReturnDisableAccountSelectionResult($result)")
    }

    override fun onReturnDisableInputAmountResult(result: Boolean) {
        LOGGER.d("onReturnDisableInputAmountResult($result)")
    }

    override fun onReturnPhoneNumber(result: BBDeviceController.PhoneEntryResult, phoneNumber: String) {
        // The phone number is logged only as its length.
        LOGGER.d("onReturnPhoneNumber($result, ${redact(phoneNumber)})")
    }

    override fun onReturnEmvCardDataResult(result: Boolean, emvCardDataResult: String) {
        // EMV card data and card number are logged as lengths and are not forwarded to the
        // adapter.
        LOGGER.d("onReturnEmvCardDataResult($result, ${redact(emvCardDataResult)})")
    }

    override fun onReturnEmvCardNumber(result: Boolean, emvCardNumberResult: String) {
        LOGGER.d("onReturnEmvCardNumber($result, ${redact(emvCardNumberResult)})")
    }

    override fun onReturnEncryptPinResult(result: Boolean, data: Hashtable<String, String>) {
        // Encryption and session-key results are logged by hashtable key only.
        LOGGER.d("onReturnEncryptionPinResult($result, ${redact(data)})")
    }

    override fun onReturnEncryptDataResult(result: Boolean, data: Hashtable<String, String>) {
        LOGGER.d("onReturnEncryptDataResult($result, ${redact(data)})")
    }

    override fun onReturnInjectSessionKeyResult(result: Boolean, data: Hashtable<String, String>) {
        LOGGER.d("onReturnInjectSessionKeyResult($result, ${redact(data)})")
    }

    override fun onReturnPowerOnIccResult(
        result: Boolean,
        ksn: String,
        atr: String,
        atrLen: Int
    ) {
        // The KSN and ATR are logged as lengths; atrLen is logged as given.
        LOGGER.d(
            "onReturnPowerOnIccResult($result, ${redact(ksn)}, ${redact(atr)}, $atrLen)"
        )
    }

    override fun onReturnPowerOffIccResult(result: Boolean) {
        LOGGER.d("onReturnPowerOffIccResult($result)")
    }

    override fun onReturnApduResult(result: Boolean, apduResult: Hashtable<String, Any>) {
        // The APDU result table is logged by key only.
        LOGGER.d("onReturnApduResult($result, ${redact(apduResult)})")
    }

    /**
     * Called when the reader asks which of several applications on the card to use.
     *
     * @param candidateAIDs list of AID
     */
    override fun onRequestSelectApplication(candidateAIDs: ArrayList<String>) {
        // Candidate AIDs are logged by their string forms.
        LOGGER.d("onRequestSelectApplication(${redact(candidateAIDs)})")

        // Always pick the first app in the list.
        controller.selectApplication(0)
    }

    override fun onRequestSetAmount() {
        LOGGER.d("onRequestSetAmount()")
    }

    override fun onRequestPinEntry(source: BBDeviceController.PinEntrySource) {
        LOGGER.d("onRequestPinEntry($source)")
    }

    override fun onReturnSetPinPadButtonsResult(result: Boolean) {
        LOGGER.d("onReturnSetPinPadButtonsResult($result)")
    }

    /**
     * Called when the reader requests online processing.
     *
     * @param encryptedData encrypted data result
     */
    override fun onRequestOnlineProcess(encryptedData: String) {
        // The encrypted data is logged only by its length.
        LOGGER.d("onRequestOnlineProcess(${redact(encryptedData)})")

        // Treat the encrypted TLV data generated by the reader as the payment method.
        adapter.onCollectPaymentMethod(PaymentMethodData.newEmvData(encryptedData))

        // Always respond to the online process request with decline.
        controller.sendOnlineProcessResult(EmvResult.DECLINE.tlv)
    }

    // Terminal time requests are only logged; no time is sent back to the reader.
    override fun onRequestTerminalTime() {
        LOGGER.d("onRequestTerminalTime()")
    }

    /**
     * Translates the reader's display prompts into reader display messages and reader events,
     * and updates the swipe reason.
     *
     * @param displayText enum for the display message string
     */
    override fun onRequestDisplayText(displayText: BBDeviceController.DisplayText) {
        LOGGER.d("onRequestDisplayText($displayText)")
        // Remains null for prompts that only raise an event, only change swipeReason, or are
        // ignored, so nothing is displayed for them.
        var displayMessage: ReaderDisplayMessage? = null
        when (displayText) {
            // Insert, swipe and retry prompts map one-to-one onto the adapter's display messages.
            BBDeviceController.DisplayText.INSERT_CARD ->
                displayMessage = ReaderDisplayMessage.INSERT_CARD
            BBDeviceController.DisplayText.INSERT_OR_SWIPE_CARD ->
                displayMessage = ReaderDisplayMessage.INSERT_OR_SWIPE_CARD
            // The reader's fallback-to-stripe prompt is shown to the user as a plain swipe
            // request.
            BBDeviceController.DisplayText.USE_MAG_STRIPE ->
                displayMessage = ReaderDisplayMessage.SWIPE_CARD
            // PRESENT_CARD_AGAIN and TRY_AGAIN further down both become RETRY_CARD.
            BBDeviceController.DisplayText.PRESENT_CARD_AGAIN ->
                displayMessage = ReaderDisplayMessage.RETRY_CARD
            BBDeviceController.DisplayText.MULTIPLE_CARDS_DETECTED ->
                displayMessage = ReaderDisplayMessage.MULTIPLE_CONTACTLESS_CARDS_DETECTED
            // NOT_ICC_CARD shows the same message as NO_EMV_APPS but leaves swipeReason unchanged.
            BBDeviceController.DisplayText.NOT_ICC_CARD ->
                displayMessage = ReaderDisplayMessage.TRY_ANOTHER_READ_METHOD
            BBDeviceController.DisplayText.NO_EMV_APPS -> {
                // Set before any swipe result arrives, so a subsequent MSR read is sent with
                // EMPTY_CANDIDATE_LIST instead of CHIP_ERROR.
                swipeReason = SwipeReason.EMPTY_CANDIDATE_LIST
                displayMessage = ReaderDisplayMessage.TRY_ANOTHER_READ_METHOD
            }
            // An expired application and a not-accepted card both ask for a different card rather
            // than a different read method.
            BBDeviceController.DisplayText.APPLICATION_EXPIRED,
            BBDeviceController.DisplayText.NOT_ACCEPTED ->
                displayMessage = ReaderDisplayMessage.TRY_ANOTHER_CARD
            BBDeviceController.DisplayText.REMOVE_CARD ->
                displayMessage = ReaderDisplayMessage.REMOVE_CARD

            BBDeviceController.DisplayText.TRY_AGAIN ->
                displayMessage = ReaderDisplayMessage.RETRY_CARD
            // Card insertion and removal are reported as reader events, not display messages, so
            // displayMessage stays null for them.
            BBDeviceController.DisplayText.CARD_INSERTED ->
                adapter.onReportReaderEvent(ReaderEvent.CARD_INSERTED)

            BBDeviceController.DisplayText.CARD_REMOVED ->
                adapter.onReportReaderEvent(ReaderEvent.CARD_REMOVED)

            // Contactless cases with no usable application are treated like NO_EMV_APPS: same
            // swipe reason and same message.
            BBDeviceController.DisplayText.CTL_NO_EMV_APPS,
            BBDeviceController.DisplayText.CTL_APP_NOT_SUPPORTED -> {
                    swipeReason = SwipeReason.EMPTY_CANDIDATE_LIST
                    displayMessage = ReaderDisplayMessage.TRY_ANOTHER_READ_METHOD
                }

            // Exceeding the contactless limit only changes the swipe reason; nothing is displayed
            // for this prompt.
            BBDeviceController.DisplayText.CTL_TRANSACTION_LIMIT_EXCEEDED ->
                swipeReason = SwipeReason.EMPTY_CANDIDATE_LIST

            // The only place in this class that sets swipeReason back to its initial CHIP_ERROR,
            // so each PRESENT_CARD prompt clears any earlier EMPTY_CANDIDATE_LIST.
            BBDeviceController.DisplayText.PRESENT_CARD ->
                swipeReason = SwipeReason.CHIP_ERROR

            // No action for these prompts.
            BBDeviceController.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
            BBDeviceController.DisplayText.APPROVED,
            BBDeviceController.DisplayText.APPROVED_PLEASE_SIGN,
            BBDeviceController.DisplayText.CALL_YOUR_BANK,
            BBDeviceController.DisplayText.DECLINED,
            BBDeviceController.DisplayText.TIMEOUT,
            BBDeviceController.DisplayText.TRANSACTION_TERMINATED,
            BBDeviceController.DisplayText.ENTER_PIN,
            BBDeviceController.DisplayText.INCORRECT_PIN,
            BBDeviceController.DisplayText.LAST_PIN_TRY,
            BBDeviceController.DisplayText.PIN_OK,
            BBDeviceController.DisplayText.PIN_TRY_LIMIT_EXCEEDED,
            BBDeviceController.DisplayText.AUTHORISING,
            BBDeviceController.DisplayText.ENTER_AMOUNT,
            BBDeviceController.DisplayText.FINAL_CONFIRM,
            BBDeviceController.DisplayText.PLEASE_WAIT,
            BBDeviceController.DisplayText.PROCESSING,
            BBDeviceController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE,
            BBDeviceController.DisplayText.SELECT_ACCOUNT,
            BBDeviceController.DisplayText.SHOW_THANK_YOU -> {
            }
        }
        // At most one display message is sent per prompt.
        if (null != displayMessage) {
            adapter.onRequestDisplayReaderMessage(displayMessage)
        }
    }

    // LED, tone, clear-display and confirmation requests below are only logged.
    override fun onRequestDisplayAsterisk(key: Int) {
        LOGGER.d("onRequestDisplayAsterisk($key)")
    }

    override fun onRequestDisplayLEDIndicator(leds: BBDeviceController.ContactlessStatus) {
        LOGGER.d("onRequestDisplayLEDIndicator($leds)")
    }

    override fun onRequestProduceAudioTone(audioTone: BBDeviceController.ContactlessStatusTone) {
        LOGGER.d("onRequestProduceAudioTone($audioTone)")
    }

    override fun onRequestClearDisplay() {
        LOGGER.d("onRequestClearDisplay()")
    }

    override fun onRequestFinalConfirm() {
        LOGGER.d("onRequestFinalConfirm()")
    }

    override fun onRequestPrintData(index: Int, isUnionPayCardPrint: Boolean) {
        LOGGER.d("onRequestPrintData($index, $isUnionPayCardPrint)")
    }

    override fun onPrintDataCancelled() {
        LOGGER.d("onPrintDataCancelled()")
    }

    override fun onPrintDataEnd() {
        LOGGER.d("onPrintDataEnd()")
    }

    // The battery status is only logged; every low-battery callback produces the same warning,
    // whatever level the reader reports.
    override fun onBatteryLow(batteryStatus: BBDeviceController.BatteryStatus) {
        LOGGER.d("onBatteryLow($batteryStatus)")
        adapter.onReportLowBatteryWarning()
    }

    // Audio jack events are only logged.
    override fun onAudioDevicePlugged() {
        LOGGER.d("onAudioDevicePlugged()")
    }

    override fun onAudioDeviceUnplugged() {
        LOGGER.d("onAudioDeviceUnplugged()")
    }

    /**
     * The error callback
     *
     * @param error     An instance of Error
     * @param errorMessage The detail error message
     */
    override fun onError(error: BBDeviceController.Error, errorMessage: String) {
        // The error message is logged only by length but is passed in full as the message of the
        // TerminalException.
        LOGGER.d("onError($error, ${redact(errorMessage)}")

        // Errors that leave no usable link are reported first and then followed by a disconnect,
        // so the adapter sees the failure before the disconnect. Permission, busy and
        // communication errors report a failure only and keep the connection state.
        when (error) {
            // Bluetooth permission was denied.
            BBDeviceController.Error.BLUETOOTH_PERMISSION_DENIED ->
                fail(
                    TerminalException.TerminalErrorCode.BLUETOOTH_PERMISSION_DENIED,
                    errorMessage
                )
            // Location permission was denied.
            BBDeviceController.Error.BLUETOOTH_LOCATION_PERMISSION_DENIED ->
                fail(
                    TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                    errorMessage
                )
            // The communication link is not initialized.
            BBDeviceController.Error.COMM_LINK_UNINITIALIZED -> {
                // Reported as NOT_CONNECTED_TO_READER and then followed by a disconnect, since the
                // link was never set up.
                fail(
                    TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                    errorMessage
                )
                adapter.onDisconnectReader()
            }
            // The reader is busy.
            BBDeviceController.Error.DEVICE_BUSY ->
                fail(
                    TerminalException.TerminalErrorCode.READER_BUSY,
                    errorMessage
                )
            // Communication error/CRC error/timeout.
            BBDeviceController.Error.COMM_ERROR,
            BBDeviceController.Error.CRC_ERROR,
            BBDeviceController.Error.TIMEOUT ->
                fail(
                    TerminalException.TerminalErrorCode.READER_COMMUNICATION_ERROR,
                    errorMessage
                )
            // Bluetooth could not be started or Bluetooth V4 is not supported.
            BBDeviceController.Error.FAIL_TO_START_BT,
            BBDeviceController.Error.BTV4_NOT_SUPPORTED -> {
                // Failing to start Bluetooth reports BLUETOOTH_ERROR and then disconnects.
                fail(
                    TerminalException.TerminalErrorCode.BLUETOOTH_ERROR,
                    errorMessage
                )
                adapter.onDisconnectReader()
            }

            // Audio could not be started or was not permitted.
            BBDeviceController.Error.AUDIO_PERMISSION_DENIED,
            BBDeviceController.Error.FAIL_TO_START_AUDIO,
            BBDeviceController.Error.VOLUME_WARNING_NOT_ACCEPTED -> {
                // Audio, USB and serial startup or permission failures all map to
                // UNEXPECTED_SDK_ERROR and then a disconnect.
                fail(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    errorMessage
                )
                adapter.onDisconnectReader()
            }

            // USB device not found, permission denied, or USB not supported.
            BBDeviceController.Error.USB_DEVICE_NOT_FOUND,
            BBDeviceController.Error.USB_DEVICE_PERMISSION_DENIED,
            BBDeviceController.Error.USB_NOT_SUPPORTED -> {
                fail(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    errorMessage
                )
                adapter.onDisconnectReader()
            }

            // Serial could not be started or was not permitted.
            BBDeviceController.Error.FAIL_TO_START_SERIAL,
            BBDeviceController.Error.SERIAL_PERMISSION_DENIED -> {
                fail(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    errorMessage
                )
                adapter.onDisconnectReader()
            }

            // Other errors; the details are in errorMessage.
            BBDeviceController.Error.UNKNOWN,
            BBDeviceController.Error.INPUT_INVALID,
            BBDeviceController.Error.INPUT_INVALID_FORMAT,
            BBDeviceController.Error.INPUT_OUT_OF_RANGE,
            BBDeviceController.Error.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
            BBDeviceController.Error.PCI_ERROR,
            BBDeviceController.Error.CMD_NOT_AVAILABLE,
            BBDeviceController.Error.HARDWARE_NOT_SUPPORTED,
            BBDeviceController.Error.CASHBACK_NOT_SUPPORTED,
            BBDeviceController.Error.CHANNEL_BUFFER_FULL,
            BBDeviceController.Error.TAMPER -> {
                // These errors, and any error not named anywhere, give UNEXPECTED_SDK_ERROR
                // without a disconnect; the reader's errorMessage is the only detail passed on.
                fail(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    errorMessage
                )
            }
            else -> {
                fail(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    errorMessage
                )
            }
        }
    }

    override fun onSessionInitialized() {
        LOGGER.d("onSessionInitialized()")
    }

    // Session errors are only logged and never reported through fail, unlike the errors in
    // onError.
    override fun onSessionError(sessionError: BBDeviceController.SessionError, errorMessage: String) {
        LOGGER.d("onSessionError($sessionError, ${redact(errorMessage)})")
    }

    // Audio auto-configuration progress and results are only logged.
    override fun onAudioAutoConfigProgressUpdate(progressValue: Double) {
        LOGGER.d("onAudioAutoConfigProgressUpdate($progressValue)")
    }

    override fun onAudioAutoConfigCompleted(isDefaultSettings: Boolean, autoConfigSettings: String) {
        LOGGER.d("onAudioAutoConfigCompleted($isDefaultSettings, ${redact(autoConfigSettings)})")
    }

    override fun onAudioAutoConfigError(error: BBDeviceController.AudioAutoConfigError) {
        LOGGER.d("onAudioAutoConfigError($error)")
    }

    override fun onNoAudioDeviceDetected() {
        LOGGER.d("onNoAudioDeviceDetected()")
    }

    // Presence, power and standby callbacks are only logged, so a power-down does not reach the
    // adapter through this method.
    override fun onDeviceHere(isHere: Boolean) {
        LOGGER.d("onDeviceHere($isHere)")
    }

    override fun onPowerDown() {
        LOGGER.d("onPowerDown()")
    }

    override fun onPowerButtonPressed() {
        LOGGER.d("onPowerButtonPressed()")
    }

    override fun onDeviceReset() {
        LOGGER.d("onDeviceReset()")
    }

    override fun onEnterStandbyMode() {
        LOGGER.d("onEnterStandbyMode()")
    }

    // NFC exchange and detection results are logged by key only and are not used for payment
    // collection here.
    override fun onReturnNfcDataExchangeResult(result: Boolean, cardDataResult: Hashtable<String, String>) {
        LOGGER.d("onReturnNfcDataExchangeResult($result, ${redact(cardDataResult)})")
    }

    override fun onReturnNfcDetectCardResult(
        result: BBDeviceController.NfcDetectCardResult,
        cardInfoResult: Hashtable<String, Any>
    ) {
        LOGGER.d("onReturnNfcDetectCardResult($result, ${redact(cardInfoResult)})")
    }

    override fun onReturnControlLEDResult(result: Boolean, attemptResult: String) {
        LOGGER.d("onReturnControlLEDResult($result, ${redact(attemptResult)})")
    }

    // VAS data is logged by key only.
    override fun onReturnVasResult(result: BBDeviceController.VASResult, vasData: Hashtable<String, Any>) {
        LOGGER.d("onReturnVasResult($result, ${redact(vasData)})")
    }

    // Start-EMV, prompt and keypad requests are only logged; no reply is sent to the controller
    // from these methods.
    override fun onRequestStartEmv() {
        LOGGER.d("onRequestStartEmv()")
    }

    override fun onDeviceDisplayingPrompt() {
        LOGGER.d("onDeviceDisplayingPrompt()")
    }

    override fun onRequestKeypadResponse() {
        LOGGER.d("onRequestKeypadResponse()")
    }

    override fun onReturnDisplayPromptResult(result: BBDeviceController.DisplayPromptResult) {
        LOGGER.d("onReturnDisplayPromptResult($result)")
    }

    override fun onReturnFunctionKey(result: BBDeviceController.FunctionKey) {
        LOGGER.d("onReturnFunctionKey($result)")
    }

    // Barcode reader connection events only log, and barcode content is logged by length alone.
    override fun onBarcodeReaderConnected() {
        LOGGER.d("onBarcodeReaderConnected()")
    }

    override fun onBarcodeReaderDisconnected() {
        LOGGER.d("onBarcodeReaderDisconnected()")
    }

    override fun onReturnBarcode(content: String) {
        LOGGER.d("onReturnBarcode(${redact(content)})")
    }

    /**
     * Reports a failure with the given code and message to the adapter.
     */
    private fun fail(errorCode: TerminalException.TerminalErrorCode, errorMessage: String) {
        // Each failure reported by this class through fail reaches the adapter as one onFailure
        // call with a new TerminalException.
        adapter.onFailure(TerminalException(errorCode, errorMessage))
    }

    // Logs the length in place of the text; for example "abcd" becomes "[String length 4]".
    private fun redact(text: String) = "[String length ${text.length}]"

    private fun redact(list: List<*>): String {
        // Bluetooth devices are shown by name; any other element keeps its own toString. Two
        // devices named R1 and R2 give "[List: {R1, R2}]", and a device with no name prints as
        // null.
        val elements = list.map { if (it is BluetoothDevice) it.name else it }
        return elements.joinToString(", ", "[List: {", "}]")
    }

    private fun redact(hashtable: Hashtable<*, *>): String {
        // Only the keys are joined, so values never reach the log; keys a and b give "[Hashtable:
        // {a, b}]", in the Hashtable's iteration order rather than insertion order.
        return hashtable.keys.joinToString(", ", "[Hashtable: {", "}]")
    }

    // Builds the options in a fixed order, SWIPE then INSERT then TAP, whenever more than one
    // applies. Modes without a matching option throw, and onWaitingForCard catches the exception.
    private fun translateCheckCardMode(checkCardMode: BBDeviceController.CheckCardMode): ReaderInputOptions {
        val inputOptions = mutableListOf<ReaderInputOptions.ReaderInputOption>()
        when (checkCardMode) {
            // Combined modes add one option per method; for example SWIPE_OR_INSERT_OR_TAP gives
            // three entries.
            BBDeviceController.CheckCardMode.SWIPE_OR_INSERT -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.SWIPE)
                inputOptions.add(ReaderInputOptions.ReaderInputOption.INSERT)
            }
            BBDeviceController.CheckCardMode.SWIPE -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.SWIPE)
            }
            BBDeviceController.CheckCardMode.INSERT -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.INSERT)
            }
            BBDeviceController.CheckCardMode.TAP -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.TAP)
            }
            BBDeviceController.CheckCardMode.SWIPE_OR_TAP -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.SWIPE)
                inputOptions.add(ReaderInputOptions.ReaderInputOption.TAP)
            }
            BBDeviceController.CheckCardMode.INSERT_OR_TAP -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.INSERT)
                inputOptions.add(ReaderInputOptions.ReaderInputOption.TAP)
            }
            BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP -> {
                inputOptions.add(ReaderInputOptions.ReaderInputOption.SWIPE)
                inputOptions.add(ReaderInputOptions.ReaderInputOption.INSERT)
                inputOptions.add(ReaderInputOptions.ReaderInputOption.TAP)
            }
            // Unsupported input modes
            BBDeviceController.CheckCardMode.MANUAL_PAN_ENTRY,
            BBDeviceController.CheckCardMode.QR_CODE -> {
                // Manual PAN entry and QR code are rejected with the same exception as any other
                // mode not listed.
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "Reader expecting unsupported input mode."
                )
            }
            else -> {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "Reader expecting unsupported input mode."
                )
            }
        }
        // The list is always non-empty here, because every path that adds nothing has already
        // thrown.
        return ReaderInputOptions(inputOptions)
    }
}
