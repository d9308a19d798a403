/*
 * Synchronous fan-out hub: dispatch calls onAction on each registered store, in registration
 * order, on the caller's thread. Holder creates the single instance on first access.
 */
package com.calretro.app.flux

class Dispatcher {
    private val stores = ArrayList<Store>()

    fun register(store: Store) {
        if (!stores.contains(store))
            stores.add(store)
    }

    fun unRegister(store: Store) {
        stores.remove(store)
    }

    fun dispatch(action: Action<Any>) {
        post(action)
    }

    private fun post(action: Action<Any>) {
        // The size is read once, so a store registered while an action is being delivered does not
        // receive that action.
        val size = stores.size
        for (i in 0 until size){
            stores[i].onAction(action)
        }
    }

    companion object {
        val instance: Dispatcher
            get() = Holder.instance
    }

    private object Holder {
        val instance = Dispatcher()
    }
}
