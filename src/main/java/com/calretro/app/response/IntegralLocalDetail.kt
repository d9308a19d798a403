package com.calretro.app.response

/**
 * Every field is a non-null String, and no value is parsed here.
 */
data class IntegralLocalDetail(
    val state: String,
    val title: String,
    val standard: String,
    val basis: String,
    val full: String,
    val now: String
)
