// Stand-in for Firebase common KTX (com.google.firebase.ktx): the receiver of the Firebase
// extension properties.
package com.google.firebase.ktx

object Firebase
