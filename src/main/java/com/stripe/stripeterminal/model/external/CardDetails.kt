/*
 * Card data that travels through an Android Parcel and is read from JSON by Gson, with exp_month
 * and exp_year mapped to the expiry fields. A Parcel carries no field names, so writeToParcel and
 * CREATOR must use the same order: brand, country, expMonth, expYear, fingerprint, funding, last4.
 */
package com.stripe.stripeterminal.model.external

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The card of a card payment method.
 */
data class CardDetails internal constructor(
    val brand: String? = null,
    val country: String? = null,
    @SerializedName("exp_month")
    val expMonth: Int = 0,
    @SerializedName("exp_year")
    val expYear: Int = 0,
    val fingerprint: String? = null,
    val funding: String? = null,
    val last4: String? = null
) : Parcelable {

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Moving or adding a write here needs the same change at the same position in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(brand)
        writeString(country)
        writeInt(expMonth)
        writeInt(expYear)
        writeString(fingerprint)
        writeString(funding)
        writeString(last4)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardDetails> = object : Parcelable.Creator<CardDetails> {
            override fun createFromParcel(source: Parcel) = source.run {
                // The positional arguments follow the write order. readString can return null,
                // which fits the nullable string fields.
                CardDetails(readString(), readString(), readInt(), readInt(), readString(), readString(), readString())
            }

            override fun newArray(size: Int): Array<out CardDetails?> = arrayOfNulls(size)
        }
    }
}
