// Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth.kt): what a sign-in or
// registration Task gives; the app reads nothing from it.
package com.google.firebase.auth

class AuthResult internal constructor()
