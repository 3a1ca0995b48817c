/*
 * Serializes only the client type and client version from ApplicationInformation, under snake_case
 * names.
 */
package com.stripe.stripeterminal.model.internal

import com.google.gson.annotations.SerializedName

internal class VersionInfo(appInfo: ApplicationInformation) {
  @SerializedName("client_type")
  private val clientType = appInfo.clientType

  @SerializedName("client_version")
  private val clientVersion = appInfo.clientVersion
}
