/*
 * Stand-in for the card reader vendor's device SDK, which cannot be had here. This is the
 * audio-jack driver behind EmvSwipeController, simulated with no reader plugged in: every call
 * that would reach a reader answers COMM_LINK_UNINITIALIZED at once.
 */
package com.stripe.bbpos.emv;

import android.content.Context;

import java.util.Hashtable;

/**
 * Audio-jack driver with no reader plugged in. Calls that would talk to a reader report
 * onReturnErrorCode(COMM_LINK_UNINITIALIZED, ...) synchronously, on the caller's thread; calls that
 * return a boolean return false; release, setDetectDeviceChange, resetSession and stopAudio only
 * change local state.
 */
class EmvSwipeDriver {

    /** Receives every callback; EmvSwipeController swaps it when getInstance is called again. */
    static volatile EmvSwipeController.EmvSwipeControllerListener listener;

    private boolean detectDeviceChange;

    private boolean released;

    EmvSwipeDriver(Context context, EmvSwipeController.EmvSwipeControllerListener listener) {
        EmvSwipeDriver.listener = listener;
    }

    /** Answers a call that needs a reader: none is plugged in. */
    private void noReader(String call) {
        EmvSwipeController.EmvSwipeControllerListener current = listener;
        if (current != null) {
            current.onReturnErrorCode(EmvSwipeController.DeviceErrorCode.COMM_LINK_UNINITIALIZED,
                    call + ": no reader is plugged in");
        }
    }

    // Local calls

    void release() {
        released = true;
    }

    void setDetectDeviceChange(boolean detect) {
        detectDeviceChange = detect;
    }

    boolean detectDeviceChange() {
        return false;
    }

    boolean isSessionInitialized() {
        return false;
    }

    void resetSession() {
    }

    void stopAudio() {
    }

    // Calls that would reach a reader

    boolean setAmount(Hashtable<String, Object> params) {
        noReader("setAmount");
        return false;
    }

    boolean setAmount(String amount, String cashbackAmount, String currencyCode,
            EmvSwipeController.TransactionType transactionType) {
        noReader("setAmount");
        return false;
    }

    void startAudio() {
        noReader("startAudio");
    }

    void startAutoConfig() {
        noReader("startAutoConfig");
    }

    void setAutoConfig(String settings) {
        noReader("setAutoConfig");
    }

    void cancelAutoConfig() {
        noReader("cancelAutoConfig");
    }

    void initSession(String vendorToken) {
        noReader("initSession");
    }

    void isDeviceHere() {
        noReader("isDeviceHere");
    }

    void getDeviceInfo() {
        noReader("getDeviceInfo");
    }

    void getKsn() {
        noReader("getKsn");
    }

    void resetConfig() {
        noReader("resetConfig");
    }

    void sendServerConnectivity(boolean isConnected) {
        noReader("sendServerConnectivity");
    }

    void checkCard() {
        noReader("checkCard");
    }

    void checkCard(Hashtable<String, Object> params) {
        noReader("checkCard");
    }

    void cancelCheckCard() {
        noReader("cancelCheckCard");
    }

    void startEmv(Hashtable<String, Object> params) {
        noReader("startEmv");
    }

    void selectApplication(int index) {
        noReader("selectApplication");
    }

    void cancelSelectApplication() {
        noReader("cancelSelectApplication");
    }

    void cancelSetAmount() {
        noReader("cancelSetAmount");
    }

    void sendTerminalTime(String terminalTime) {
        noReader("sendTerminalTime");
    }

    void sendOnlineProcessResult(String onlineProcessingTlv) {
        noReader("sendOnlineProcessResult");
    }

    void sendReferProcessResult(EmvSwipeController.ReferralResult result) {
        noReader("sendReferProcessResult");
    }

    void sendFinalConfirmResult(boolean isConfirmed) {
        noReader("sendFinalConfirmResult");
    }

    void sendFinalConfirmResult(boolean isConfirmed, String onlineProcessingTlv) {
        noReader("sendFinalConfirmResult");
    }

    void sendPinEntryResult(String pin) {
        noReader("sendPinEntryResult");
    }

    void bypassPinEntry() {
        noReader("bypassPinEntry");
    }

    void cancelPinEntry() {
        noReader("cancelPinEntry");
    }

    void encryptPin(Hashtable<String, Object> params) {
        noReader("encryptPin");
    }

    void encryptData(String clearText) {
        noReader("encryptData");
    }

    void encryptDataWithSettings(Hashtable<String, Object> params) {
        noReader("encryptDataWithSettings");
    }

    void getEmvCardData() {
        noReader("getEmvCardData");
    }

    void getEmvCardNumber() {
        noReader("getEmvCardNumber");
    }

    void getEmvReport(String applicationIndex) {
        noReader("getEmvReport");
    }

    void getEmvReportList() {
        noReader("getEmvReportList");
    }

    void powerOnIcc() {
        noReader("powerOnIcc");
    }

    void powerOffIcc() {
        noReader("powerOffIcc");
    }

    void sendApdu(String apdu, int apduLength) {
        noReader("sendApdu");
    }

    void sendApduWithPkcs7Padding(String apdu) {
        noReader("sendApduWithPkcs7Padding");
    }

    void viposBatchExchangeApdu(Hashtable<Integer, String[]> commands) {
        noReader("viposBatchExchangeApdu");
    }

    void startNfcDetection(Hashtable<String, Object> params) {
        noReader("startNfcDetection");
    }

    void stopNfcDetection(Hashtable<String, Object> params) {
        noReader("stopNfcDetection");
    }

    void nfcDataExchange(Hashtable<String, Object> params) {
        noReader("nfcDataExchange");
    }

    void readAID(String pageNumber) {
        noReader("readAID");
    }

    void updateAID(Hashtable<String, String> tlvData) {
        noReader("updateAID");
    }

    void readTerminalSetting(String tagList) {
        noReader("readTerminalSetting");
    }

    void updateTerminalSetting(String tlv) {
        noReader("updateTerminalSetting");
    }

    void getCAPKList() {
        noReader("getCAPKList");
    }

    void getCAPKDetail(String capkLocation) {
        noReader("getCAPKDetail");
    }

    void findCAPKLocation(Hashtable<String, String> capk) {
        noReader("findCAPKLocation");
    }

    void updateCAPK(CapkData capk) {
        noReader("updateCAPK");
    }

    void internalFunction1(byte[] data) {
        noReader("internalFunction1");
    }

    void internalFunction2(String pageNumber) {
        noReader("internalFunction2");
    }

    void internalFunction3() {
        noReader("internalFunction3");
    }
}
