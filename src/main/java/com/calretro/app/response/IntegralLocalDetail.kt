package com.calretro.app.response

import java.io.Serializable

/**
 * Every field is a non-null String, and no value is parsed here. Serializable, so the parcel of
 * IntegralLocalInfo can carry its detail list.
 */
data class IntegralLocalDetail(
    val state: String,
    val title: String,
    val standard: String,
    val basis: String,
    val full: String,
    val now: String
) : Serializable
