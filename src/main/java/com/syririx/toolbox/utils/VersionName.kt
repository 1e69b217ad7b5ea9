package com.syririx.toolbox.utils

data class VersionName(val name: String) {

    fun getMajor() = name.split(*charArrayOf())[0].toInt()
    fun getMinor() = name.split(*charArrayOf())[1].toInt()
    fun getPatch() = name.split(*charArrayOf())[2].toInt()

}
