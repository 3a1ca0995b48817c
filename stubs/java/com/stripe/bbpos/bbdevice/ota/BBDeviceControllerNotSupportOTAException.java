/*
 * Stand-in for the card reader vendor's device SDK, which cannot be had here.
 */
package com.stripe.bbpos.bbdevice.ota;

/**
 * Thrown when a device controller cannot be used for remote updates; the stand-in throws it only
 * for a null controller.
 */
public class BBDeviceControllerNotSupportOTAException extends Exception {

    private static final long serialVersionUID = 1L;

    public BBDeviceControllerNotSupportOTAException(String message) {
        super(message);
    }
}
