// Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore.kt): the server-timestamp marker,
// replaced by the time of the write when a document is stored. Only the members the app calls.
package com.google.firebase.firestore

class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
