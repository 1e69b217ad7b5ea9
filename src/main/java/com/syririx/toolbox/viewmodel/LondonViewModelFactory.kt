/*
 * ViewModelProvider calls create with the class it wants, and this factory either builds
 * LondonViewModel with the repository or throws.
 */
package com.syririx.toolbox.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syririx.toolbox.DataRepository

/**
 * Builds the app's only ViewModel, LondonViewModel, around the given repository.
 */
class LondonViewModelFactory(private val repository: DataRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of LondonViewModel, so the unchecked cast to T
        // holds in every accepted case.
        if (modelClass.isAssignableFrom(LondonViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LondonViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
