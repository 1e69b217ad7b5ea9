// Stand-in for Cloud Firestore (firebase-firestore), which no reachable registry serves.
// There is no server: collection(...).add(...) keeps nothing, logs the document and returns a task
// that completes unsuccessfully.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import timber.log.Timber

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val path: String) {

    fun add(data: Map<String, Any>): Task<Void?> {
        Timber.d("Firestore (stand-in): document for '$path' not stored: $data")
        return Task(isSuccessful = false)
    }
}
