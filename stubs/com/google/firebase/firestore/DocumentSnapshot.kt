// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore.kt): a copy of one document's
// fields at read time. Only the members the app calls.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

class DocumentSnapshot internal constructor(val reference: DocumentReference, fields: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? = fields?.let { LinkedHashMap(it) as Map<String, Any> }

    val id: String get() = reference.id

    fun exists() = data != null

    fun getString(field: String) = data?.get(field) as String?

    fun getTimestamp(field: String) = data?.get(field) as Timestamp?
}
