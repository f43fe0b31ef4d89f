/*
 * Logs the order in which property initializers and init blocks run while an instance is
 * constructed.
 */
package com.velritec.officefileviewer.utils

import android.util.Log

class TestUtil(lastName: String) : BaseCls(lastName) {
    val firstName: String = "First property".also { Log.d("TestUtil", "firstName=$it") }

    constructor(lastName: String, fistName: String) : this(lastName) {}

    /**
     * Runs after the firstName initializer above, because Kotlin executes initializers in
     * declaration order.
     */
    init {
        Log.d("TestUtil", "init name=$name")
        Log.d("TestUtil", "init name length = " + name.length)
    }
}
