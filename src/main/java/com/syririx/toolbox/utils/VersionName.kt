/*
 * Wraps a dotted version string and parses each part again on every access.
 */
package com.syririx.toolbox.utils

data class VersionName(val name: String) {

    val major get() = name.split('.')[0].toInt()
    val minor get() = name.split('.')[1].toInt()
    val patch get() = name.split('.')[2].toInt()

}
