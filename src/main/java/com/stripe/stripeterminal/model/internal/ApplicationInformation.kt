/*
 * Holds host app and device details. Each value goes through Log.escape and becomes an empty
 * string when null, so every property is non-null.
 */
package com.stripe.stripeterminal.model.internal

import com.stripe.stripeterminal.log.Log

class ApplicationInformation(
  clientType: String?,
  clientVersion: String?,
  deviceOsVersion: String?,
  deviceModel: String?,
  deviceName: String?,
  deviceUuid: String?,
  appId: String?,
  appVersion: String?,
  userDefinedName: String?
) {
  /**
   * Each initializer reads the constructor parameter of the same name, which the property shadows,
   * not the property itself.
   */
  val appId = Log.escape(appId).orEmpty()
  val appVersion = Log.escape(appVersion).orEmpty()
  val clientType = Log.escape(clientType).orEmpty()
  val clientVersion = Log.escape(clientVersion).orEmpty()
  val deviceOsVersion = Log.escape(deviceOsVersion).orEmpty()
  val deviceModel = Log.escape(deviceModel).orEmpty()
  val deviceName = Log.escape(deviceName).orEmpty()
  val deviceUuid = Log.escape(deviceUuid).orEmpty()
  val userDefinedName = Log.escape(userDefinedName).orEmpty()
}
