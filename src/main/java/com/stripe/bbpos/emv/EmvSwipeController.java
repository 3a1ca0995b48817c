package com.stripe.bbpos.emv;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Thin facade over EmvSwipeDriver: each public call logs its name and arguments, then delegates to
 * the driver. Results come back asynchronously through EmvSwipeControllerListener, apart from the
 * few methods that return a boolean directly.
 */
public class EmvSwipeController {
	static EmvSwipeController instance;
	static boolean otaSupported;
	EmvSwipeDriver driver;
	
	/**
	 * Package-private so that instances are created only through getInstance.
	 */
	EmvSwipeController(Context context, EmvSwipeControllerListener listener) {
		driver = new EmvSwipeDriver(context, listener);
		// This is a static flag recomputed each time a controller is built; it depends only on
		// whether the OTA controller class is on the classpath, not on the connected device.
		otaSupported = isClassAvailable("com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController");
	}
	
	/**
	 * Returns the process-wide controller, creating it on first use. The listener is always
	 * required and is checked first, so a null listener fails even when an instance already
	 * exists. The context is required only on the first call, or the first call after
	 * deleteEmvSwipeController; later calls may pass null. This method is not synchronized, so two
	 * threads calling it first at the same time could each build a driver.
	 */
	public static EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
		Logger.log("[EmvSwipeController] [getInstance]");

		// The listener check comes before the instance check, so a null listener is rejected on
		// every call, not only when an instance is being created.
		if (listener != null) {
			if (instance == null) {
				// The context is needed only to build the driver, so it is checked only when no
				// instance exists yet.
				if (context == null) {
					throw new IllegalArgumentException("Context cannot be null");
				} else {
					instance = new EmvSwipeController(context, listener);
				}
			} else {
				// An existing instance keeps its original context and driver; only the listener is
				// swapped, and it is written to a static field on EmvSwipeDriver, so the new
				// listener receives callbacks for every caller that holds this instance.
				EmvSwipeDriver.listener = listener;
			}
			return instance;
		} else {
			throw new IllegalArgumentException("EmvSwipeControllerListener cannot be null");
		}
	}
	
	public void getCAPKDetail(String capkLocation) {
		Logger.log("[EmvSwipeController] [getCAPKDetail] location : " + capkLocation);
		driver.getCAPKDetail(capkLocation);
	}
	
	public void getEmvReport(String applicationIndex) {
		Logger.log("[EmvSwipeController] [getEmvReport] applicationIndex : " + applicationIndex);
		driver.getEmvReport(applicationIndex);
	}
	
	public void findCAPKLocation(Hashtable<String, String> capk) {
		Logger.log("[EmvSwipeController] [findCAPKLocation] data : " + capk);
		driver.findCAPKLocation(capk);
	}
	
	public void cancelSelectApplication() {
		Logger.log("[EmvSwipeController] [cancelSelectApplication]");
		driver.cancelSelectApplication();
	}
	
	/**
	 * The boolean result comes straight from the driver.
	 */
	public boolean setAmount(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [setAmount] data : " + params);
		return driver.setAmount(params);
	}
	
	public void checkCard() {
		Logger.log("[EmvSwipeController] [checkCard]");
		driver.checkCard();
	}
	
	public void sendApduWithPkcs7Padding(String apdu) {
		Logger.log("[EmvSwipeController] [sendApduWithPkcs7Padding] apdu : " + apdu);
		driver.sendApduWithPkcs7Padding(apdu);
	}
	
	public void sendOnlineProcessResult(String onlineProcessingTlv) {
		Logger.log("[EmvSwipeController] [sendOnlineProcessResult] tlv : " + onlineProcessingTlv);
		driver.sendOnlineProcessResult(onlineProcessingTlv);
	}
	
	public void getCAPKList() {
		Logger.log("[EmvSwipeController] [getCAPKList]");
		driver.getCAPKList();
	}
	
	public void getDeviceInfo() {
		Logger.log("[EmvSwipeController] [getDeviceInfo]");
		driver.getDeviceInfo();
	}
	
	public void getEmvCardData() {
		Logger.log("[EmvSwipeController] [getEmvCardData]");
		driver.getEmvCardData();
	}
	
	public void getEmvCardNumber() {
		Logger.log("[EmvSwipeController] [getEmvCardNumber]");
		driver.getEmvCardNumber();
	}
	
	public void getKsn() {
		Logger.log("[EmvSwipeController] [getKsn]");
		driver.getKsn();
	}
	
	public void internalFunction3() {
		Logger.log("[EmvSwipeController] [internalFunction3]");
		driver.internalFunction3();
	}
	
	public void isDeviceHere() {
		Logger.log("[EmvSwipeController] [isDeviceHere]");
		driver.isDeviceHere();
	}
	
	public boolean isSessionInitialized() {
		Logger.log("[EmvSwipeController] [isSessionInitialized]");
		return driver.isSessionInitialized();
	}
	
	public void powerOffIcc() {
		Logger.log("[EmvSwipeController] [powerOffIcc]");
		driver.powerOffIcc();
	}
	
	public void powerOnIcc() {
		Logger.log("[EmvSwipeController] [powerOnIcc]");
		driver.powerOnIcc();
	}
	
	public void resetConfig() {
		Logger.log("[EmvSwipeController] [resetConfig]");
		driver.resetConfig();
	}
	
	public void resetSession() {
		Logger.log("[EmvSwipeController] [resetSession]");
		driver.resetSession();
	}
	
	public void startAudio() {
		Logger.log("[EmvSwipeController] [startAudio]");
		driver.startAudio();
	}
	
	public void startAutoConfig() {
		Logger.log("[EmvSwipeController] [startAutoConfig]");
		driver.startAutoConfig();
	}
	
	public void stopAudio() {
		Logger.log("[EmvSwipeController] [stopAudio]");
		// The session is reset before audio stops, so the reset still has a live channel to the
		// device; reversing these two calls would send the reset after the link is down.
		resetSession();
		driver.stopAudio();
	}
	
	public void getEmvReportList() {
		Logger.log("[EmvSwipeController] [getEmvReportList]");
		driver.getEmvReportList();
	}
	
	public void encryptDataWithSettings(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [encryptDataWithSettings]");
		driver.encryptDataWithSettings(params);
	}
	
	public void cancelCheckCard() {
		Logger.log("[EmvSwipeController] [cancelCheckCard]");
		driver.cancelCheckCard();
	}
	
	public void cancelPinEntry() {
		Logger.log("[EmvSwipeController] [cancelPinEntry]");
		driver.cancelPinEntry();
	}
	
	public void nfcDataExchange(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [nfcDataExchange] data : " + params);
		driver.nfcDataExchange(params);
	}
	
	public void cancelSetAmount() {
		Logger.log("[EmvSwipeController] [cancelSetAmount]");
		driver.cancelSetAmount();
	}
	
	public void startEmv(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [startEmv] data : " + params);
		driver.startEmv(params);
	}
	
	public void startNfcDetection(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [startNfcDetection] data : " + params);
		driver.startNfcDetection(params);
	}
	
	public void stopNfcDetection(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [stopNfcDetection] data : " + params);
		driver.stopNfcDetection(params);
	}
	
	/**
	 * Unlike most methods here, this one does not log its argument.
	 */
	public void sendPinEntryResult(String pin) {
		// the PIN itself is not written to the log
		Logger.log("[EmvSwipeController] [sendPinEntryResult]");
		driver.sendPinEntryResult(pin);
	}
	
	public void sendTerminalTime(String terminalTime) {
		Logger.log("[EmvSwipeController] [sendTerminalTime] terminalTime : " + terminalTime);
		driver.sendTerminalTime(terminalTime);
	}
	
	public void setAutoConfig(String settings) {
		Logger.log("[EmvSwipeController] [setAutoConfig] settings : " + settings);
		driver.setAutoConfig(settings);
	}
	
	public void updateTerminalSetting(String tlv) {
		Logger.log("[EmvSwipeController] [updateTerminalSetting] tlv : " + tlv);
		driver.updateTerminalSetting(tlv);
	}
	
	/**
	 * Setting the logging to enable/disable
	 * @param enableLogging boolean to enable logging
	 */
	public static void setDebugLogging(boolean enableLogging) {
		Logger.setDebugLogging(enableLogging);
	}
	
	public void sendServerConnectivity(boolean isConnected) {
		Logger.log("[EmvSwipeController] [sendServerConnectivity] isConnected : " + isConnected);
		driver.sendServerConnectivity(isConnected);
	}
	
	public void encryptPin(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [encryptPin]");
		driver.encryptPin(params);
	}
	
	public void internalFunction2(String pageNumber) {
		Logger.log("[EmvSwipeController] [internalFunction2] arg0 : " + pageNumber);
		driver.internalFunction2(pageNumber);
	}
	
	public void readAID(String pageNumber) {
		Logger.log("[EmvSwipeController] [readAID] pageNumber : " + pageNumber);
		driver.readAID(pageNumber);
	}
	
	public void readTerminalSetting(String tagList) {
		Logger.log("[EmvSwipeController] [readTerminalSetting] tag : " + tagList);
		driver.readTerminalSetting(tagList);
	}
	
	public void deleteEmvSwipeController() {
		Logger.log("[EmvSwipeController] [deleteEmvSwipeController]");
		driver.release();
		// Clearing the singleton makes the next getInstance build a fresh controller and driver
		// with the context given then; this instance must not be used after release.
		instance = null;
	}
	
	public boolean detectDeviceChange() {
		Logger.log("[EmvSwipeController] [detectDeviceChange]");
		return driver.detectDeviceChange();
	}
	
	public void updateAID(Hashtable<String, String> tlvData) {
		Logger.log("[EmvSwipeController] [updateAID] data : " + tlvData);
		driver.updateAID(tlvData);
	}
	
	public void viposBatchExchangeApdu(Hashtable<Integer, String[]> commands) {
		Logger.log("[EmvSwipeController] [viposBatchExchangeApdu] apduCommands : " + commands);
		driver.viposBatchExchangeApdu(commands);
	}
	
	/**
	 * Unlike most methods here, this one does not log its argument.
	 */
	public void initSession(String vendorToken) {
		// the vendor token itself is not written to the log
		Logger.log("[EmvSwipeController] [initSession]");
		driver.initSession(vendorToken);
	}
	
	public void cancelAutoConfig() {
		Logger.log("[EmvSwipeController] [cancelAutoConfig]");
		driver.cancelAutoConfig();
	}
	
	public void setDetectDeviceChange(boolean detect) {
		Logger.log("[EmvSwipeController] [setDetectDeviceChange]");
		driver.setDetectDeviceChange(detect);
	}
	
	public void updateCAPK(CapkData capk) {
		Logger.log("[EmvSwipeController] [updateCAPK] capk : " + capk);
		driver.updateCAPK(capk);
	}
	
	/**
	 * Amounts and the currency code are passed as strings, exactly as given; no formatting or
	 * validation is done at this layer.
	 */
	public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType) {
		Logger.log("[EmvSwipeController] [setAmount] amount : " + amount + ", cashbackAmount : " + cashbackAmount + ", currencyCode : " + currencyCode + ", transactionType : " + transactionType);
		return driver.setAmount(amount, cashbackAmount, currencyCode, transactionType);
	}
	
	public void checkCard(Hashtable<String, Object> params) {
		Logger.log("[EmvSwipeController] [checkCard] data : " + params);
		driver.checkCard(params);
	}
	
	public void encryptData(String clearText) {
		// the clear text itself is not written to the log
		Logger.log("[EmvSwipeController] [encryptData]");
		driver.encryptData(clearText);
	}
	
	public void selectApplication(int index) {
		Logger.log("[EmvSwipeController] [selectApplication] index : " + index);
		driver.selectApplication(index);
	}
	
	public void bypassPinEntry() {
		Logger.log("[EmvSwipeController] [bypassPinEntry]");
		driver.bypassPinEntry();
	}
	
	public void sendReferProcessResult(ReferralResult result) {
		Logger.log("[EmvSwipeController] [sendReferProcessResult] referralResult : " + result);
		driver.sendReferProcessResult(result);
	}
	
	public void sendFinalConfirmResult(boolean isConfirmed) {
		Logger.log("[EmvSwipeController] [sendFinalConfirmResult] isConfirmed : " + isConfirmed);
		driver.sendFinalConfirmResult(isConfirmed);
	}
	
	public void sendFinalConfirmResult(boolean isConfirmed, String onlineProcessingTlv) {
		Logger.log("[EmvSwipeController] [sendFinalConfirmResult] isConfirmed : " + isConfirmed + ", tlv : " + onlineProcessingTlv);
		driver.sendFinalConfirmResult(isConfirmed, onlineProcessingTlv);
	}
	
	/**
	 * The length is passed separately from the APDU string and is not checked against it here.
	 */
	public void sendApdu(String apdu, int apduLength) {
		Logger.log("[EmvSwipeController] [sendApdu] apdu : " + apdu + ", apduLength " + apduLength);
		driver.sendApdu(apdu, apduLength);
	}
	
	
	/**
	 * The bytes are rendered as hex only for the log line; the driver receives the original array.
	 */
	public void internalFunction1(byte[] data) {
		Logger.log("[EmvSwipeController] [internalFunction1] arg0 : " + ByteUtils.toHexString(data));
		driver.internalFunction1(data);
	}
	
	
/**
 * Callbacks the driver delivers to the current listener. The listener can be swapped at any time
 * through getInstance.
 */
public interface EmvSwipeControllerListener {
		
		public void onRequestDisplayMessage(DisplayMessage displayMessage);
		public void onReturnCapk(CapkData capk);
		public void onReturnDetectionState(DetectionState detectionState, Hashtable<String, Object> replyData);
		public void onReturnCAPKLocation(String hexEmvTags);
		public void onReturnReversalData(String track2Data);
		public void onReturnCancelled();
		public void onReturnEmvStatus(boolean status, String hexEmvTags);
		public void onReturnString(String string);
		public void onReturnSwipeResult(SwipeResult swipeResult, Hashtable<String, String> replyData);
		public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> replyData); 
		public void onReturnConnectionStatus(boolean status, String sessionID);
		public void onReturnBatteryLevel(double batteryLevel);
		public void onReturnBatteryStatus(BatteryLevel batteryLevel);
		public void onReturnPowerOnIccResult(boolean status, String errorMessage, String reservedKey, int maxCAPK);
		public void onReturnPowerOffIccResult(boolean status);
		public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
		public void onReturnNfcDataExchangeResult(boolean status, Hashtable<String, String> errorMessage);
		public void onUsbConnected();
		public void onUsbDisconnected();
		public void onReturnErrorType(ErrorType errorType);
		public void onReturnResult(Result returnValue, String errorMessage);
		public void onRequestFinalConfirm();
		public void onRequestOnlineProcess(String onlineProcessingTlv);
		public void onReturnApduResponses(Hashtable<Integer, String> responses);
		public void onReturnEmvReport(String record);
		public void onReturnEmvCardDataResult(boolean status, String tlvData);
		public void onReturnEncryptPinResult(boolean status, Hashtable<String, String> result);
		public void onReturnTlvMap(Hashtable<String, String> dataList);
		public void onReturnEncryptDataResult(boolean status, Hashtable<String, String> result);
		public void onReturnTlv(String tlv);
		public void onReturnReadAIDResult(Hashtable<String, Object> replyData);
		public void onReturnEmvCardNumber(boolean status, String cardNumber);
		public void onReturnUpdateCAPKResult(boolean status);
		public void onReturnCAPKList(List<CapkData> capkList);
		public void onReturnInfo(String info);
		public void onReturnVasResult(VasResult vasResult, Hashtable<String, Object> data);
		public void onReturnCancelCheckCardResult(boolean status);
		
		public void onReturnTagUpdateResultWithTlv(TagUpdateResult result, String tlv);
		public void onReturnErrorCode(DeviceErrorCode errorCode, String errorMessage);
		public void onReturnStatusWithCode(boolean status, String message, int code);
		public void onDeviceHere(boolean deviceHere);
		
		public void onSessionInitialized();
		public void onReturnDataMap(Hashtable<String, Object> data);
		public void onReturnData(String apduResponse);
		public void onReturnBatchData(String batchData);
		public void onReturnTagUpdateResult(TagUpdateResult result);
		public void onReturnUpdateAIDResult(Hashtable<String, TagUpdateResult> data);
		public void onReturnCardInputMode(CardInputMode cardInputMode);
		public void onReturnEmvReportList(Hashtable<String, String> reportList);
		public void onReturnSessionError(SessionError sessionError, String errorMessage);
		public void onReturnStatusWithMessage(boolean status, String data);
		public void onReturnText(String text);
		public void onRequestFinish();
		public void onRequestStartEmv();
		public void onRequestSetAmount();
		public void onRequestConfirmation();
		public void onRequestSelectApplication(ArrayList<String> appList);
		public void onRequestReady();
		public void onReturnStringList(String[] stringList);
		public void onReturnStringArray(String[] stringArray);
		public void onRequestStop();
		public void onRequestTerminalTime();
		public void onRequestClearDisplay();
		public void onRequestReset();
		public void onDeviceReset();
		public void onPowerDown();
		public void onPowerButtonPressed();
		public void onEnterStandbyMode();
		public void onReturnCancelledTransactionScreen();
		public void onReturnCancelledTransactionToast();
	}
	
	
	public enum VasResult {
		
		/**
		 * Value to indicate that VAS data is retrieved successfully
		 */
		SUCCESS,
		
		/**
		 * Value to indicate that the requested VAS data cannot be found in the card
		 */
		VAS_DATA_NOT_FOUND,
		
		/**
		 * Value to indicate that the value-add service(s) specified is not activated in the card
		 */
		VAS_DATA_NOT_ACTIVATED,
		
		/**
		 * Value to indicate that user intervention is needed
		 */
		USER_INTERVENTION_REQUIRED,
		
		/**
		 * Value to indicate that incorrect command data is received
		 */
		INCORRECT_COMMAND_DATA,
		
		/**
		 * Value to indicate that the device is using the incorrect version of the reader application
		 */
		UNSUPPORTED_APP_VERSION,
		
		
		NON_VAS_CARD_DETECTED,
	};
	
	
	public enum ApplicationType {
		
		/**
		 * Value to indicate that the application is a value added service
		 */
		VAS,
		
		/**
		 * Value to indicate that both payment and value added service can be performed with the application
		 */
		DUAL,
		
		SINGLE,
		
		/**
		 * Value to indicate that the application is a payment application
		 */
		PAYMENT,
		
	};
	
	
	public enum SessionError {
		
		/**
		 * Value to indicate that the current device firmware will not support the function to be executed on the device
		 */
		FIRMWARE_NOT_SUPPORTED,
		
		/**
		 * Value to indicate that the session is invalid.
		 */
		INVALID_SESSION,
		 
		/**
		 * Value to indicate that the vendor token passed to initSession is invalid.
		 */
		INVALID_VENDOR_TOKEN,
		
		/**
		 * Value to indicate that a current valid session is not initialized
		 */
		SESSION_NOT_INITIALIZED,

	};
	
	
	/**
	 * READ_1ST starts a read from the first AID; READ_NEXT continues from where the previous read
	 * stopped.
	 */
	public enum ReadMode {
		
		/**
		 * Flag to start reading from the first AID
		 */
		READ_1ST,
		
		/**
		 * Flag to continue reading the next AID
		 */
		READ_NEXT,
		
	};
	
	
	public enum DetectionState {
		
		/**
		 * Value to indicate that the application is waiting for card
		 */
		WAITING_FOR_CARD,
		
		/**
		 * Value to indicate that a card is detected
		 */
		CARD_DETECTED,
		
		/**
		 * Value to indicate that the application is waiting for card removal
		 */
		WAITING_CARD_REMOVAL,
		
		/**
		 * Value to indicate that the card is removed
		 */
		CARD_REMOVED,
		
		/**
		 * Value to indicate that the timeout value has elapsed
		 */
		TIMEOUT,
		
		/**
		 * Value to indicate that the card detected is not supported
		 */
		CARD_NOT_SUPPORTED,
		
		/**
		 * Value to indicate that multiple cards are detected
		 */
		MULTIPLE_CARD_DETECTED,
		
	}


	public enum AudioMode {
		
		/**
		 * Value to indicate that neither Audio Jack or USB audio is connected
		 */
		NONE,
		
		/**
		 * Value to indicate that the device is connected to Audio Jack
		 */
		AUDIO,
		
		/**
		 * Value to indicate that the device is connected to USB Audio
		 */
		USB,
		
	};
	
	
	public enum PaddingMode {
		
		ZERO_PADDING,
		
		PKCS7,
		
	}


	public enum EncryptionMode {
		
		/**
		 * 3DES encryption mode with ECB (Electronic Codebook) cipher
		 */
		TDES_ECB,
		
		/**
		 * 3DES encryption mode with CBC (Cipher Block Chaining) cipher
		 */
		TDES_CBC,
		
		/**
		 * AES encryption mode with ECB (Electronic Codebook) cipher
		 */	
		AES_ECB,
		
		/**
		 * AES encryption mode with CBC (Cipher Block Chaining) cipher
		 */
		AES_CBC,
		
		/**
		 * 3DES MAC using ANSI X9.9
		 */
		MAC_ANSI_X9_9,
		
		/**
		 * 3DES MAC using ANSI X9.19
		 */
		MAC_ANSI_X9_19,
		
		MAC_METHOD_1,
		
		MAC_METHOD_2,

	}


	public enum KeyType {
		
		TEK,
		
		TAK,
		
		TPK,
	}
	
	
	public enum KeyGenerationMode {
		
		BY_DEVICE_16_BYTES_RANDOM_NUMBER,
		
		BY_DEVICE_8_BYTES_RANDOM_NUMBER,
		
		BOTH,
		
		/**
		 * Use server provided 16-Byte working key as the working key
		 */
		BY_SERVER_16_BYTES_WORKING_KEY,
		
		/**
		 * Use server provided 8-Byte working key as the working key
		 */
		BY_SERVER_8_BYTES_WORKING_KEY,
		
		STORED_IN_DEVICE_16_BYTES_KEY,
		
	}


	public enum ErrorType {
		
		PHONE_NOT_SUPPORTED,
		
		INTERRUPTED,
		
	};
	
	
	public enum TagUpdateResult {
		
		/**
		 * Value to indicate that the request is executed successfully.
		 */
		SUCCESS,
		
		/**
		 * Value to indicate that the EMV tag to modify is not found in the AID parameters.
		 */
		TAG_NOT_FOUND,
		
		/**
		 * Value to indicate that the Length Value is NOT equal to the real Data Length field
		 */
		LENGTH_INCORRECT,
		
		/**
		 *Value to indicate that the TLV (Tag-Length-Value) is incorrect.
		 */
		TLV_INCORRECT,
		
		/**
		 * Value to indicate that the connected device is not at customizable bootloader
		 */
		BOOTLOADER_NOT_SUPPORT,
		
		/**
		 * Value to indicate that this tag is not allowed to access for modification
		 */
		TAG_NOT_ALLOWED_TO_ACCESS,
		
		/**
		 * User defined data is not enabled
		 */
		USER_DEFINED_DATA_NOT_ENALBLED,
		
		TAG_NOT_WRITTEN_CORRECTLY,
		
		INVALID_VALUE,
	};
	
	
	/**
	 * Package-private: ICC power state is used only inside this package and is not part of the
	 * public callback surface.
	 */
	enum IccPowerState {

		/**
		 * Success.
		 */
		SUCCESS,

		/**
		 * The ICC slot is no power.
		 */
		NOT_YET_POWER_ON,

		NO_RESPONSE,

	};
	
	
	public enum BatteryLevel {
		
		/**
		 * Value to indicate that the battery level is low (battery level is not at a critical level)
		 */
		LOW,
		
		/**
		 * Value to indicate that the battery level is critically low
		 */
		CRITICALLY_LOW,
		
	}
	
	
	public enum DisplayMessage {
		
		/**
		 * Value to indicate "AMOUNT"
		 */
		AMOUNT,
		
		/**
		 * Value to indicate "AMT:OK or NOT?"
		 */
		AMOUNT_OK_OR_NOT,
		
		/**
		 * Value to indicate "APPROVED"
		 */
		APPROVED,
		
		/**
		 * Value to indicate "CALL YOUR BANK"
		 */
		CALL_YOUR_BANK,
		
		/**
		 * Value to indicate "CANCEL or ENTER"
		 */
		CANCEL_OR_ENTER,
		
		/**
		 * Value to indicate "CARD ERROR"
		 */
		CARD_ERROR,
		
		/**
		 * Value to indicate "DECLINED"
		 */
		DECLINED,
		
		/**
		 * Value to indicate "ENTER AMOUNT:"
		 */
		ENTER_AMOUNT,
		
		/**
		 * Value to indicate "ENTER PIN:"
		 */
		ENTER_PIN,
		
		/**
		 * Value to indicate "INCORRECT PIN"
		 */
		INCORRECT_PIN,
		
		/**
		 * Value to indicate "INSERT CARD"
		 */
		INSERT_CARD,
		
		/**
		 * Value to indicate "NOT ACCEPTED"
		 */
		NOT_ACCEPTED,
		
		/**
		 * Value to indicate "PIN OK"
		 */
		PIN_OK,
		
		/**
		 * Value to indicate "PLEASE WAIT..."
		 */
		PLEASE_WAIT,
		
		/**
		 * Value to indicate "PROCESSING ERROR"
		 */
		PROCESSING_ERROR,
		
		/**
		 * Value to indicate "REMOVE CARD"
		 */
		REMOVE_CARD,
		
		/**
		 * Value to indicate "USE CHIP READER"
		 */
		USE_CHIP_READER,
		
		/**
		 * Value to indicate "USE MAG STRIPE"
		 */
		USE_MAG_STRIPE,
		
		/**
		 * Value to indicate "TRY AGAIN"
		 */
		TRY_AGAIN,
		
		/**
		 * Value to indicate "REFER TO YOUR PAYMENT DEVICE"
		 */
		REFER_TO_YOUR_PAYMENT_DEVICE,
		
		/**
		 * Value to indicate "TRANSACTION TERMINATED"
		 */
		TRANSACTION_TERMINATED,
		
		/**
		 * Value to indicate "TRY ANOTHER INTERFACE"
		 */
		TRY_ANOTHER_INTERFACE,
		
		/**
		 * Value to indicate "ONLINE REQUIRED"
		 */
		ONLINE_REQUIRED,
		
		/**
		 * Value to indicate "PROCESSING"
		 */
		PROCESSING,
		
		/**
		 * Value to indicate "WELCOME"
		 */
		WELCOME,
		
		/**
		 * Value to indicate "PRESENT ONLY ONE CARD"
		 */
		PRESENT_ONLY_ONE_CARD,
		
		/**
		 * Value to indicate "CAPK LOADING FAILED"
		 */
		CAPK_LOADING_FAILED,
		
		/**
		 * Value to indicate "LAST PIN TRY"
		 */
		LAST_PIN_TRY,
		
		/**
		 * Value to indicate "INSERT OR TAP CARD"
		 */
		INSERT_OR_TAP_CARD,
		
		/**
		 * Value to indicate "SELECT ACCOUNT"
		 */
		SELECT_ACCOUNT,
		
		/**
		 * Value to indicate "APPROVED PLEASE SIGN"
		 */
		APPROVED_PLEASE_SIGN,
		
		/**
		 * Value to indicate "TAP CARD AGAIN"
		 */
		TAP_CARD_AGAIN,
		
		/**
		 * Value to indicate "AUTHORISING"
		 */
		AUTHORISING,
		
		/**
		 * Value to indicate "INSERT SWIPE OR TRY ANOTHER CARD"
		 */
		INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
		
		/**
		 * Value to indicate "INSERT OR SWIPE CARD"
		 */
		INSERT_OR_SWIPE_CARD,
		
		/**
		 * Value to indicate "MULTIPLE CARDS DETECTED"
		 */
		MULTIPLE_CARDS_DETECTED,
		
		/**
		 * Value to indicate "TIMEOUT"
		 */
		TIMEOUT,
		
		/**
		 * Value to indicate "APP EXPIRED"
		 */
		APPLICATION_EXPIRED,
		
		/**
		 * Value to indicate "FINAL CONFIRM"
		 */
		FINAL_CONFIRM,
		
		/**
		 * Value to indicate "SHOW THANK YOU"
		 */
		SHOW_THANK_YOU,
		
		/**
		 * Value to indicate "PIN TRY LIMIT EXCEEDED"
		 */
		PIN_TRY_LIMIT_EXCEEDED,
		
		/**
		 * Value to indicate "NOT ICC CARD"
		 */
		NOT_ICC_CARD,
		
		/**
		 * Value to indicate "CARD INSERTED"
		 */
		CARD_INSERTED,
		
		/**
		 * Value to indicate "CARD REMOVED"
		 */
		CARD_REMOVED,
		
		NO_EMV_APPS,
		
		CTL_NO_EMV_APPS,
		
		CTL_APP_NOT_SUPPORTED,
		
		CTL_TRANSACTION_LIMIT_EXCEEDED;

	}
	
	
	public enum ReferralResult {
		
		APPROVED,
		
		DECLINED,
		
	}
	
	
	public enum TransactionResult {
		
		/**
		 * EMV transaction is approved
		 */
		APPROVED,
		
		/**
		 * EMV transaction is terminated
		 */
		TERMINATED,
		
		DECLINED,
		
		/**
		 * Canceled or Timeout
		 */
		CANCELED_OR_TIMEOUT,
		
		CAPK_FAIL,
		
		/**
		 * Transaction cancelled due to an inserted card not being an ICC card type
		 */
		NOT_ICC,
		
		CARD_BLOCKED,
		
		/**
		 * Device error during transaction
		 */
		DEVICE_ERROR,
		
		/**
		 * Card not supported during EMV flow.
		 */
		CARD_NOT_SUPPORTED,
		
		/**
		 * Transaction cancelled caused by missing mandatory data
		 */
		MISSING_MANDATORY_DATA,
		
		/**
		 * No EMV apps for this icc data
		 */
		NO_EMV_APPS,
		
		/**
		 * The format of received ICC data are not correct.
		 */
		INVALID_ICC_DATA,
		
		CONDITION_NOT_SATISFIED,
		
		APPLICATION_BLOCKED,
		
		/**
		 * ICC card cannot be found
		 */
		ICC_CARD_REMOVED,
		
		/**
		 * Cancelled
		 */
		CANCELED,
		
		/**
		 * Timeout
		 */
		TIMEOUT,
	};
	
	
	public enum TransactionType {

		/**
		 * Value to indicate Transaction Type of GOODS
		 */
		GOODS,
		
		/**
		 * Value to indicate Transaction Type of SERVICES
		 */
		SERVICES,
		
		/**
		 * Value to indicate Transaction Type of CASHBACK
		 */
		CASHBACK,
		
		/**
		 * Value to indicate Transaction Type of INQUIRY
		 */
		INQUIRY,
		
		/**
		 * Value to indicate Transaction Type of TRANSFER
		 */
		TRANSFER,
		
		/**
		 * Value to indicate Transaction Type of PAYMENT
		 */
		PAYMENT,
		
		/**
		 * Value to indicate Transaction Type of REFUND
		 */
		REFUND,
		
		CASH,
	};
	
	
	public enum SwipeResult {
		
		/**
		 * Nothing returned
		 */
		NONE,
		
		/**
		 * Inserted ICC card.
		 */
		INSERTED_CARD,
		
		/**
		 * Card is not an ICC card
		 */
		NOT_ICC,
		
		BAD_SWIPE,
		
		/**
		 * A Magstripe card is detected
		 */
		MCR,
		
		MAG_HEAD_FAIL,
		
		/**
		 * It indicates the device doesn't respond to commands sent by the mobile device
		 */
		NO_RESPONSE,
		
		/**
		 * Card only has Track 2 data, not Track 1
		 */
		TRACK2_ONLY,
		
		/**
		 * NFC card with only Track 2 EQV data.
		 */
		NFC_TRACK2,
		
		/**
		 * Use ICC card 
		 */
		USE_ICC_CARD,
		
		TAP_CARD_DETECTED,
		
		MANUAL_PAN_ENTRY,
		
		CARD_NOT_SUPPORTED
	};
	
	
	public enum CardInputMode {
		
		/**
		 * Value to indicate Swipe is detected
		 */
		SWIPE,
		
		/**
		 * Value to indicate Insert is detected
		 */
		INSERT,
		
		/**
		 * Value to indicate Tap is detected
		 */
		TAP,
		
		/**
		 * Value to indicate Swipe or Insert is detected
		 */
		SWIPE_OR_INSERT,
		
		/**
		 * Value to indicate Swipe or Tap is detected
		 */
		SWIPE_OR_TAP,
		
		/**
		 * Value to indicate Insert or Tap is detected
		 */
		INSERT_OR_TAP,
		
		/**
		 * Value to indicate Swipe or Insert or Tap is detected
		 */
		SWIPE_OR_INSERT_OR_TAP,
		
		/**
		 * Value to indicate Manual PAN Entry is detected
		 */
		MANUAL_PAN_ENTRY,
		
		/**
		 * Value to indicate QR Code is detected
		 */
		QR_CODE,
		
	}
	
	
	public enum DeviceErrorCode {
		
		UNKNOWN,
		
		/**
		 * The function you call is not available on the current device
		 */
		CMD_NOT_AVAILABLE,
		
		/**
		 * The operation has timed out.
		 */
		TIMEOUT,
		
		/**
		 * The device will reset first
		 */
		DEVICE_RESET,
		
		/**
		 * The device is busy executing the requested operation.
		 */
		DEVICE_BUSY,
		
		/**
		 * Input is out of range
		 */
		INPUT_OUT_OF_RANGE,
		
		/**
		 * Input is in invalid format
		 */
		INPUT_INVALID_FORMAT,
		
		/**
		 * Input is zero values
		 */
		INPUT_ZERO_VALUES,
		
		/**
		 * Input is in invalid.
		 */
		INPUT_INVALID,
		
		/**
		 * Cash back not supported.
		 */
		CASHBACK_NOT_SUPPORTED,
		
		/**
		 * CRC Error
		 */
		CRC_ERROR,
		
		/**
		 * Communication Error
		 */
		COMM_ERROR,
		
		/**
		 * The device doesn't support your entry of the volume
		 */
		VOLUME_WARNING_NOT_ACCEPTED,
		
		/**
		 * Fail to start audio
		 */
		FAIL_TO_START_AUDIO,
		
		/**
		 * Communication link is uninitialized
		 */
		COMM_LINK_UNINITIALIZED,
		
		/**
		 * Function is not available in the current mode
		 */
		INVALID_FUNCTION_IN_CURRENT_MODE,

		/**
		 * USB device not found
		 */
		USB_DEVICE_NOT_FOUND,
		
		/**
		 * The application is not given the permission to perform the operation on the USB device
		 */
		USB_DEVICE_PERMISSION_DENIED,
		
		USB_NOT_SUPPORTED,
		HARDWARE_NOT_SUPPORTED,
		
		/**
		 * Tamper Error
		 */
		TAMPER,

		/**
		 * PCI Error
		 */
		PCI_ERROR,
		
	};

	
	/**
	 * Outcome of the last command, reported through onReturnResult together with an error message.
	 */
	public enum Result {
		
		/**
		 * Value to indicate that the execution of last command is successful
		 */
		SUCCESS,
		
		/**
		 * Value to indicate that the execution of last command has failed
		 */
		FAIL,
		
	};
	
	
	/**
	 * START_WITH_FORCE_ONLINE is the variant of START that forces the transaction online.
	 */
	public enum EmvStartMode {
		
		START,
		
		START_WITH_FORCE_ONLINE,
		
	}
	
	
	/**
	 * Reports whether a class can be loaded by name. Only ClassNotFoundException is caught, so
	 * other loading errors such as linkage errors propagate to the caller. Class.forName also
	 * initializes the class when it is found.
	 */
	static boolean isClassAvailable(String className) {
		boolean classAvailable = true;
		try {
		    Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
		    classAvailable = false;
		}
		return classAvailable;
	}
	
	
}
