// Stand-in for firebase-firestore-ktx, which no reachable registry serves: the Firebase.firestore
// extension, returning the single stand-in FirebaseFirestore.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
