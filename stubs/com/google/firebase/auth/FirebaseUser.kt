// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth.kt): a signed-in account.
// Only the members the app calls.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String, val email: String?)
