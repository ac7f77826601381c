// Stand-in for Cloud Firestore's WriteBatch (see FirebaseFirestore.kt): collects sets and applies
// them all at commit. Only the members the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun set(documentRef: DocumentReference, data: Any): WriteBatch {
        writes += documentRef.path to FirebaseFirestore.toFields(data)
        return this
    }

    fun commit(): Task<Void> {
        synchronized(firestore.documents) { writes.forEach { (path, fields) -> firestore.documents[path] = fields } }
        return DoneTask(null)
    }
}
