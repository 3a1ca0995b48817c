/*
 * Stand-in for the card reader vendor's device SDK, which cannot be had here. Only the type is
 * needed: this project receives CAPKs in callbacks but reads none of their members.
 */
package com.stripe.bbpos.bbdevice;

/**
 * A certification authority public key held by the reader. The simulated reader never reports
 * one, so this carries no data.
 */
public class CAPK {

    @Override
    public String toString() {
        return "CAPK";
    }
}
