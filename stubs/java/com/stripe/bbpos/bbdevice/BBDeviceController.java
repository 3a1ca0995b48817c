/*
 * Stand-in for the card reader vendor's device SDK, which cannot be had here. It is a plain
 * simulation of one Bluetooth card reader holding one chip card, not a rebuild of that SDK, and
 * it offers only the members this project uses.
 *
 * Fixed identity of the simulated reader:
 *   Bluetooth name           CHB29A000042 (also its serial number)
 *   Bluetooth address        02:00:00:C0:FF:EE
 *   firmware version         1.00.03.30
 *   terminal setting version v100
 *   hardware version         2.1
 *   battery                  85 %
 *   EMV KSN                  FFFF9876543210E00001
 * and of its card: PAN 4242424242424242, expiry 2030-12-31 (5F24 301231), applications
 * A0000000031010 and A0000000041010.
 */
package com.stripe.bbpos.bbdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Controller for the simulated reader. Every call returns at once; the answer comes later through
 * the listener, always on the one daemon thread this controller owns. All reader state lives on
 * that thread, so calls only post tasks to it.
 */
public class BBDeviceController {

    private static final String TAG = "BBDeviceController";

    static final String READER_NAME = "CHB29A000042";
    static final String FIXED_MAC_ADDRESS = "02:00:00:C0:FF:EE";
    static final String FIRMWARE_VERSION = "1.00.03.30";
    static final String TERMINAL_SETTING_VERSION = "v100";
    static final String HARDWARE_VERSION = "2.1";
    static final String BATTERY_PERCENTAGE = "85";
    static final String EMV_KSN = "FFFF9876543210E00001";
    static final String SERIAL_NUMBER = READER_NAME;
    static final String CARD_PAN = "4242424242424242";
    static final String CARD_EXPIRY = "301231";
    static final List<String> CARD_AIDS =
            Collections.unmodifiableList(Arrays.asList("A0000000031010", "A0000000041010"));

    /** Time between connectBT and onBTConnected. */
    static final long CONNECT_DELAY_MS = 20;

    /** Time between the card prompt and the card being inserted. */
    static final long CARD_PRESENT_DELAY_MS = 300;

    /** The one controller of this process; null until the first getInstance. */
    static BBDeviceController instance;

    /** Receives every callback; replaced by each later getInstance. */
    volatile BBDeviceControllerListener listener;

    private final Context context;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "card-reader-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    // The fields below are touched only on the worker thread.
    private boolean connected;
    private ScheduledFuture<?> scanTimeout;
    /** The card read in progress, or null; a task of an older read sees a different object. */
    private CardRead read;

    private enum Stage { PRESENTING_CARD, SELECTING_APPLICATION, ONLINE_PROCESSING }

    /** State of one startEmv card read. */
    private static final class CardRead {
        final String amount;
        Stage stage = Stage.PRESENTING_CARD;
        ArrayList<String> applications;

        CardRead(String amount) {
            this.amount = amount;
        }
    }

    private BBDeviceController(Context context, BBDeviceControllerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the process-wide controller, creating it on the first call. A later call keeps the
     * instance and its context but swaps in the new listener.
     */
    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController(context, listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * Scans for readers. The simulated reader is reported through onBTReturnScanResults when
     * deviceNames is null or one of its entries is a prefix of the reader's name. Unless
     * stopBTScan comes first, onBTScanTimeout follows after scanTimeoutSeconds; a value of zero or
     * less scans until stopBTScan.
     */
    public void startBTScan(String[] deviceNames, int scanTimeoutSeconds) {
        post(() -> {
            cancelScanTimeout();
            if (matchesReaderName(deviceNames)) {
                BluetoothDevice device = readerDevice();
                if (device == null) {
                    listener.onError(Error.FAIL_TO_START_BT, "startBTScan: Bluetooth is not available");
                    return;
                }
                List<BluetoothDevice> devices = new ArrayList<>();
                devices.add(device);
                listener.onBTReturnScanResults(devices);
            }
            if (scanTimeoutSeconds > 0) {
                scanTimeout = worker.schedule(guard(() -> {
                    scanTimeout = null;
                    listener.onBTScanTimeout();
                }), scanTimeoutSeconds, TimeUnit.SECONDS);
            }
        });
    }

    /**
     * Stops a scan: the pending timeout is dropped and onBTScanStopped is called.
     */
    public void stopBTScan() {
        post(() -> {
            cancelScanTimeout();
            listener.onBTScanStopped();
        });
    }

    /**
     * Connects to the reader; onBTConnected follows after a short delay.
     */
    public void connectBT(BluetoothDevice device) {
        postDelayed(() -> {
            connected = true;
            listener.onBTConnected(device);
        }, CONNECT_DELAY_MS);
    }

    /**
     * Disconnects the reader, ending any card read, and calls onBTDisconnected. Nothing happens
     * when no reader is connected.
     */
    public void disconnectBT() {
        post(() -> {
            if (connected) {
                connected = false;
                read = null;
                listener.onBTDisconnected();
            }
        });
    }

    /**
     * Answers onReturnDeviceInfo with the reader's fixed identity (see the top of this file).
     */
    public void getDeviceInfo() {
        post(() -> {
            if (!checkConnected("getDeviceInfo")) {
                return;
            }
            Hashtable<String, String> info = new Hashtable<>();
            info.put("firmwareVersion", FIRMWARE_VERSION);
            info.put("terminalSettingVersion", TERMINAL_SETTING_VERSION);
            info.put("hardwareVersion", HARDWARE_VERSION);
            info.put("batteryPercentage", BATTERY_PERCENTAGE);
            info.put("emvKsn", EMV_KSN);
            info.put("serialNumber", SERIAL_NUMBER);
            listener.onReturnDeviceInfo(info);
        });
    }

    /**
     * Starts a card read. Keys of data: "checkCardMode" (a CheckCardMode, default
     * SWIPE_OR_INSERT_OR_TAP), "amount" (the amount in minor units as text, default "0") and
     * "currencyCode" (ignored). The card is inserted after CARD_PRESENT_DELAY_MS, the reader then
     * asks for an application through onRequestSelectApplication and, once selectApplication is
     * called, for online processing through onRequestOnlineProcess.
     */
    public void startEmv(Hashtable<String, Object> data) {
        Object modeValue = data == null ? null : data.get("checkCardMode");
        Object amountValue = data == null ? null : data.get("amount");
        CheckCardMode mode = modeValue instanceof CheckCardMode
                ? (CheckCardMode) modeValue : CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
        String amount = amountValue == null ? "0" : amountValue.toString().trim();
        post(() -> {
            if (!checkConnected("startEmv")) {
                return;
            }
            if (read != null) {
                listener.onError(Error.DEVICE_BUSY, "startEmv: a card read is already in progress");
                return;
            }
            if (!amount.matches("[0-9]{1,12}")) {
                listener.onError(Error.INPUT_INVALID_FORMAT, "startEmv: amount must be 1 to 12 digits");
                return;
            }
            CardRead cardRead = new CardRead(String.format(Locale.ROOT, "%012d", Long.parseLong(amount)));
            read = cardRead;
            listener.onWaitingForCard(mode);
            listener.onRequestDisplayText(DisplayText.INSERT_OR_SWIPE_CARD);
            postDelayed(() -> {
                if (read != cardRead) {
                    return;
                }
                cardRead.stage = Stage.SELECTING_APPLICATION;
                cardRead.applications = new ArrayList<>(CARD_AIDS);
                listener.onRequestDisplayText(DisplayText.CARD_INSERTED);
                listener.onRequestSelectApplication(new ArrayList<>(cardRead.applications));
            }, CARD_PRESENT_DELAY_MS);
        });
    }

    /**
     * Continues a card read with the application at index of the list given to
     * onRequestSelectApplication. An index outside that list ends the read with SELECT_APP_FAIL.
     * Ignored when no application selection is pending.
     */
    public void selectApplication(int index) {
        post(() -> {
            if (!checkConnected("selectApplication")) {
                return;
            }
            CardRead cardRead = read;
            if (cardRead == null || cardRead.stage != Stage.SELECTING_APPLICATION) {
                return;
            }
            if (index < 0 || index >= cardRead.applications.size()) {
                read = null;
                listener.onReturnTransactionResult(TransactionResult.SELECT_APP_FAIL);
                return;
            }
            cardRead.stage = Stage.ONLINE_PROCESSING;
            listener.onRequestDisplayText(DisplayText.PROCESSING);
            listener.onRequestOnlineProcess(tlv("4F", cardRead.applications.get(index))
                    + tlv("5A", CARD_PAN)
                    + tlv("5F24", CARD_EXPIRY)
                    + tlv("9F02", cardRead.amount)
                    + tlv("9F39", "05"));
        });
    }

    /**
     * Ends a card read with the issuer's answer: tag 8A "3030" approves, anything else declines.
     * The card is then removed. Ignored when no online processing is pending.
     */
    public void sendOnlineProcessResult(String tlv) {
        post(() -> {
            if (!checkConnected("sendOnlineProcessResult")) {
                return;
            }
            if (read == null || read.stage != Stage.ONLINE_PROCESSING) {
                return;
            }
            read = null;
            boolean approved = "3030".equals(decodeTlv(tlv).get("8A"));
            listener.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
            listener.onRequestDisplayText(DisplayText.REMOVE_CARD);
            listener.onRequestDisplayText(DisplayText.CARD_REMOVED);
        });
    }

    /**
     * Stops the card read in progress and answers onReturnCancelCheckCardResult(true), or answers
     * false when there is none.
     */
    public void cancelCheckCard() {
        post(() -> {
            boolean reading = read != null;
            read = null;
            listener.onReturnCancelCheckCardResult(reading);
        });
    }

    /**
     * Decodes BER-TLV hex into a table of upper-case hex tag to upper-case hex value. The children
     * of constructed tags are listed too, next to the constructed tag itself. Decoding stops
     * quietly at malformed or truncated data, keeping what was decoded before it.
     */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> result = new Hashtable<>();
        if (tlv == null) {
            return result;
        }
        byte[] bytes = new byte[tlv.length() / 2];
        int count = 0;
        for (; count < bytes.length; count++) {
            int high = Character.digit(tlv.charAt(2 * count), 16);
            int low = Character.digit(tlv.charAt(2 * count + 1), 16);
            if (high < 0 || low < 0) {
                break;
            }
            bytes[count] = (byte) (high << 4 | low);
        }
        decodeTlv(bytes, 0, count, result);
        return result;
    }

    /** Decodes the TLV objects in bytes[from, to) into result; see decodeTlv(String). */
    private static void decodeTlv(byte[] bytes, int from, int to, Hashtable<String, String> result) {
        int i = from;
        while (i < to) {
            int tagStart = i;
            boolean constructed = (bytes[i] & 0x20) != 0;
            if ((bytes[i++] & 0x1F) == 0x1F) {
                // Subsequent tag bytes follow while bit 8 is set.
                do {
                    if (i >= to) {
                        return;
                    }
                } while ((bytes[i++] & 0x80) != 0);
            }
            if (i >= to) {
                return;
            }
            int tagEnd = i;
            int length = bytes[i++] & 0xFF;
            if (length > 0x7F) {
                int lengthBytes = length & 0x7F;
                if (lengthBytes < 1 || lengthBytes > 2 || lengthBytes > to - i) {
                    return;
                }
                length = 0;
                while (lengthBytes-- > 0) {
                    length = length << 8 | (bytes[i++] & 0xFF);
                }
            }
            if (length > to - i) {
                return;
            }
            result.put(hex(bytes, tagStart, tagEnd), hex(bytes, i, i + length));
            if (constructed) {
                decodeTlv(bytes, i, i + length, result);
            }
            i += length;
        }
    }

    private static String hex(byte[] bytes, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append(String.format(Locale.ROOT, "%02X", bytes[i] & 0xFF));
        }
        return text.toString();
    }

    /** Encodes one TLV object; value is hex and its length uses the short or 81/82 form. */
    private static String tlv(String tag, String value) {
        int length = value.length() / 2;
        String lengthHex = length < 0x80 ? String.format(Locale.ROOT, "%02X", length)
                : length < 0x100 ? String.format(Locale.ROOT, "81%02X", length)
                : String.format(Locale.ROOT, "82%04X", length);
        return tag + lengthHex + value;
    }

    private boolean matchesReaderName(String[] deviceNames) {
        if (deviceNames == null) {
            return true;
        }
        for (String name : deviceNames) {
            if (name != null && READER_NAME.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    private BluetoothDevice readerDevice() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(FIXED_MAC_ADDRESS);
    }

    private void cancelScanTimeout() {
        if (scanTimeout != null) {
            scanTimeout.cancel(false);
            scanTimeout = null;
        }
    }

    /** Answers COMM_LINK_UNINITIALIZED when no reader is connected. */
    private boolean checkConnected(String call) {
        if (!connected) {
            listener.onError(Error.COMM_LINK_UNINITIALIZED, call + ": no reader is connected");
        }
        return connected;
    }

    private void post(Runnable task) {
        worker.execute(guard(task));
    }

    private void postDelayed(Runnable task, long delayMs) {
        worker.schedule(guard(task), delayMs, TimeUnit.MILLISECONDS);
    }

    /** Logs what a listener throws, as the executor would otherwise hide it. */
    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "listener callback failed", e);
            }
        };
    }

    /**
     * Callbacks of the reader. All of them arrive on the controller's own thread.
     */
    public interface BBDeviceControllerListener {

        // Connection and scanning

        void onBTReturnScanResults(List<BluetoothDevice> devices);

        void onBTScanTimeout();

        void onBTScanStopped();

        void onBTConnected(BluetoothDevice device);

        void onBTDisconnected();

        void onBTRequestPairing();

        void onUsbConnected();

        void onUsbDisconnected();

        void onSerialConnected();

        void onSerialDisconnected();

        void onAudioDevicePlugged();

        void onAudioDeviceUnplugged();

        void onNoAudioDeviceDetected();

        void onAudioAutoConfigProgressUpdate(double percentage);

        void onAudioAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings);

        void onAudioAutoConfigError(AudioAutoConfigError autoConfigError);

        void onBarcodeReaderConnected();

        void onBarcodeReaderDisconnected();

        // Device state

        void onError(Error error, String errorMessage);

        void onSessionInitialized();

        void onSessionError(SessionError sessionError, String errorMessage);

        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

        void onBatteryLow(BatteryStatus batteryStatus);

        void onDeviceHere(boolean isHere);

        void onPowerDown();

        void onPowerButtonPressed();

        void onDeviceReset();

        void onEnterStandbyMode();

        // Card reading and EMV

        void onWaitingForCard(CheckCardMode checkCardMode);

        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);

        void onReturnCancelCheckCardResult(boolean isSuccess);

        void onRequestStartEmv();

        void onRequestSelectApplication(ArrayList<String> applications);

        void onRequestSetAmount();

        void onReturnAmount(Hashtable<String, String> data);

        void onReturnAmountConfirmResult(boolean isConfirmed);

        void onRequestFinalConfirm();

        void onRequestOnlineProcess(String tlv);

        void onRequestTerminalTime();

        void onReturnTransactionResult(TransactionResult transactionResult);

        void onReturnBatchData(String tlv);

        void onReturnReversalData(String tlv);

        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);

        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);

        void onReturnEmvReport(String tlv);

        void onReturnEmvReportList(Hashtable<String, String> data);

        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);

        void onReturnPowerOffIccResult(boolean isSuccess);

        void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> data);

        void onReturnNfcDetectCardResult(NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> data);

        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);

        void onReturnVasResult(VASResult result, Hashtable<String, Object> data);

        // PIN, phone number, account and amount entry

        void onRequestPinEntry(PinEntrySource pinEntrySource);

        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> data);

        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> data);

        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);

        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);

        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String phoneNumber);

        void onReturnEnableAccountSelectionResult(boolean isSuccess);

        void onReturnDisableAccountSelectionResult(boolean isSuccess);

        void onReturnAccountSelectionResult(AccountSelectionResult result, int selectedAccountType);

        void onReturnEnableInputAmountResult(boolean isSuccess);

        void onReturnDisableInputAmountResult(boolean isSuccess);

        void onReturnSetPinPadButtonsResult(boolean isSuccess);

        // Display, keypad, lights and sound

        void onRequestDisplayText(DisplayText displayText);

        void onRequestDisplayAsterisk(int num);

        void onRequestClearDisplay();

        void onDeviceDisplayingPrompt();

        void onReturnDisplayPromptResult(DisplayPromptResult displayPromptResult);

        void onRequestKeypadResponse();

        void onReturnFunctionKey(FunctionKey functionKey);

        void onRequestDisplayLEDIndicator(ContactlessStatus contactlessStatus);

        void onRequestProduceAudioTone(ContactlessStatusTone contactlessStatusTone);

        void onReturnControlLEDResult(boolean isSuccess, String message);

        void onReturnBarcode(String barcode);

        // Printing

        void onRequestPrintData(int index, boolean isWhiteSpaceTrimming);

        void onPrintDataCancelled();

        void onPrintDataEnd();

        void onReturnPrintResult(PrintResult printResult);

        void onWaitingReprintOrPrintNext();

        // Terminal settings, AIDs and CAPKs

        void onReturnReadTerminalSettingResult(Hashtable<String, Object> data);

        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);

        void onReturnReadAIDResult(Hashtable<String, Object> data);

        void onReturnUpdateAIDResult(Hashtable<String, TerminalSettingStatus> data);

        void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> data);

        void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> data);

        void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> data);

        void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> data);

        void onReturnCAPKList(List<CAPK> capkList);

        void onReturnCAPKDetail(CAPK capk);

        void onReturnCAPKLocation(String location);

        void onReturnUpdateCAPKResult(boolean isSuccess);

        void onReturnRemoveCAPKResult(boolean isSuccess);
    }

    public enum CheckCardMode {
        SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP,
        MANUAL_PAN_ENTRY, QR_CODE
    }

    public enum CheckCardResult {
        NO_CARD, INSERTED_CARD, NOT_ICC, BAD_SWIPE, MSR, MAG_HEAD_FAIL, USE_ICC_CARD,
        TAP_CARD_DETECTED, MANUAL_PAN_ENTRY, CARD_NOT_SUPPORTED
    }

    public enum TransactionResult {
        APPROVED, DECLINED, TERMINATED, CANCELED, TIMEOUT, CANCELED_OR_TIMEOUT, CAPK_FAIL, NOT_ICC,
        SELECT_APP_FAIL, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS,
        INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, ICC_CARD_REMOVED,
        CARD_BLOCKED, CARD_SCHEME_NOT_MATCHED
    }

    public enum PinEntryResult {
        ENTERED, BYPASS, CANCEL, TIMEOUT, WRONG_PIN_LENGTH, INCORRECT_PIN
    }

    public enum PinEntrySource {
        KEYPAD, PHONE, SMARTPOS
    }

    public enum PhoneEntryResult {
        ENTERED, BYPASS, CANCEL, TIMEOUT, WRONG_LENGTH
    }

    public enum PrintResult {
        SUCCESS, NO_PAPER_OR_COVER_OPENED, WRONG_PRINTER_COMMAND, OVERHEAT, PRINTER_ERROR
    }

    public enum TerminalSettingStatus {
        SUCCESS, LENGTH_INCORRECT, TLV_INCORRECT, TAG_NOT_FOUND, BOOTLOADER_NOT_SUPPORT,
        TAG_NOT_ALLOWED_TO_ACCESS, USER_DEFINED_DATA_NOT_ENALBLED, TAG_NOT_WRITTEN_CORRECTLY,
        INVALID_VALUE
    }

    public enum BatteryStatus {
        LOW, CRITICALLY_LOW
    }

    public enum Error {
        UNKNOWN, CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, COMM_LINK_UNINITIALIZED,
        INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, FAIL_TO_START_BT, BTV4_NOT_SUPPORTED,
        BLUETOOTH_PERMISSION_DENIED, BLUETOOTH_LOCATION_PERMISSION_DENIED, FAIL_TO_START_AUDIO,
        AUDIO_PERMISSION_DENIED, VOLUME_WARNING_NOT_ACCEPTED, USB_DEVICE_NOT_FOUND,
        USB_DEVICE_PERMISSION_DENIED, USB_NOT_SUPPORTED, FAIL_TO_START_SERIAL,
        SERIAL_PERMISSION_DENIED, PCI_ERROR, HARDWARE_NOT_SUPPORTED, CHANNEL_BUFFER_FULL, TAMPER
    }

    /**
     * Reader prompts. The Kotlin listener switches over these without an else branch, so this list
     * must stay exactly the set it handles.
     */
    public enum DisplayText {
        APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, DECLINED, ENTER_AMOUNT,
        ENTER_PIN, INCORRECT_PIN, LAST_PIN_TRY, PIN_OK, PIN_TRY_LIMIT_EXCEEDED, INSERT_CARD,
        INSERT_OR_SWIPE_CARD, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, PRESENT_CARD, PRESENT_CARD_AGAIN,
        MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, NOT_ICC_CARD, NO_EMV_APPS, APPLICATION_EXPIRED,
        CTL_NO_EMV_APPS, CTL_APP_NOT_SUPPORTED, CTL_TRANSACTION_LIMIT_EXCEEDED, CARD_INSERTED,
        CARD_REMOVED, REMOVE_CARD, PLEASE_WAIT, PROCESSING, REFER_TO_YOUR_PAYMENT_DEVICE,
        SELECT_ACCOUNT, TRANSACTION_TERMINATED, TRY_AGAIN, USE_MAG_STRIPE, TIMEOUT, FINAL_CONFIRM,
        SHOW_THANK_YOU
    }

    public enum CurrencyCharacter {
        A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q, R, S, T, U, V, W, X, Y, Z,
        DIRHAM, DOLLAR, EURO, NEW_SHEKEL, POUND, RIYAL, RIYAL_2, RUPEE, WON, YEN, YUAN,
        DOT, SLASH_AND_DOT, SPACE
    }

    public enum TransactionType {
        GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, CASH, REVERSAL, VOID
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    // Types that only appear as callback parameters here.

    public enum AccountSelectionResult { }

    public enum SessionError { }

    public enum AudioAutoConfigError { }

    public enum NfcDetectCardResult { }

    public enum VASResult { }

    public enum DisplayPromptResult { }

    public enum FunctionKey { }

    public enum ContactlessStatus { }

    public enum ContactlessStatusTone { }
}
