/*
 * Holds a payment method's type and card-present details, which Gson fills from JSON and which
 * Android passes between components as a Parcelable. writeToParcel writes a 1 or 0 presence flag
 * before each nullable field, and CREATOR reads them back in the same order, so both sides must
 * change together.
 */
package com.stripe.stripeterminal.model.external

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Detailed information about a payment method.
 *
 * @property cardPresentDetails the card payment method's details on this payment method
 */
data class PaymentMethodDetails internal constructor(
    private val type: PaymentMethodType? = null,
    @SerializedName("card_present")
    val cardPresentDetails: CardPresentDetails? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (type != null) {
            writeInt(1)
            // The type is stored by constant name and restored with valueOf, so renaming a
            // constant breaks parcels that were already written.
            writeString(type.name)
        } else {
            writeInt(0)
        }
        if (cardPresentDetails != null) {
            writeInt(1)
            // The nested details are written inline into this parcel, and
            // CardPresentDetails.CREATOR reads them back from the same position.
            cardPresentDetails.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodDetails> = object : Parcelable.Creator<PaymentMethodDetails> {
            override fun createFromParcel(source: Parcel) = source.run {
                PaymentMethodDetails(
                    type = if (readInt() != 0) PaymentMethodType.valueOf(readString()!!) else null,
                    cardPresentDetails = if (readInt() != 0) CardPresentDetails.CREATOR.createFromParcel(this) else null
                )
            }

            override fun newArray(size: Int): Array<out PaymentMethodDetails?> = arrayOfNulls(size)
        }
    }
}
