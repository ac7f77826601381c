// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore.kt): a path in the
// in-memory store. Only the members the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")

    // The documents directly in this collection, in the order they were first written.
    fun get(): Task<QuerySnapshot> {
        val prefix = "$path/"
        val docs = synchronized(firestore.documents) {
            firestore.documents.filter { (key, _) -> key.startsWith(prefix) && '/' !in key.removePrefix(prefix) }
        }.map { (key, fields) -> DocumentSnapshot(DocumentReference(firestore, key), fields) }
        return DoneTask(QuerySnapshot(docs))
    }
}
