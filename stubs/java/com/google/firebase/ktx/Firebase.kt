// Stand-in for Firebase's entry object (com.google.firebase.ktx.Firebase), which the sign-in and
// cloud-store stand-ins beside it hang their accessors on.
package com.google.firebase.ktx

object Firebase
