/*
 * Gives RemoteTranslateLinkInfo's companion a jsonAdapter extension that returns a Moshi adapter
 * for the type.
 */
@file:JvmName("RemoteAppInfo_RemoteTranslateLinkInfoJsonAdapterKt")

package com.belmenix.icantwakeup.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Each call builds a new adapter instance.
 */
fun RemoteAppInfo.RemoteTranslateLinkInfo.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<RemoteAppInfo.RemoteTranslateLinkInfo> =
    RemoteAppInfo_RemoteTranslateLinkInfoJsonAdapter(moshi)
