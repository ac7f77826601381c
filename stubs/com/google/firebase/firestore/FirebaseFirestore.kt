// Stand-in for Cloud Firestore (its server can't be had here): one in-memory document store for the
// whole process, keyed by document path ("users/{uid}/suppliers/{id}"). Only the members the app calls.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {
    // Document path -> stored fields. Guarded by itself: the sync worker writes from background threads.
    internal val documents = LinkedHashMap<String, Map<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun batch() = WriteBatch(this)

    internal fun write(path: String, data: Any) {
        val fields = toFields(data)
        synchronized(documents) { documents[path] = fields }
    }

    internal fun read(path: String): Map<String, Any?>? = synchronized(documents) { documents[path] }

    internal fun delete(path: String) {
        synchronized(documents) { documents.remove(path) }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance

        // A Map is stored as given; any other object is stored under its own field names (so a Kotlin
        // `isActive` stays "isActive", as the restore code reads it back). serverTimestamp() becomes
        // the time of the write.
        internal fun toFields(data: Any): Map<String, Any?> {
            val raw: Map<*, *> = data as? Map<*, *> ?: generateSequence<Class<*>>(data.javaClass) { it.superclass }
                .takeWhile { it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && !it.isSynthetic }
                .associate { it.isAccessible = true; it.name to it.get(data) }
            val now = com.google.firebase.Timestamp.now()
            return raw.entries.associateTo(LinkedHashMap()) { (key, value) ->
                key.toString() to if (value is FieldValue) now else value
            }
        }
    }
}
