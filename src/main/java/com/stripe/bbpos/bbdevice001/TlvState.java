/*
 * Mutable holder for a constructed flag and an integer index, read and set through plain
 * accessors.
 */
package com.stripe.bbpos.bbdevice001;

/**
 * A TLV state representation.
 */
final class TlvState {

    private boolean constructed;
    private int index;

    void setConstructed(boolean value) {
        this.constructed = value;
    }

    boolean isConstructed() {
        return constructed;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        this.index = value;
    }
}
