// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore.kt): a document path in the
// in-memory store; set replaces the whole document (no merge). Only the members the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/$collectionPath")

    fun set(data: Any): Task<Void> {
        firestore.write(path, data)
        return DoneTask(null)
    }

    fun delete(): Task<Void> {
        firestore.delete(path)
        return DoneTask(null)
    }

    // The store is the server, so Source.SERVER reads it like any other get.
    fun get(source: Source): Task<DocumentSnapshot> = DoneTask(DocumentSnapshot(this, firestore.read(path)))
}
