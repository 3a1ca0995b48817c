/*
 * Declares clear and wipe, which implementing types must provide.
 */
package com.stripe.bbpos.bbdevice001;

interface Clearable {
    void clear();

    void wipe();
}
