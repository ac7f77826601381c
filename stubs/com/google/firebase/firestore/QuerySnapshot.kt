// Stand-in for Cloud Firestore's QuerySnapshot (see FirebaseFirestore.kt): the documents a collection
// get() found. Only the members the app calls.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
