/*
 * A write-once property delegate: reading before a set, or setting a second time, throws
 * IllegalStateException naming the property.
 */
package com.calretro.extensions

import kotlin.reflect.KProperty

class NotNullSingleValueVar<T>{
    private var value:T?=null
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val value = this.value
        return if(value==null){
                                 throw IllegalStateException(property.name.plus(" not initialized"))
                            } else value
    }
    operator fun setValue(thisRef: Any?, property: KProperty<*>,value: T){
              // Assigning null leaves it unset, so a later non-null set still succeeds.
              if (this.value==null) this.value = value
        else throw IllegalStateException(property.name.plus(" already initialized"))
    }
}
