/*
 * Converts values between the enums nested in BBDeviceController, which the device SDK uses, and
 * the enums nested in BbposReader. Two methods go from BbposReader types to SDK types for outgoing
 * commands, and the rest go from SDK types to BbposReader types for device callbacks and results.
 * Each method checks for null first and returns null for it. It then switches on the value and
 * assigns the matching constant to a local that starts as null, so any constant without a case
 * yields null rather than an exception. Most cases keep the same constant name, but a few rename a
 * value or fold several values into one. There are no fields, so the methods share no state and
 * can be called in any order.
 */
package com.stripe.bbpos.bbdevice001;

import com.stripe.bbpos.bbdevice.BBDeviceController;

/**
 * Holds only static methods and no fields, so each conversion depends only on its argument and
 * calls need no setup or ordering.
 */
final class DeviceEnumMapper {

    /**
     * Maps card read modes from the SDK to BbposReader. All nine cases keep the same constant
     * name, so for example SWIPE_OR_TAP becomes BbposReader SWIPE_OR_TAP.
     */
    static BbposReader.CardReadMode toInternalCheckCardMode(BBDeviceController.CheckCardMode mode) {
        if (mode == null) return null;
        // Starting at null makes an SDK mode with no case fall out of the switch and return null.
        // This means a constant added to the SDK enum compiles without error here but converts to
        // null.
        BbposReader.CardReadMode result = null;
        switch (mode) {
            case INSERT: result = BbposReader.CardReadMode.INSERT; break;
            case SWIPE: result = BbposReader.CardReadMode.SWIPE; break;
            case SWIPE_OR_INSERT: result = BbposReader.CardReadMode.SWIPE_OR_INSERT; break;
            case TAP: result = BbposReader.CardReadMode.TAP; break;
            case SWIPE_OR_TAP: result = BbposReader.CardReadMode.SWIPE_OR_TAP; break;
            case INSERT_OR_TAP: result = BbposReader.CardReadMode.INSERT_OR_TAP; break;
            case SWIPE_OR_INSERT_OR_TAP: result = BbposReader.CardReadMode.SWIPE_OR_INSERT_OR_TAP; break;
            case MANUAL_PAN_ENTRY: result = BbposReader.CardReadMode.MANUAL_PAN_ENTRY; break;
            case QR_CODE: result = BbposReader.CardReadMode.QR_CODE; break;
        };
        return result;
    }

    /**
     * Does the reverse of toInternalCheckCardMode for the same nine modes. Any of them survives a
     * round trip unchanged: INSERT_OR_TAP goes to the SDK INSERT_OR_TAP and back to BbposReader
     * INSERT_OR_TAP.
     */
    static BBDeviceController.CheckCardMode toSdkCheckCardMode(BbposReader.CardReadMode mode) {
        if (mode == null) return null;
        // A BbposReader mode with no case below leaves this null, so the SDK receives null and not
        // a default mode.
        BBDeviceController.CheckCardMode result = null;
        switch (mode) {
            case INSERT: result = BBDeviceController.CheckCardMode.INSERT; break;
            case SWIPE: result = BBDeviceController.CheckCardMode.SWIPE; break;
            case SWIPE_OR_INSERT: result = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT; break;
            case TAP: result = BBDeviceController.CheckCardMode.TAP; break;
            case SWIPE_OR_TAP: result = BBDeviceController.CheckCardMode.SWIPE_OR_TAP; break;
            case INSERT_OR_TAP: result = BBDeviceController.CheckCardMode.INSERT_OR_TAP; break;
            case SWIPE_OR_INSERT_OR_TAP: result = BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP; break;
            case MANUAL_PAN_ENTRY: result = BBDeviceController.CheckCardMode.MANUAL_PAN_ENTRY; break;
            case QR_CODE: result = BBDeviceController.CheckCardMode.QR_CODE; break;
        };

        return result;
    }

    /**
     * Converts glyph codes to SDK currency characters one element at a time, keeping length and
     * order, so index i of the result always comes from index i of the input. For example,
     * [DOLLAR, DOT] becomes [DOLLAR, DOT] and [EURO, SPACE, A] becomes [EURO, SPACE, A]. A null
     * array returns null. An empty array gives an empty array of length zero, not null.
     */
    static BBDeviceController.CurrencyCharacter[] toSdkCurrencyCharacters(BbposReader.GlyphCode[] characters) {
        if (characters == null)
            return null;

        // The output array is allocated at full size before the loop, so a glyph without a case
        // partway through can drop it and return null from inside the switch.
        BBDeviceController.CurrencyCharacter[] newCharacters = new BBDeviceController.CurrencyCharacter[characters.length];

        // The loop has no early exit other than the default branch. A mapped array of n glyphs
        // therefore makes exactly n switch evaluations.
        for (int i = 0; i < characters.length; i++) {
            // Each element must be non-null, because a switch on a null enum reference throws
            // NullPointerException. The null check above covers only the array reference.
            switch (characters[i]) {
                // The cases are not in alphabetical order. Each glyph still maps to the SDK
                // constant of the same name, so order does not change the result.
                case A:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.A;
                    break;
                case B:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.B;
                    break;
                case DIRHAM:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.DIRHAM;
                    break;
                case DOLLAR:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.DOLLAR;
                    break;
                case DOT:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.DOT;
                    break;
                case D:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.D;
                    break;
                case C:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.C;
                    break;
                case F:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.F;
                    break;
                case EURO:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.EURO;
                    break;
                case E:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.E;
                    break;
                case H:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.H;
                    break;
                case G:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.G;
                    break;
                case J:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.J;
                    break;
                case I:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.I;
                    break;
                case L:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.L;
                    break;
                case K:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.K;
                    break;
                case N:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.N;
                    break;
                case M:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.M;
                    break;
                case POUND:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.POUND;
                    break;
                case P:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.P;
                    break;
                case RIYAL:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.RIYAL;
                    break;
                case Q:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.Q;
                    break;
                case RIYAL_2:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.RIYAL_2;
                    break;
                case R:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.R;
                    break;
                case RUPEE:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.RUPEE;
                    break;
                case SLASH_AND_DOT:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.SLASH_AND_DOT;
                    break;
                case S:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.S;
                    break;
                case T:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.T;
                    break;
                case SPACE:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.SPACE;
                    break;
                case WON:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.WON;
                    break;
                case W:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.W;
                    break;
                case V:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.V;
                    break;
                case YEN:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.YEN;
                    break;
                case U:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.U;
                    break;
                case YUAN:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.YUAN;
                    break;
                case X:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.X;
                    break;
                case Z:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.Z;
                    break;
                case Y:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.Y;
                    break;
                case NEW_SHEKEL:
                    newCharacters[i] = BBDeviceController.CurrencyCharacter.NEW_SHEKEL;
                    break;
                // This branch catches every GlyphCode constant without a case above. Slots filled
                // before it are thrown away, and the caller gets only null with no sign of which
                // index failed. For example, [A, B, X] converts fully, while an array holding an
                // unlisted glyph at index 1 returns null even though index 0 was already filled.
                default:
                    return null; // any unmapped character invalidates the whole array
            }
        }

        // This point is reached only when every element hit a named case, so no slot of the
        // returned array is left null.
        return newCharacters;
    }

    /**
     * Maps BbposReader transaction types to SDK types, one to one by name for the ten listed
     * constants. A type with no case leaves result null, which is then passed back to the caller.
     */
    static BBDeviceController.TransactionType toSdkTransactionType(BbposReader.InternalTransactionType type) {
        if (type == null) return null;
        BBDeviceController.TransactionType result = null;
        switch (type) {
            case PAYMENT: result = BBDeviceController.TransactionType.PAYMENT; break;
            case CASHBACK: result = BBDeviceController.TransactionType.CASHBACK; break;
            case GOODS: result = BBDeviceController.TransactionType.GOODS; break;
            case INQUIRY: result = BBDeviceController.TransactionType.INQUIRY; break;
            case REFUND: result = BBDeviceController.TransactionType.REFUND; break;
            case CASH: result = BBDeviceController.TransactionType.CASH; break;
            case REVERSAL: result = BBDeviceController.TransactionType.REVERSAL; break;
            case SERVICES: result = BBDeviceController.TransactionType.SERVICES; break;
            case TRANSFER: result = BBDeviceController.TransactionType.TRANSFER; break;
            case VOID: result = BBDeviceController.TransactionType.VOID; break;

        };
        return result;
    }

    /**
     * Maps the two BbposReader EMV options to the SDK constants of the same name.
     * START_WITH_FORCE_ONLINE stays START_WITH_FORCE_ONLINE, and any option without a case gives
     * null.
     */
    static BBDeviceController.EmvOption toSdkEmvOption(BbposReader.InternalEmvOption option) {
        if (option == null) return null;
        BBDeviceController.EmvOption result = null;
        switch (option) {
            case START: result = BBDeviceController.EmvOption.START; break;
            case START_WITH_FORCE_ONLINE: result = BBDeviceController.EmvOption.START_WITH_FORCE_ONLINE; break;
        }
        return result;
    }

    /**
     * Turns the SDK result of a card check into BbposReader's card detection state. Nine of the
     * ten cases keep their constant name.
     */
    static BbposReader.CardDetectState toInternalCheckCardResult(BBDeviceController.CheckCardResult result) {
        if (result == null) return null;
        BbposReader.CardDetectState cardDetectState = null;
        switch (result) {
            case BAD_SWIPE: cardDetectState = BbposReader.CardDetectState.BAD_SWIPE; break;
            case INSERTED_CARD: cardDetectState = BbposReader.CardDetectState.INSERTED_CARD; break;
            case MAG_HEAD_FAIL: cardDetectState = BbposReader.CardDetectState.MAG_HEAD_FAIL; break;
            // This is the only renamed case here. The SDK constant MSR becomes the BbposReader
            // constant MCR, so code that compares the converted value must test for MCR.
            case MSR: cardDetectState = BbposReader.CardDetectState.MCR; break;
            case NO_CARD: cardDetectState = BbposReader.CardDetectState.NO_CARD; break;
            case NOT_ICC: cardDetectState = BbposReader.CardDetectState.NOT_ICC; break;
            case TAP_CARD_DETECTED: cardDetectState = BbposReader.CardDetectState.TAP_CARD_DETECTED; break;
            case USE_ICC_CARD: cardDetectState = BbposReader.CardDetectState.USE_ICC_CARD; break;
            case MANUAL_PAN_ENTRY: cardDetectState = BbposReader.CardDetectState.MANUAL_PAN_ENTRY; break;
            case CARD_NOT_SUPPORTED: cardDetectState = BbposReader.CardDetectState.CARD_NOT_SUPPORTED; break;
        }
        return cardDetectState;
    }

    /**
     * Maps SDK transaction results to BbposReader EMV results one to one by name. CANCELED,
     * TIMEOUT and CANCELED_OR_TIMEOUT each keep their own constant and are not merged, so callers
     * can still tell a cancel from a timeout when the SDK reports them separately.
     */
    static BbposReader.EmvResult toInternalTransactionResult(BBDeviceController.TransactionResult result) {
        if (result == null) return null;
        BbposReader.EmvResult emvResult = null;

        switch (result) {
            case APPLICATION_BLOCKED: emvResult = BbposReader.EmvResult.APPLICATION_BLOCKED; break;
            case APPROVED: emvResult = BbposReader.EmvResult.APPROVED; break;
            case CANCELED_OR_TIMEOUT: emvResult = BbposReader.EmvResult.CANCELED_OR_TIMEOUT; break;
            case CAPK_FAIL: emvResult = BbposReader.EmvResult.CAPK_FAIL; break;
            case CARD_BLOCKED: emvResult = BbposReader.EmvResult.CARD_BLOCKED; break;
            case CARD_NOT_SUPPORTED: emvResult = BbposReader.EmvResult.CARD_NOT_SUPPORTED; break;
            case CONDITION_NOT_SATISFIED: emvResult = BbposReader.EmvResult.CONDITION_NOT_SATISFIED; break;
            case DECLINED: emvResult = BbposReader.EmvResult.DECLINED; break;
            case DEVICE_ERROR: emvResult = BbposReader.EmvResult.DEVICE_ERROR; break;
            case ICC_CARD_REMOVED: emvResult = BbposReader.EmvResult.ICC_CARD_REMOVED; break;
            case INVALID_ICC_DATA: emvResult = BbposReader.EmvResult.INVALID_ICC_DATA; break;
            case MISSING_MANDATORY_DATA: emvResult = BbposReader.EmvResult.MISSING_MANDATORY_DATA; break;
            case NOT_ICC: emvResult = BbposReader.EmvResult.NOT_ICC; break;
            case NO_EMV_APPS: emvResult = BbposReader.EmvResult.NO_EMV_APPS; break;
            case SELECT_APP_FAIL: emvResult = BbposReader.EmvResult.SELECT_APP_FAIL; break;
            case TERMINATED: emvResult = BbposReader.EmvResult.TERMINATED; break;
            // These two cases are laid out over several lines but behave like the one-line cases
            // above. Each assigns one constant and breaks.
            case CANCELED:
                emvResult = BbposReader.EmvResult.CANCELED;
                break;
            case TIMEOUT:
                emvResult = BbposReader.EmvResult.TIMEOUT;
                break;
        }

        return emvResult;
    }

    /**
     * Maps SDK PIN entry results to BbposReader results of the same name. Any SDK result without a
     * case gives null.
     */
    static BbposReader.InternalPinEntryResult toInternalPinEntryResult(BBDeviceController.PinEntryResult result) {
        if (result == null) return null;
        BbposReader.InternalPinEntryResult pinEntryResult = null;

        switch (result) {
            case BYPASS:
                pinEntryResult = BbposReader.InternalPinEntryResult.BYPASS;
                break;
            case CANCEL: pinEntryResult = BbposReader.InternalPinEntryResult.CANCEL;
                break;
            case ENTERED: pinEntryResult = BbposReader.InternalPinEntryResult.ENTERED;
                break;
            case INCORRECT_PIN: pinEntryResult = BbposReader.InternalPinEntryResult.INCORRECT_PIN;
                break;
            case TIMEOUT: pinEntryResult = BbposReader.InternalPinEntryResult.TIMEOUT;
                break;
            // This last case has no break. Nothing follows it inside the switch, so control simply
            // leaves the switch with WRONG_PIN_LENGTH assigned. A case added after it would need a
            // break put here first, or WRONG_PIN_LENGTH would fall through and be overwritten.
            case WRONG_PIN_LENGTH: pinEntryResult = BbposReader.InternalPinEntryResult.WRONG_PIN_LENGTH;
        }

        return pinEntryResult;
    }

    /**
     * Maps the five SDK print results to BbposReader print results with the same names. For
     * example, OVERHEAT stays OVERHEAT, and a print result without a case gives null.
     */
    static BbposReader.InternalPrintResult toInternalPrintResult(BBDeviceController.PrintResult result) {
        if (result == null) return null;
        BbposReader.InternalPrintResult printResult = null;

        switch (result) {
            case NO_PAPER_OR_COVER_OPENED: printResult = BbposReader.InternalPrintResult.NO_PAPER_OR_COVER_OPENED; break;
            case OVERHEAT: printResult = BbposReader.InternalPrintResult.OVERHEAT; break;
            case PRINTER_ERROR: printResult = BbposReader.InternalPrintResult.PRINTER_ERROR; break;
            case SUCCESS: printResult = BbposReader.InternalPrintResult.SUCCESS; break;
            case WRONG_PRINTER_COMMAND: printResult = BbposReader.InternalPrintResult.WRONG_PRINTER_COMMAND; break;
        }

        return printResult;
    }

    /**
     * Maps SDK terminal setting statuses to BbposReader statuses. Three of them are renamed:
     * LENGTH_INCORRECT becomes INVALID_LENGTH, TLV_INCORRECT becomes INVALID_TLV_FORMAT, and
     * BOOTLOADER_NOT_SUPPORT becomes BOOTLOADER_NOT_SUPPORTED.
     */
    static BbposReader.InternalTerminalSettingStatus toInternalTerminalSettingStatus(BBDeviceController.TerminalSettingStatus status) {
        if (status == null) return null;
        BbposReader.InternalTerminalSettingStatus newStatus = null;

        switch (status) {
            case LENGTH_INCORRECT: newStatus = BbposReader.InternalTerminalSettingStatus.INVALID_LENGTH; break;
            case SUCCESS: newStatus = BbposReader.InternalTerminalSettingStatus.SUCCESS; break;
            case TAG_NOT_FOUND: newStatus = BbposReader.InternalTerminalSettingStatus.TAG_NOT_FOUND; break;
            case TLV_INCORRECT: newStatus = BbposReader.InternalTerminalSettingStatus.INVALID_TLV_FORMAT; break;
            case BOOTLOADER_NOT_SUPPORT: newStatus = BbposReader.InternalTerminalSettingStatus.BOOTLOADER_NOT_SUPPORTED; break;
            case TAG_NOT_ALLOWED_TO_ACCESS: newStatus = BbposReader.InternalTerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS; break;
            // The constant name is spelled the same on both sides. Renaming either enum constant
            // requires changing this line as well.
            case USER_DEFINED_DATA_NOT_ENALBLED: newStatus = BbposReader.InternalTerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED; break;
            case TAG_NOT_WRITTEN_CORRECTLY: newStatus = BbposReader.InternalTerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY; break;
            case INVALID_VALUE: newStatus = BbposReader.InternalTerminalSettingStatus.INVALID_VALUE; break;
        }

        return newStatus;
    }

    /**
     * Maps the three SDK PIN entry sources, KEYPAD, PHONE and SMARTPOS, to the BbposReader
     * constants of the same name. Any other source gives null.
     */
    static BbposReader.InternalPinEntrySource toInternalPinEntrySource(BBDeviceController.PinEntrySource source) {
        if (source == null) return null;
        BbposReader.InternalPinEntrySource pinEntrySource = null;

        switch (source) {
            case KEYPAD: pinEntrySource = BbposReader.InternalPinEntrySource.KEYPAD; break;
            case PHONE: pinEntrySource = BbposReader.InternalPinEntrySource.PHONE; break;
            case SMARTPOS: pinEntrySource = BbposReader.InternalPinEntrySource.SMARTPOS; break;
        }

        return pinEntrySource;
    }

    /**
     * Mirrors toInternalPinEntryResult for phone number entry. There is no INCORRECT_PIN
     * counterpart, and the length failure is called WRONG_LENGTH on both sides.
     */
    static BbposReader.InternalPhoneEntryResult toInternalPhoneEntryResult(BBDeviceController.PhoneEntryResult result) {
        if (result == null) return null;
        BbposReader.InternalPhoneEntryResult phoneEntryResult = null;

        switch (result) {
            case BYPASS:
                phoneEntryResult = BbposReader.InternalPhoneEntryResult.BYPASS;
                break;
            case CANCEL: phoneEntryResult = BbposReader.InternalPhoneEntryResult.CANCEL;
                break;
            case ENTERED: phoneEntryResult = BbposReader.InternalPhoneEntryResult.ENTERED;
                break;
            case TIMEOUT: phoneEntryResult = BbposReader.InternalPhoneEntryResult.TIMEOUT;
                break;
            // As in the PIN mapping, this final case has no break. It works only because it is
            // last, so any new case placed after it needs a break added here.
            case WRONG_LENGTH: phoneEntryResult = BbposReader.InternalPhoneEntryResult.WRONG_LENGTH;
        }

        return phoneEntryResult;
    }

    /**
     * Maps SDK display prompts to BbposReader display messages. Most names carry over unchanged,
     * but the two card presentation prompts are renamed. A prompt without a case gives null, so a
     * caller has nothing to show for it.
     */
    static BbposReader.DisplayMessage toInternalDisplayText(BBDeviceController.DisplayText text) {
        if (text == null) return null;
        BbposReader.DisplayMessage displayMessage = null;

        switch (text) {
            case APPROVED: displayMessage = BbposReader.DisplayMessage.APPROVED; break;
            case APPROVED_PLEASE_SIGN: displayMessage = BbposReader.DisplayMessage.APPROVED_PLEASE_SIGN; break;
            case AUTHORISING: displayMessage = BbposReader.DisplayMessage.AUTHORISING; break;
            case CALL_YOUR_BANK: displayMessage = BbposReader.DisplayMessage.CALL_YOUR_BANK; break;
            case DECLINED: displayMessage = BbposReader.DisplayMessage.DECLINED; break;
            case ENTER_AMOUNT: displayMessage = BbposReader.DisplayMessage.ENTER_AMOUNT; break;
            case ENTER_PIN: displayMessage = BbposReader.DisplayMessage.ENTER_PIN; break;
            case INCORRECT_PIN: displayMessage = BbposReader.DisplayMessage.INCORRECT_PIN; break;
            case INSERT_CARD: displayMessage = BbposReader.DisplayMessage.INSERT_CARD; break;
            case INSERT_OR_SWIPE_CARD: displayMessage = BbposReader.DisplayMessage.INSERT_OR_SWIPE_CARD; break;
            case INSERT_SWIPE_OR_TRY_ANOTHER_CARD: displayMessage = BbposReader.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD; break;
            // The SDK prompt PRESENT_CARD becomes INSERT_OR_TAP_CARD. BbposReader code therefore
            // never receives a constant named PRESENT_CARD from this method.
            case PRESENT_CARD: displayMessage = BbposReader.DisplayMessage.INSERT_OR_TAP_CARD; break;
            case LAST_PIN_TRY: displayMessage = BbposReader.DisplayMessage.LAST_PIN_TRY; break;
            case MULTIPLE_CARDS_DETECTED: displayMessage = BbposReader.DisplayMessage.MULTIPLE_CARDS_DETECTED; break;
            case NOT_ACCEPTED: displayMessage = BbposReader.DisplayMessage.NOT_ACCEPTED; break;
            case PIN_OK: displayMessage = BbposReader.DisplayMessage.PIN_OK; break;
            case PLEASE_WAIT: displayMessage = BbposReader.DisplayMessage.PLEASE_WAIT; break;
            case PROCESSING: displayMessage = BbposReader.DisplayMessage.PROCESSING; break;
            case REFER_TO_YOUR_PAYMENT_DEVICE: displayMessage = BbposReader.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE; break;
            case REMOVE_CARD: displayMessage = BbposReader.DisplayMessage.REMOVE_CARD; break;
            case SELECT_ACCOUNT: displayMessage = BbposReader.DisplayMessage.SELECT_ACCOUNT; break;
            // The SDK prompt PRESENT_CARD_AGAIN becomes TAP_CARD_AGAIN. This keeps the same
            // renaming pattern as the PRESENT_CARD case above.
            case PRESENT_CARD_AGAIN: displayMessage = BbposReader.DisplayMessage.TAP_CARD_AGAIN; break;
            case TRANSACTION_TERMINATED: displayMessage = BbposReader.DisplayMessage.TRANSACTION_TERMINATED; break;
            case TRY_AGAIN: displayMessage = BbposReader.DisplayMessage.TRY_AGAIN; break;
            case USE_MAG_STRIPE: displayMessage = BbposReader.DisplayMessage.USE_MAG_STRIPE; break;
            case TIMEOUT: displayMessage = BbposReader.DisplayMessage.TIMEOUT; break;
            case APPLICATION_EXPIRED: displayMessage = BbposReader.DisplayMessage.APPLICATION_EXPIRED; break;
            case FINAL_CONFIRM: displayMessage = BbposReader.DisplayMessage.FINAL_CONFIRM; break;
            case SHOW_THANK_YOU: displayMessage = BbposReader.DisplayMessage.SHOW_THANK_YOU; break;
            case PIN_TRY_LIMIT_EXCEEDED: displayMessage = BbposReader.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED; break;
        }

        return displayMessage;
    }

    /**
     * Only CRITICALLY_LOW and LOW have cases. Null and every other SDK battery status both return
     * null, so a null result here cannot tell a missing status from an unlisted one.
     */
    static BbposReader.BatteryLevel toInternalBatteryStatus(BBDeviceController.BatteryStatus status) {
        if (status == null) return null;
        BbposReader.BatteryLevel batteryLevel = null;

        switch (status) {
            case CRITICALLY_LOW: batteryLevel = BbposReader.BatteryLevel.CRITICALLY_LOW; break;
            case LOW: batteryLevel = BbposReader.BatteryLevel.LOW; break;
        }

        return batteryLevel;
    }

    /**
     * Maps SDK errors to BbposReader error codes. Several of them are renamed or merged, so the
     * mapping cannot always be reversed.
     */
    static BbposReader.ErrorCode toInternalError(BBDeviceController.Error e) {
        if (e == null) return null;
        BbposReader.ErrorCode errorCode = null;

        switch (e) {
            case BTV4_NOT_SUPPORTED: errorCode = BbposReader.ErrorCode.BTV4_NOT_SUPPORTED; break;
            // CASHBACK_NOT_SUPPORTED is folded into INPUT_INVALID. Together with the three INPUT_
            // cases below, four SDK errors end up as one code, so BbposReader code cannot tell a
            // cashback rejection from a malformed or out-of-range input.
            case CASHBACK_NOT_SUPPORTED: errorCode = BbposReader.ErrorCode.INPUT_INVALID; break;
            case CMD_NOT_AVAILABLE: errorCode = BbposReader.ErrorCode.CMD_NOT_AVAILABLE; break;
            case COMM_ERROR: errorCode = BbposReader.ErrorCode.COMM_ERROR; break;
            case COMM_LINK_UNINITIALIZED: errorCode = BbposReader.ErrorCode.COMM_LINK_UNINITIALIZED; break;
            case CRC_ERROR: errorCode = BbposReader.ErrorCode.CRC_ERROR; break;
            case DEVICE_BUSY: errorCode = BbposReader.ErrorCode.DEVICE_BUSY; break;
            case FAIL_TO_START_AUDIO: errorCode = BbposReader.ErrorCode.FAIL_TO_START_AUDIO; break;
            // The SDK error FAIL_TO_START_BT becomes the BbposReader code FAIL_TO_START_BTV2. This
            // is different from BTV4_NOT_SUPPORTED, which keeps its name.
            case FAIL_TO_START_BT: errorCode = BbposReader.ErrorCode.FAIL_TO_START_BTV2; break;
            case FAIL_TO_START_SERIAL: errorCode = BbposReader.ErrorCode.FAIL_TO_START_SERIAL; break;
            case INPUT_INVALID: errorCode = BbposReader.ErrorCode.INPUT_INVALID; break;
            // INPUT_INVALID_FORMAT and INPUT_OUT_OF_RANGE both become INPUT_INVALID. For example,
            // an out-of-range amount and a badly formatted one produce the same BbposReader code.
            case INPUT_INVALID_FORMAT: errorCode = BbposReader.ErrorCode.INPUT_INVALID; break;
            case INPUT_OUT_OF_RANGE: errorCode = BbposReader.ErrorCode.INPUT_INVALID; break;
            // The words CONNECTION_MODE become just MODE in the BbposReader constant name.
            case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE: errorCode = BbposReader.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE; break;
            case TIMEOUT: errorCode = BbposReader.ErrorCode.TIMEOUT; break;
            case UNKNOWN: errorCode = BbposReader.ErrorCode.UNKNOWN; break;
        }

        // This returns null for null input and for any SDK error without a case above, such as a
        // constant added to the SDK enum later.
        return errorCode;
    }
}
