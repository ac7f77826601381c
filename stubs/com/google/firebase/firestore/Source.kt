// Stand-in for Cloud Firestore's Source (see FirebaseFirestore.kt): where a get reads from. Only the
// value the app calls.
package com.google.firebase.firestore

enum class Source { SERVER }
