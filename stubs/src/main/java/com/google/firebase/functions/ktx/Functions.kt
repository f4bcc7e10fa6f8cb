// Stand-in for Cloud Functions' Kotlin extensions; not the real service.
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

fun Firebase.functions(region: String): FirebaseFunctions = FirebaseFunctions.getInstance(region)
