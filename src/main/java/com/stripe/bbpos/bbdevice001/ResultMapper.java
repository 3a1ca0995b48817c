/*
 * Translates values between the reader layer's own types, nested in BbposReader plus CapkInfo, and
 * the EMV swipe controller's types, with one static method per pair of types and no shared state
 * or required call order. Methods named toX take a controller value and return the reader-layer
 * value. Methods named toLibraryX go the other way, for values the reader layer hands to the
 * controller such as card read modes, EMV start options, transaction types and CAPK data. Each
 * enum mapping returns null for a null argument and otherwise switches on the constant, so a
 * constant with no case also yields null. Most cases map a constant to the one of the same name,
 * but some merge or rename values, so not every mapping can be reversed.
 */
package com.stripe.bbpos.bbdevice001;

import com.stripe.bbpos.emv.CapkData;
import com.stripe.bbpos.emv.EmvSwipeController;
import com.stripe.bbpos.emv.EmvSwipeController.CardInputMode;

/** Maps values between our reader library's and the BBPOS SWIPE library's equivalents.
 */
final class ResultMapper {

  /**
   * Collapses the controller's device error codes into the reader's smaller set. For example
   * INPUT_OUT_OF_RANGE and CASHBACK_NOT_SUPPORTED both come back as INPUT_INVALID, so a caller
   * cannot tell from the result which input problem the device reported.
   */
  static BbposReader.ErrorCode toErrorCode(EmvSwipeController.DeviceErrorCode errorCode) {
    // The null check has to come before the switch, because switching on a null enum reference
    // throws a NullPointerException in Java; every mapping in this class opens with the same guard
    // for that reason.
    if (errorCode == null) {
      return null;
    }

    // Starts as null so that a constant without a case below is returned as null rather than as a
    // guessed code; callers must therefore treat null both as absent input and as an unmapped
    // error.
    BbposReader.ErrorCode result = null;
    switch (errorCode) {
      // These five labels fall through to one shared assignment; another input-related code can
      // join the group by adding its label above the assignment.
      case INPUT_INVALID:
      case INPUT_INVALID_FORMAT:
      case INPUT_OUT_OF_RANGE:
      case INPUT_ZERO_VALUES:
      case CASHBACK_NOT_SUPPORTED:
        result = BbposReader.ErrorCode.INPUT_INVALID;
        break;

      case CMD_NOT_AVAILABLE:
        result = BbposReader.ErrorCode.CMD_NOT_AVAILABLE;
        break;

      case TIMEOUT:
        result = BbposReader.ErrorCode.TIMEOUT;
        break;

      case DEVICE_BUSY:
        result = BbposReader.ErrorCode.DEVICE_BUSY;
        break;

      case COMM_ERROR:
        result = BbposReader.ErrorCode.COMM_ERROR;
        break;

      case FAIL_TO_START_AUDIO:
        result = BbposReader.ErrorCode.FAIL_TO_START_AUDIO;
        break;

      case CRC_ERROR:
        result = BbposReader.ErrorCode.CRC_ERROR;
        break;

      // UNKNOWN maps by name only and is not a catch-all, since a constant with no case still
      // yields null rather than UNKNOWN.
      case UNKNOWN:
        result = BbposReader.ErrorCode.UNKNOWN;
        break;

      case VOLUME_WARNING_NOT_ACCEPTED:
        result = BbposReader.ErrorCode.VOLUME_WARNING_NOT_ACCEPTED;
        break;
    }
    return result;
  }

  /**
   * Only LOW and CRITICALLY_LOW are mapped; any other constant the controller passes returns null,
   * the same value a null argument returns, so null cannot be read as a battery state.
   */
  static BbposReader.BatteryLevel toBatteryLevel(EmvSwipeController.BatteryLevel level) {
    if (level == null) {
      return null;
    }

    BbposReader.BatteryLevel result = null;
    switch (level) {
      case LOW:
        result = BbposReader.BatteryLevel.LOW;
        break;

      case CRITICALLY_LOW:
        result = BbposReader.BatteryLevel.CRITICALLY_LOW;
        break;
    }
    return result;
  }

  /**
   * Maps each prompt the controller asks to show to the reader constant of the same name, one case
   * per message. A message added on either side needs its own case here, or that message reaches
   * the caller as null.
   */
  static BbposReader.DisplayMessage toDisplayMessage(EmvSwipeController.DisplayMessage message) {
    if (message == null) {
      return null;
    }

    BbposReader.DisplayMessage result = null;
    switch (message) {
      case AMOUNT:
        result = BbposReader.DisplayMessage.AMOUNT;
        break;

      case AMOUNT_OK_OR_NOT:
        result = BbposReader.DisplayMessage.AMOUNT_OK_OR_NOT;
        break;

      case APPROVED:
        result = BbposReader.DisplayMessage.APPROVED;
        break;

      case APPROVED_PLEASE_SIGN:
        result = BbposReader.DisplayMessage.APPROVED_PLEASE_SIGN;
        break;

      case AUTHORISING:
        result = BbposReader.DisplayMessage.AUTHORISING;
        break;

      case CALL_YOUR_BANK:
        result = BbposReader.DisplayMessage.CALL_YOUR_BANK;
        break;

      case CANCEL_OR_ENTER:
        result = BbposReader.DisplayMessage.CANCEL_OR_ENTER;
        break;

      case CAPK_LOADING_FAILED:
        result = BbposReader.DisplayMessage.CAPK_LOADING_FAILED;
        break;

      case CARD_ERROR:
        result = BbposReader.DisplayMessage.CARD_ERROR;
        break;

      case DECLINED:
        result = BbposReader.DisplayMessage.DECLINED;
        break;

      case ENTER_AMOUNT:
        result = BbposReader.DisplayMessage.ENTER_AMOUNT;
        break;

      case ENTER_PIN:
        result = BbposReader.DisplayMessage.ENTER_PIN;
        break;

      case INCORRECT_PIN:
        result = BbposReader.DisplayMessage.INCORRECT_PIN;
        break;

      case INSERT_CARD:
        result = BbposReader.DisplayMessage.INSERT_CARD;
        break;

      case INSERT_OR_SWIPE_CARD:
        result = BbposReader.DisplayMessage.INSERT_OR_SWIPE_CARD;
        break;

      case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
        result = BbposReader.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
        break;

      case INSERT_OR_TAP_CARD:
        result = BbposReader.DisplayMessage.INSERT_OR_TAP_CARD;
        break;

      case LAST_PIN_TRY:
        result = BbposReader.DisplayMessage.LAST_PIN_TRY;
        break;

      case MULTIPLE_CARDS_DETECTED:
        result = BbposReader.DisplayMessage.MULTIPLE_CARDS_DETECTED;
        break;

      case NOT_ACCEPTED:
        result = BbposReader.DisplayMessage.NOT_ACCEPTED;
        break;

      case ONLINE_REQUIRED:
        result = BbposReader.DisplayMessage.ONLINE_REQUIRED;
        break;

      case PIN_OK:
        result = BbposReader.DisplayMessage.PIN_OK;
        break;

      case PLEASE_WAIT:
        result = BbposReader.DisplayMessage.PLEASE_WAIT;
        break;

      case PRESENT_ONLY_ONE_CARD:
        result = BbposReader.DisplayMessage.PRESENT_ONLY_ONE_CARD;
        break;

      case PROCESSING:
        result = BbposReader.DisplayMessage.PROCESSING;
        break;

      case PROCESSING_ERROR:
        result = BbposReader.DisplayMessage.PROCESSING_ERROR;
        break;

      case REFER_TO_YOUR_PAYMENT_DEVICE:
        result = BbposReader.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
        break;

      case REMOVE_CARD:
        result = BbposReader.DisplayMessage.REMOVE_CARD;
        break;

      case SELECT_ACCOUNT:
        result = BbposReader.DisplayMessage.SELECT_ACCOUNT;
        break;

      case TAP_CARD_AGAIN:
        result = BbposReader.DisplayMessage.TAP_CARD_AGAIN;
        break;

      case TRANSACTION_TERMINATED:
        result = BbposReader.DisplayMessage.TRANSACTION_TERMINATED;
        break;

      case TRY_AGAIN:
        result = BbposReader.DisplayMessage.TRY_AGAIN;
        break;

      case TRY_ANOTHER_INTERFACE:
        result = BbposReader.DisplayMessage.TRY_ANOTHER_INTERFACE;
        break;

      case USE_CHIP_READER:
        result = BbposReader.DisplayMessage.USE_CHIP_READER;
        break;

      case USE_MAG_STRIPE:
        result = BbposReader.DisplayMessage.USE_MAG_STRIPE;
        break;

      case WELCOME:
        result = BbposReader.DisplayMessage.WELCOME;
        break;

      // This TIMEOUT is the display-message constant and is separate from the error code and EMV
      // result of the same name mapped in the other methods.
      case TIMEOUT:
        result = BbposReader.DisplayMessage.TIMEOUT;
        break;

      case APPLICATION_EXPIRED:
        result = BbposReader.DisplayMessage.APPLICATION_EXPIRED;
        break;

      case FINAL_CONFIRM:
        result = BbposReader.DisplayMessage.FINAL_CONFIRM;
        break;

      case SHOW_THANK_YOU:
        result = BbposReader.DisplayMessage.SHOW_THANK_YOU;
        break;

      case PIN_TRY_LIMIT_EXCEEDED:
        result = BbposReader.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED;
        break;
    }
    return result;
  }

  /**
   * Copies every field of library CAPK data into our CapkInfo, field by field. A field added to
   * either class must also be added here and in toLibraryCapkData, or it is silently dropped.
   */
  static CapkInfo toCapkInfo(CapkData capkData) {
    // A null record yields null instead of an empty CapkInfo, so callers can tell an absent record
    // from one whose fields are unset.
    if (capkData == null) {
      return null;
    }

    // Fields are assigned directly with no checks on length, format or expiry, so whatever values
    // the controller supplied are carried over unchanged.
    CapkInfo result = new CapkInfo();
    result.rid = capkData.rid;
    result.index = capkData.index;
    result.expiryDate = capkData.expiryDate;
    result.checksum = capkData.checksum;
    result.modulus = capkData.modulus;
    result.exponent = capkData.exponent;
    result.size = capkData.size;
    return result;
  }

  /**
   * This is the inverse of toCapkInfo and copies the same seven fields. Keep the two field lists
   * identical so that a round trip keeps all data.
   */
  static CapkData toLibraryCapkData(CapkInfo capkInfo) {
    // Returns null for a null record, mirroring toCapkInfo so that null passes through a round
    // trip as null.
    if (capkInfo == null) {
      return null;
    }

    // Builds a new CapkData for the controller instead of modifying an existing instance; the
    // source CapkInfo is only read.
    CapkData result = new CapkData();
    result.rid = capkInfo.rid;
    result.index = capkInfo.index;
    result.expiryDate = capkInfo.expiryDate;
    result.checksum = capkInfo.checksum;
    result.modulus = capkInfo.modulus;
    result.exponent = capkInfo.exponent;
    result.size = capkInfo.size;
    return result;
  }

  /**
   * Maps the controller's swipe result onto the reader's card detect states. Because TRACK2_ONLY
   * and MCR share one result, the reader's MCR cannot be turned back into a single controller
   * value.
   */
  static BbposReader.CardDetectState toCardDetectState(EmvSwipeController.SwipeResult swipeResult) {
    if (swipeResult == null) {
      return null;
    }

    BbposReader.CardDetectState cardDetectState = null;
    switch (swipeResult) {
      case NONE:
        // NONE is renamed here, so code comparing against the controller's constant name will not
        // find NONE on the reader side.
        cardDetectState = BbposReader.CardDetectState.NO_CARD;
        break;

      case INSERTED_CARD:
        cardDetectState = BbposReader.CardDetectState.INSERTED_CARD;
        break;

      case NOT_ICC:
        cardDetectState = BbposReader.CardDetectState.NOT_ICC;
        break;

      case TRACK2_ONLY:
        // Track 2 only is treated the same as MCR.
      case MCR:
        cardDetectState = BbposReader.CardDetectState.MCR;
        break;

      case USE_ICC_CARD:
        cardDetectState = BbposReader.CardDetectState.USE_ICC_CARD;
        break;

      case TAP_CARD_DETECTED:
        cardDetectState = BbposReader.CardDetectState.TAP_CARD_DETECTED;
        break;

      case BAD_SWIPE:
        cardDetectState = BbposReader.CardDetectState.BAD_SWIPE;
        break;

      case MANUAL_PAN_ENTRY:
        cardDetectState = BbposReader.CardDetectState.MANUAL_PAN_ENTRY;
        break;

      case MAG_HEAD_FAIL:
        cardDetectState = BbposReader.CardDetectState.MAG_HEAD_FAIL;
        break;

      case CARD_NOT_SUPPORTED:
        cardDetectState = BbposReader.CardDetectState.CARD_NOT_SUPPORTED;
        break;
    }
    return cardDetectState;
  }

  /**
   * Maps the controller's tag update result to the reader's terminal setting status. Three
   * outcomes are renamed on the way: LENGTH_INCORRECT becomes INVALID_LENGTH, TLV_INCORRECT
   * becomes INVALID_TLV_FORMAT and BOOTLOADER_NOT_SUPPORT becomes BOOTLOADER_NOT_SUPPORTED; the
   * other cases keep their names.
   */
  static BbposReader.InternalTerminalSettingStatus toTerminalSettingStatus(
      EmvSwipeController.TagUpdateResult tagUpdateResult) {
    if (tagUpdateResult == null) {
      return null;
    }

    // Null until a case matches, so a tag update result with no case returns null, which callers
    // cannot tell apart from a null argument.
    BbposReader.InternalTerminalSettingStatus internalTerminalSettingStatus = null;
    switch (tagUpdateResult) {
      case LENGTH_INCORRECT:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.INVALID_LENGTH;
        break;

      case SUCCESS:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.SUCCESS;
        break;

      case TAG_NOT_FOUND:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.TAG_NOT_FOUND;
        break;

      case TLV_INCORRECT:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.INVALID_TLV_FORMAT;
        break;

      case USER_DEFINED_DATA_NOT_ENALBLED:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED;
        break;

      case BOOTLOADER_NOT_SUPPORT:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.BOOTLOADER_NOT_SUPPORTED;
        break;

      case TAG_NOT_ALLOWED_TO_ACCESS:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS;
        break;

      case TAG_NOT_WRITTEN_CORRECTLY:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY;
        break;

      case INVALID_VALUE:
        internalTerminalSettingStatus =
            BbposReader.InternalTerminalSettingStatus.INVALID_VALUE;
        break;
    }
    return internalTerminalSettingStatus;
  }

  /**
   * Maps the final result of an EMV transaction to the reader's EmvResult. Every case keeps its
   * name except DEVICE_ERROR, which is merged into DECLINED.
   */
  static BbposReader.EmvResult toEmvResult(EmvSwipeController.TransactionResult transactionResult) {
    if (transactionResult == null) {
      return null;
    }

    BbposReader.EmvResult emvResult = null;
    switch (transactionResult) {
      case APPROVED:
        emvResult = BbposReader.EmvResult.APPROVED;
        break;

      case DECLINED:
        emvResult = BbposReader.EmvResult.DECLINED;
        break;

      case TERMINATED:
        emvResult = BbposReader.EmvResult.TERMINATED;
        break;

      // CANCELED_OR_TIMEOUT keeps its own reader value instead of being folded into CANCELED or
      // TIMEOUT, which have separate cases below, so all three stay distinguishable.
      case CANCELED_OR_TIMEOUT:
        emvResult = BbposReader.EmvResult.CANCELED_OR_TIMEOUT;
        break;

      case CAPK_FAIL:
        emvResult = BbposReader.EmvResult.CAPK_FAIL;
        break;

      case CARD_NOT_SUPPORTED:
        emvResult = BbposReader.EmvResult.CARD_NOT_SUPPORTED;
        break;

      case MISSING_MANDATORY_DATA:
        emvResult = BbposReader.EmvResult.MISSING_MANDATORY_DATA;
        break;

      case CARD_BLOCKED:
        emvResult = BbposReader.EmvResult.CARD_BLOCKED;
        break;

      case NO_EMV_APPS:
        emvResult = BbposReader.EmvResult.NO_EMV_APPS;
        break;

      case INVALID_ICC_DATA:
        emvResult = BbposReader.EmvResult.INVALID_ICC_DATA;
        break;

      case NOT_ICC:
        emvResult = BbposReader.EmvResult.NOT_ICC;
        break;

      case CANCELED:
        emvResult = BbposReader.EmvResult.CANCELED;
        break;

      case TIMEOUT:
        emvResult = BbposReader.EmvResult.TIMEOUT;
        break;

      case ICC_CARD_REMOVED:
        emvResult = BbposReader.EmvResult.ICC_CARD_REMOVED;
        break;

      // Because of this merge, a reader-side DECLINED can come from either the controller's
      // DECLINED or its DEVICE_ERROR, and the two cannot be separated from this value alone.
      case DEVICE_ERROR:
        // Device errors are reported as declines.
        emvResult = BbposReader.EmvResult.DECLINED;
        break;

      case CONDITION_NOT_SATISFIED:
        emvResult = BbposReader.EmvResult.CONDITION_NOT_SATISFIED;
        break;

      case APPLICATION_BLOCKED:
        emvResult = BbposReader.EmvResult.APPLICATION_BLOCKED;
        break;
    }
    return emvResult;
  }

  /**
   * Maps the controller's card input mode to the reader's read mode, name for name across nine
   * modes. toLibraryCardReadMode below is its exact inverse, so for example SWIPE_OR_TAP goes to
   * the reader's SWIPE_OR_TAP and back to the same controller constant.
   */
  static BbposReader.CardReadMode toCardReadMode(CardInputMode mode) {
    if (mode == null) {
      return null;
    }

    // Null until a case matches, so an input mode with no case returns null, the same as a null
    // argument.
    BbposReader.CardReadMode readMode = null;
    switch (mode) {
      case INSERT:
        readMode = BbposReader.CardReadMode.INSERT;
        break;
      case SWIPE:
        readMode = BbposReader.CardReadMode.SWIPE;
        break;
      case SWIPE_OR_INSERT:
        readMode = BbposReader.CardReadMode.SWIPE_OR_INSERT;
        break;
      case TAP:
        readMode = BbposReader.CardReadMode.TAP;
        break;
      case SWIPE_OR_TAP:
        readMode = BbposReader.CardReadMode.SWIPE_OR_TAP;
        break;
      case INSERT_OR_TAP:
        readMode = BbposReader.CardReadMode.INSERT_OR_TAP;
        break;
      case SWIPE_OR_INSERT_OR_TAP:
        readMode = BbposReader.CardReadMode.SWIPE_OR_INSERT_OR_TAP;
        break;
      case MANUAL_PAN_ENTRY:
        readMode = BbposReader.CardReadMode.MANUAL_PAN_ENTRY;
        break;
      case QR_CODE:
        readMode = BbposReader.CardReadMode.QR_CODE;
        break;
    }
    return readMode;
  }

  /**
   * Used when handing a read mode to the controller. A mode added to the reader enum needs a case
   * here and in toCardReadMode to keep the round trip intact; otherwise this method returns null
   * for it.
   */
  static CardInputMode toLibraryCardReadMode(BbposReader.CardReadMode readMode) {
    if (readMode == null) {
      return null;
    }

    CardInputMode mode = null;
    switch (readMode) {
      case INSERT:
        mode = CardInputMode.INSERT;
        break;

      case SWIPE:
        mode = CardInputMode.SWIPE;
        break;

      case SWIPE_OR_INSERT:
        mode = CardInputMode.SWIPE_OR_INSERT;
        break;

      case TAP:
        mode = CardInputMode.TAP;
        break;

      case SWIPE_OR_TAP:
        mode = CardInputMode.SWIPE_OR_TAP;
        break;

      case INSERT_OR_TAP:
        mode = CardInputMode.INSERT_OR_TAP;
        break;

      case SWIPE_OR_INSERT_OR_TAP:
        mode = CardInputMode.SWIPE_OR_INSERT_OR_TAP;
        break;

      case MANUAL_PAN_ENTRY:
        mode = CardInputMode.MANUAL_PAN_ENTRY;
        break;

      case QR_CODE:
        mode = CardInputMode.QR_CODE;
        break;
    }
    return mode;
  }

  /**
   * Chooses how the controller starts an EMV transaction, START or START_WITH_FORCE_ONLINE, taken
   * from the reader option of the same name. An option with no case returns null, so the caller
   * gets no start mode rather than a fallback to START.
   */
  static EmvSwipeController.EmvStartMode toLibraryStartMode(
      BbposReader.InternalEmvOption options) {
    if (options == null) {
      return null;
    }

    EmvSwipeController.EmvStartMode startMode = null;
    switch (options) {
      case START:
        startMode = EmvSwipeController.EmvStartMode.START;
        break;

      case START_WITH_FORCE_ONLINE:
        startMode = EmvSwipeController.EmvStartMode.START_WITH_FORCE_ONLINE;
        break;
    }
    return startMode;
  }

  /**
   * Converts the reader's transaction type into the controller's, each of the eight listed types
   * to the same-named constant. No default is applied, so an unlisted type comes back as null, and
   * the caller must handle that before passing it on.
   */
  static EmvSwipeController.TransactionType toLibraryTransactionType(
      BbposReader.InternalTransactionType internalTransactionType) {
    if (internalTransactionType == null) {
      return null;
    }

    EmvSwipeController.TransactionType transactionType = null;
    switch (internalTransactionType) {
      case CASHBACK:
        transactionType = EmvSwipeController.TransactionType.CASHBACK;
        break;

      case GOODS:
        transactionType = EmvSwipeController.TransactionType.GOODS;
        break;

      case INQUIRY:
        transactionType = EmvSwipeController.TransactionType.INQUIRY;
        break;

      case PAYMENT:
        transactionType = EmvSwipeController.TransactionType.PAYMENT;
        break;

      case REFUND:
        transactionType = EmvSwipeController.TransactionType.REFUND;
        break;

      case CASH:
        transactionType = EmvSwipeController.TransactionType.CASH;
        break;

      case SERVICES:
        transactionType = EmvSwipeController.TransactionType.SERVICES;
        break;

      case TRANSFER:
        transactionType = EmvSwipeController.TransactionType.TRANSFER;
        break;
    }
    return transactionType;
  }

  /**
   * Maps the controller's error type to an interrupt reason for INTERRUPTED and
   * PHONE_NOT_SUPPORTED only. Any other constant returns null, so a null result means either that
   * no error type was given or that the error is not one of these two.
   */
  static BbposReader.InterruptReason toInterruptReason(EmvSwipeController.ErrorType errorType) {
    if (errorType == null) {
      return null;
    }

    // Null until a case matches; there is no default branch, so the value stays null for any
    // constant not listed.
    BbposReader.InterruptReason interruptReason = null;
    switch (errorType) {
      case INTERRUPTED:
        interruptReason = BbposReader.InterruptReason.INTERRUPTED;
        break;
      case PHONE_NOT_SUPPORTED:
        interruptReason = BbposReader.InterruptReason.PHONE_NOT_SUPPORTED;
        break;
    }
    return interruptReason;
  }

}
