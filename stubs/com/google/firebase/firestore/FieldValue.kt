// Stand-in for Cloud Firestore's FieldValue (firebase-firestore), which no reachable registry
// serves: the server-timestamp sentinel put into a document map.
package com.google.firebase.firestore

class FieldValue private constructor(private val description: String) {

    override fun toString(): String = description

    companion object {
        private val SERVER_TIMESTAMP = FieldValue("FieldValue.serverTimestamp()")

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
