// Stand-in for Firebase Storage's Kotlin extensions; not the real service.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage.getInstance(url)
