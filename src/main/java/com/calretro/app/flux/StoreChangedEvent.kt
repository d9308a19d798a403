/*
 * Change notice a store posts to its views; msg is empty unless given.
 */
package com.calretro.app.flux

class StoreChangedEvent(val type: String) {
    var msg = ""

    constructor(type: String, msg: String) : this(type) {
        this.msg = msg
    }
}
