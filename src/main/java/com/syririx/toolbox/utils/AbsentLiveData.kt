package com.syririx.toolbox.utils

import androidx.lifecycle.LiveData

/**
 * Always holds null, for callers that need a LiveData but have no source.
 */
class AbsentLiveData<T> private constructor() : LiveData<T>() {
    init {
        // use post instead of set since this can be created on any thread
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> {
            return AbsentLiveData()
        }
    }
}
