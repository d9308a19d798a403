/*
 * Holds an upload's state and url, both as plain strings.
 */
package com.calretro.app.response

data class FileUploadBean(
    val state: String,
    val url: String
)
