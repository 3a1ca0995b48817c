package com.stripe.bbpos.bbdevice001;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base for a reader driven by the BBDevice SDK. It owns this package's own enums, so the rest of
 * the package never exposes SDK types, and declares one handler method for every SDK event that
 * ControllerEventForwarder passes on. Enum values arrive already mapped by DeviceEnumMapper and
 * may be null when the SDK reports a constant the mapper does not list.
 */
abstract class BbposReader {

    /**
     * Read by ControllerEventForwarder when a Bluetooth connection is reported, to check for BLE
     * support, so it must be set before connecting.
     */
    Context context;

    /**
     * Ways a card may be presented. DeviceEnumMapper and ResultMapper both map all nine in each
     * direction.
     */
    enum CardReadMode {
        /**
         * Combined modes name their interfaces in swipe, insert, tap order. MANUAL_PAN_ENTRY and
         * QR_CODE stand alone.
         */
        INSERT,
        SWIPE,
        SWIPE_OR_INSERT,
        TAP,
        SWIPE_OR_TAP,
        INSERT_OR_TAP,
        SWIPE_OR_INSERT_OR_TAP,
        MANUAL_PAN_ENTRY,
        QR_CODE
    }

    /**
     * Characters the reader can show for a currency symbol. There is no O; the letters are only
     * those the SDK offers.
     */
    enum GlyphCode {
        A,
        B,
        C,
        D,
        E,
        F,
        G,
        H,
        I,
        J,
        K,
        L,
        M,
        N,
        P,
        Q,
        R,
        S,
        T,
        U,
        V,
        W,
        X,
        Y,
        Z,
        DIRHAM,
        DOLLAR,
        DOT,
        EURO,
        NEW_SHEKEL,
        POUND,
        RIYAL,
        RIYAL_2,
        RUPEE,
        SLASH_AND_DOT,
        SPACE,
        WON,
        YEN,
        YUAN
    }

    /**
     * Package-side transaction types, kept so that no SDK type leaks out of the package.
     */
    enum InternalTransactionType {
        PAYMENT,
        CASHBACK,
        GOODS,
        INQUIRY,
        REFUND,
        CASH,
        REVERSAL,
        SERVICES,
        TRANSFER,
        VOID
    }

    /**
     * How an EMV transaction is started; this is the package's own counterpart of the SDK option.
     */
    enum InternalEmvOption {
        START,
        START_WITH_FORCE_ONLINE
    }

    /**
     * Outcome of a card check. MCR is the magnetic stripe read, named MSR on the SDK side.
     */
    enum CardDetectState {
        NO_CARD,
        INSERTED_CARD,
        NOT_ICC,
        BAD_SWIPE,
        MCR,
        MAG_HEAD_FAIL,
        USE_ICC_CARD,
        TAP_CARD_DETECTED,
        /**
         * Same name as CardReadMode.MANUAL_PAN_ENTRY, but a distinct constant of another type. The
         * two cannot be compared or swapped.
         */
        MANUAL_PAN_ENTRY,
        CARD_NOT_SUPPORTED
    }

    /**
     * Final EMV transaction outcome. CANCELED_OR_TIMEOUT is kept apart from CANCELED and TIMEOUT.
     */
    enum EmvResult {
        APPROVED,
        DECLINED,
        TERMINATED,
        CANCELED_OR_TIMEOUT,
        CANCELED,
        TIMEOUT,
        CAPK_FAIL,
        /**
         * Same name as CardDetectState.CARD_NOT_SUPPORTED, but a distinct constant of another
         * type.
         */
        CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA,
        CARD_BLOCKED,
        APPLICATION_BLOCKED,
        NO_EMV_APPS,
        INVALID_ICC_DATA,
        /**
         * Same name as CardDetectState.NOT_ICC, but a distinct constant of another type.
         */
        NOT_ICC,
        ICC_CARD_REMOVED,
        DEVICE_ERROR,
        CONDITION_NOT_SATISFIED,
        SELECT_APP_FAIL
    }

    /**
     * Outcome of PIN entry, passed to pinEntryResult together with its data.
     */
    enum InternalPinEntryResult {
        ENTERED,
        BYPASS,
        CANCEL,
        TIMEOUT,
        INCORRECT_PIN,
        WRONG_PIN_LENGTH
    }

    enum InternalPrintResult {
        SUCCESS,
        NO_PAPER_OR_COVER_OPENED,
        OVERHEAT,
        PRINTER_ERROR,
        WRONG_PRINTER_COMMAND
    }

    /**
     * Result of a terminal setting update. USER_DEFINED_DATA_NOT_ENALBLED keeps the SDK's
     * spelling, because both mappers pair it by that name.
     */
    enum InternalTerminalSettingStatus {
        SUCCESS,
        INVALID_LENGTH,
        INVALID_TLV_FORMAT,
        INVALID_VALUE,
        TAG_NOT_FOUND,
        TAG_NOT_ALLOWED_TO_ACCESS,
        TAG_NOT_WRITTEN_CORRECTLY,
        BOOTLOADER_NOT_SUPPORTED,
        USER_DEFINED_DATA_NOT_ENALBLED
    }

    enum InternalPinEntrySource {
        KEYPAD,
        PHONE,
        SMARTPOS
    }

    /**
     * Outcome of phone number entry, passed to phoneNumberResult together with the number.
     */
    enum InternalPhoneEntryResult {
        ENTERED,
        BYPASS,
        CANCEL,
        TIMEOUT,
        WRONG_LENGTH
    }

    /**
     * Prompts the reader asks to show. The set is the union of what the SDK and the swipe library
     * can request.
     */
    enum DisplayMessage {
        AMOUNT,
        AMOUNT_OK_OR_NOT,
        APPLICATION_EXPIRED,
        APPROVED,
        APPROVED_PLEASE_SIGN,
        AUTHORISING,
        CALL_YOUR_BANK,
        CANCEL_OR_ENTER,
        CAPK_LOADING_FAILED,
        CARD_ERROR,
        DECLINED,
        ENTER_AMOUNT,
        ENTER_PIN,
        FINAL_CONFIRM,
        INCORRECT_PIN,
        INSERT_CARD,
        INSERT_OR_SWIPE_CARD,
        INSERT_OR_TAP_CARD,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
        LAST_PIN_TRY,
        MULTIPLE_CARDS_DETECTED,
        NOT_ACCEPTED,
        ONLINE_REQUIRED,
        PIN_OK,
        PIN_TRY_LIMIT_EXCEEDED,
        PLEASE_WAIT,
        PRESENT_ONLY_ONE_CARD,
        PROCESSING,
        PROCESSING_ERROR,
        REFER_TO_YOUR_PAYMENT_DEVICE,
        REMOVE_CARD,
        SELECT_ACCOUNT,
        SHOW_THANK_YOU,
        TAP_CARD_AGAIN,
        TIMEOUT,
        TRANSACTION_TERMINATED,
        TRY_AGAIN,
        TRY_ANOTHER_INTERFACE,
        USE_CHIP_READER,
        USE_MAG_STRIPE,
        WELCOME
    }

    /**
     * Only the two warning levels exist. onBatteryLow receives one of them, or null for an SDK
     * constant the mapper does not list.
     */
    enum BatteryLevel {
        LOW,
        CRITICALLY_LOW
    }

    /**
     * Reader errors. Several SDK input errors collapse into INPUT_INVALID.
     */
    enum ErrorCode {
        UNKNOWN,
        TIMEOUT,
        INPUT_INVALID,
        CMD_NOT_AVAILABLE,
        DEVICE_BUSY,
        COMM_ERROR,
        COMM_LINK_UNINITIALIZED,
        CRC_ERROR,
        FAIL_TO_START_AUDIO,
        FAIL_TO_START_BTV2,
        FAIL_TO_START_SERIAL,
        BTV4_NOT_SUPPORTED,
        INVALID_FUNCTION_IN_CURRENT_MODE,
        VOLUME_WARNING_NOT_ACCEPTED
    }

    enum InterruptReason {
        INTERRUPTED,
        PHONE_NOT_SUPPORTED
    }

    // Connection

    /**
     * Connects over classic Bluetooth. Also used for dual-mode and unknown device types.
     */
    abstract void connectBluetoothDevice(BluetoothDevice device);

    /**
     * Connects over Bluetooth Low Energy; only used for LE-only devices.
     */
    abstract void connectBleDevice(BluetoothDevice device);

    // Device state

    abstract void handleError(ErrorCode errorCode, String errorMessage);

    abstract void handleStandbyMode();

    abstract void onBatteryLow(BatteryLevel batteryLevel);

    abstract void handleDeviceReset();

    abstract void handlePowerDown();

    abstract void handlePowerButtonPressed();

    abstract void handleDeviceInfo(Hashtable<String, String> deviceInfo);

    /**
     * status may be null. A Java switch on a null enum throws NullPointerException, so
     * implementations test for null first.
     */
    abstract void terminalSettingResult(InternalTerminalSettingStatus status);

    // Card detection

    abstract void waitingForCard(CardReadMode mode);

    /**
     * decodeData arrives in the same event as the state. state may be null, and a switch on it
     * would then throw.
     */
    abstract void checkCardResult(CardDetectState state, Hashtable<String, String> decodeData);

    abstract void handleCancelCheckCardResult(boolean isSuccess);

    // Amount entry

    abstract void handleSetAmount();

    abstract void handleAmount(Hashtable<String, String> data);

    abstract void handleAmountConfirmResult(boolean isConfirmed);

    abstract void handleEnableInputAmountResult(boolean isSuccess);

    abstract void handleDisableInputAmountResult(boolean isSuccess);

    // EMV transaction

    /**
     * Asks for one of the candidate applications to be chosen. The SDK-initiated request always
     * passes false for the flag.
     */
    abstract void selectApplication(ArrayList<String> applications, boolean flag);

    abstract void handleTerminalTime();

    abstract void handleOnlineProcess(String tlv);

    abstract void handleFinalConfirm();

    abstract void handleBatchData(String tlv);

    abstract void handleReversalData(String tlv);

    /**
     * CANCELED_OR_TIMEOUT can arrive instead of CANCELED or TIMEOUT, so an implementation handles
     * all three. result may also be null.
     */
    abstract void transactionResult(EmvResult result);

    abstract void handleEmvCardDataResult(boolean isSuccess, String tlv);

    abstract void handleEmvCardNumber(boolean isSuccess, String cardNumber);

    // PIN, phone number and encryption

    abstract void onPinEntrySource(InternalPinEntrySource source);

    /**
     * result may be null. data comes from the same event whatever the result is.
     */
    abstract void pinEntryResult(InternalPinEntryResult result, Hashtable<String, String> data);

    abstract void phoneNumberResult(InternalPhoneEntryResult result, String phoneNumber);

    abstract void handleEncryptPinResult(boolean isSuccess, Hashtable<String, String> data);

    abstract void handleEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);

    // Display

    abstract void onDisplayText(DisplayMessage message);

    abstract void handleClearDisplay();

    // Printing

    abstract void requestPrintData(int index, boolean isWhiteSpaceTrimming);

    abstract void printResult(InternalPrintResult result);

    abstract void handlePrintDataCancelled();

    abstract void handlePrintDataEnd();
}
