/*
 * Immutable record holding a version string, a DVRNS address and port, a list of UNITYSiteData
 * entries, and two string lists that may be null.
 */
package com.zennenor.android.rasmobile.data

import androidx.annotation.Keep

@Keep
data class UNITYMigrationData(
    val KEY_DvrnsPort: Int,
    val KEY_Version: String,
    val KEY_SiteList: List<UNITYSiteData>,
    val KEY_DvrnsAddress: String,
    val KEY_TFADeviceList: List<String>?,
    val KEY_PushDeviceList: List<String>?
)
