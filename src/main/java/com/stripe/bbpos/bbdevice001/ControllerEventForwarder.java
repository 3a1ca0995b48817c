/*
 * Adapts the card reader SDK's listener callbacks onto one BbposReader: each callback either does
 * nothing or passes its arguments to a single reader method, first converting SDK enum values to
 * internal ones through DeviceEnumMapper. The only decision made here is for a Bluetooth
 * connection, where the platform version, the BLE system feature and the device's reported type
 * pick between the classic and low-energy connection paths. The class keeps no state besides the
 * reader reference given at construction. It does no thread switching, so each reader method runs
 * on whichever thread the SDK uses to invoke the listener.
 */
package com.stripe.bbpos.bbdevice001;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;

import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.bbpos.bbdevice.CAPK;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks with empty bodies drop their event, so nothing downstream learns of it. Acting on such
 * an event means adding a call here and a matching method on the reader.
 */
final class ControllerEventForwarder implements BBDeviceController.BBDeviceControllerListener {

    /**
     * Set only in the constructor and read by every forwarding callback. onBTConnected also reads
     * its context field, so that must be usable by the time the SDK reports a connection.
     */
    private BbposReader handler;
    
    /**
     * Stores the reader without a null check, so a null reader fails only later, with a
     * NullPointerException at the first callback that forwards.
     */
    ControllerEventForwarder(BbposReader handler) {
        this.handler = handler;
    }

    /**
     * Audio jack plug events are ignored, like the audio auto-config callbacks further down.
     */
    @Override
    public void onAudioDevicePlugged() {

    }

    @Override
    public void onAudioDeviceUnplugged() {
    }

    @Override
    public void onError(BBDeviceController.Error errorState, String errorMessage) {
        // The SDK error enum is translated to the internal error type, and the message is passed
        // through unchanged.
        handler.handleError(DeviceEnumMapper.toInternalError(errorState), errorMessage);
    }

    /**
     * Pairing requests and scan lifecycle events are not forwarded, and neither are scan results
     * or disconnects below.
     */
    @Override
    public void onBTRequestPairing() {

    }

    @Override
    public void onBTScanStopped() {

    }

    @Override
    public void onBTScanTimeout() {

    }

    @Override
    public void onBTConnected(BluetoothDevice device) {
        // BluetoothDevice.getType() exists only from API 18 (JELLY_BEAN_MR2), and an LE link needs
        // the BLE system feature. On older platforms the short-circuit skips the feature lookup,
        // and there and on hardware without BLE every device takes the classic path without
        // getType being called.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 || !handler.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            handler.connectBluetoothDevice(device);
        } else {
            int type = device.getType();
            // Example: an LE-only device on API 21 with the BLE feature goes to connectBleDevice,
            // while the same device on API 17 goes to connectBluetoothDevice. A type value
            // matching none of the four constants reaches no branch, so neither connect method is
            // called.
            if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                handler.connectBluetoothDevice(device);
            } else if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                // Only a device reporting LE alone takes the BLE path; the dual-mode and unknown
                // types below both fall back to classic.
                handler.connectBleDevice(device);
            } else if (type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                //  if device type is dual-mode, treat it as a classic Bluetooth device.
                handler.connectBluetoothDevice(device);
            } else if (type == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
                //  if device type is unknown, treat it as a classic Bluetooth device.
                handler.connectBluetoothDevice(device);
            }
        }
    }

    @Override
    public void onBTDisconnected() {

    }

    @Override
    public void onBTReturnScanResults(List<BluetoothDevice> devices) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> data) {

    }

    @Override
    public void onReturnControlLEDResult(boolean isSuccess, String message) {

    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {
        // The card data arrives as one TLV string and is handed over undecoded together with the
        // success flag.
        handler.handleEmvCardDataResult(isSuccess, tlv);
    }

    @Override
    public void onReturnEmvCardNumber(boolean isSuccess, String cardNumber) {
        handler.handleEmvCardNumber(isSuccess, cardNumber);
    }

    @Override
    public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> data) {
        // The PIN result table is passed by reference, not copied, so the reader sees the SDK's
        // own Hashtable.
        handler.handleEncryptPinResult(isSuccess, data);
    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {
        handler.handleEncryptDataResult(isSuccess, data);
    }

    @Override
    public void onPrintDataCancelled() {
        // The cancelled and end notifications, with the two print callbacks below, make up the
        // print flow forwarded to the reader.
        handler.handlePrintDataCancelled();
    }

    @Override
    public void onPrintDataEnd() {
        handler.handlePrintDataEnd();
    }

    @Override
    public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {
        handler.printResult(DeviceEnumMapper.toInternalPrintResult(printResult));
    }

    @Override
    public void onRequestPrintData(int index, boolean isWhiteSpaceTrimming) {
        // The SDK's requested index and whitespace-trimming flag are passed unchanged; the reader
        // decides what data answers the request.
        handler.requestPrintData(index, isWhiteSpaceTrimming);
    }

    /**
     * AID, CAPK, account selection, VAS and session callbacks all have empty bodies, so their
     * results never reach the reader.
     */
    @Override
    public void onReturnReadAIDResult(Hashtable<String, Object> data) {

    }

    @Override
    public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> data) {

    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {

    }

    @Override
    public void onReturnCAPKList(List<CAPK> capkList) {

    }

    @Override
    public void onReturnCAPKDetail(CAPK capk) {

    }

    @Override
    public void onReturnCAPKLocation(String location) {

    }

    @Override
    public void onReturnEnableAccountSelectionResult(boolean isSuccess) {

    }

    @Override
    public void onReturnDisableAccountSelectionResult(boolean isSuccess) {

    }

    @Override
    public void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult result, int selectedAccountType) {

    }

    @Override
    public void onReturnVasResult(BBDeviceController.VASResult result, Hashtable<String, Object> data) {

    }

    @Override
    public void onSessionError(BBDeviceController.SessionError sessionError, String errorMessage) {

    }

    @Override
    public void onSessionInitialized() {

    }

    @Override
    public void onEnterStandbyMode() {
        // Standby, battery-low, reset and power-down notices are each forwarded; only the battery
        // status needs enum mapping.
        handler.handleStandbyMode();
    }

    @Override
    public void onDeviceHere(boolean isHere) {

    }

    @Override
    public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
        handler.onBatteryLow(DeviceEnumMapper.toInternalBatteryStatus(batteryStatus));
    }

    @Override
    public void onDeviceDisplayingPrompt() {

    }

    @Override
    public void onDeviceReset() {
        handler.handleDeviceReset();
    }

    @Override
    public void onNoAudioDeviceDetected() {

    }

    @Override
    public void onPowerDown() {
        handler.handlePowerDown();
    }

    @Override
    public void onUsbConnected() {

    }

    @Override
    public void onUsbDisconnected() {

    }

    @Override
    public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {
        // The SDK's check-card mode is mapped to the internal enum before the reader is told the
        // device is waiting for a card.
        handler.waitingForCard(DeviceEnumMapper.toInternalCheckCardMode(checkCardMode));
    }

    @Override
    public void onWaitingReprintOrPrintNext() {

    }

    @Override
    public void onReturnAmount(Hashtable<String, String> data) {
        // The amount table is forwarded as the same object the SDK supplied.
        handler.handleAmount(data);
    }

    @Override
    public void onReturnAmountConfirmResult(boolean isConfirmed) {
        handler.handleAmountConfirmResult(isConfirmed);
    }

    @Override
    public void onReturnBatchData(String tlv) {
        handler.handleBatchData(tlv);
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        handler.handleCancelCheckCardResult(isSuccess);
    }

    @Override
    public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
        // Only the result enum is mapped; decodeData goes through exactly as the SDK built it.
        handler.checkCardResult(DeviceEnumMapper.toInternalCheckCardResult(checkCardResult), decodeData);
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        handler.handleDeviceInfo(deviceInfo);
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean isSuccess) {
        handler.handleDisableInputAmountResult(isSuccess);
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean isSuccess) {
        handler.handleEnableInputAmountResult(isSuccess);
    }

    @Override
    public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult phoneEntryResult, String phoneNumber) {
        // Phone entry, PIN entry and transaction results each map their SDK enum and keep any
        // accompanying value unchanged.
        handler.phoneNumberResult(DeviceEnumMapper.toInternalPhoneEntryResult(phoneEntryResult), phoneNumber);
    }

    @Override
    public void onReturnPinEntryResult(BBDeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> data) {
        handler.pinEntryResult(DeviceEnumMapper.toInternalPinEntryResult(pinEntryResult), data);
    }

    @Override
    public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {
        handler.transactionResult(DeviceEnumMapper.toInternalTransactionResult(transactionResult));
    }

    @Override
    public void onReturnReversalData(String tlv) {
        // Reversal data, like batch data and online-process requests, arrives as a raw TLV string
        // and is not parsed here.
        handler.handleReversalData(tlv);
    }

    @Override
    public void onRequestClearDisplay() {
        handler.handleClearDisplay();
    }

    @Override
    public void onRequestDisplayText(BBDeviceController.DisplayText displayText) {
        // The display request is turned into the internal display-text value so the reader never
        // handles the SDK enum.
        handler.onDisplayText(DeviceEnumMapper.toInternalDisplayText(displayText));
    }

    @Override
    public void onRequestFinalConfirm() {
        handler.handleFinalConfirm();
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        handler.handleOnlineProcess(tlv);
    }

    @Override
    public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {
        // The PIN entry source is mapped and passed through onPinEntrySource.
        handler.onPinEntrySource(DeviceEnumMapper.toInternalPinEntrySource(pinEntrySource));
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
        // Every application-selection request from the SDK reaches the reader with the second
        // argument fixed at false; the list is passed as given.
        handler.selectApplication(applications, false);
    }

    @Override
    public void onRequestSetAmount() {
        handler.handleSetAmount();
    }

    @Override
    public void onRequestTerminalTime() {
        handler.handleTerminalTime();
    }

    /**
     * EMV reports, ICC power results, asterisk display and PIN pad button results are ignored.
     */
    @Override
    public void onReturnEmvReport(String tlv) {

    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> data) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {

    }

    @Override
    public void onPowerButtonPressed() {
        // A press of the reader's power button is forwarded with no arguments.
        handler.handlePowerButtonPressed();
    }

    @Override
    public void onRequestDisplayAsterisk(int num) {

    }

    @Override
    public void onReturnSetPinPadButtonsResult(boolean isSuccess) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(Hashtable<String, Object> data) {

    }

    @Override
    public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus terminalSettingStatus) {
        // Only the status of a terminal setting update is forwarded, after mapping; the
        // read-setting callback above is ignored.
        handler.terminalSettingResult(DeviceEnumMapper.toInternalTerminalSettingStatus(terminalSettingStatus));
    }

    @Override
    public void onAudioAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {

    }

    @Override
    public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError autoConfigError) {

    }

    @Override
    public void onAudioAutoConfigProgressUpdate(double percentage) {

    }

    /**
     * Session key injection, barcode, serial, barcode reader, function key and prompt callbacks
     * have empty bodies.
     */
    @Override
    public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnBarcode(String barcode) {
    }

    @Override
    public void onSerialConnected() {

    }

    @Override
    public void onSerialDisconnected() {

    }

    @Override
    public void onBarcodeReaderConnected() {
    }

    @Override
    public void onBarcodeReaderDisconnected() {

    }

    @Override
    public void onReturnFunctionKey(BBDeviceController.FunctionKey functionKey) {
    }

    @Override
    public void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult displayPromptResult) {

    }

    /**
     * The start-EMV, keypad, contactless LED and audio tone requests are not acted on.
     */
    @Override
    public void onRequestStartEmv() {

    }

    @Override
    public void onRequestKeypadResponse() {

    }

    @Override
    public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {

    }

    @Override
    public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone contactlessStatusTone) {

    }

    /**
     * The GPRS and Wi-Fi settings callbacks through the NFC callbacks at the end have empty
     * bodies, so these results never reach the reader.
     */
    @Override
    public void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> data) {

    }

    @Override
    public void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> data) {
    }

    @Override
    public void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> data) {
    }

    @Override
    public void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> data) {
    }

    @Override
    public void onReturnRemoveCAPKResult(boolean isSuccess) {
    }

    @Override
    public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> data) {
    }

    @Override
    public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data) {
    }

}
