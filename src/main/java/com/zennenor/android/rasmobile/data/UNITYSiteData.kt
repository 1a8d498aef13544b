/*
 * Immutable record of one site's settings: address, user id and password, four integer ports,
 * flags for DVRNS, unity-port use and favorite, plus memo and product-info text.
 */
package com.zennenor.android.rasmobile.data

import androidx.annotation.Keep

@Keep
data class UNITYSiteData(
    val KEY_SiteName: String,
    val KEY_SitePassword: String,
    val KEY_SiteUseDvrns: Boolean,
    val KEY_SiteUserId: String,
    val KEY_SiteMemo: String,
    val KEY_SiteAdminPort: Int,
    val KEY_SiteAudioPort: Int,
    val KEY_SiteProductInfo: String,
    val KEY_SiteIsFavorite: Boolean,
    val KEY_SiteWatchPort: Int,
    val KEY_SiteUseUnityPort: Boolean,
    val KEY_SiteSearchPort: Int,
    val KEY_SiteAddress: String
)
