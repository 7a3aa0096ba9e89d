// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: signing in with a
// provider gives a new local user with a uid at once, kept until signOut or delete.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Ignores activity and provider and at once signs in a new random-uid user; Firebase Auth
     * first runs a sign-in flow and completes its task later.
     */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val user = FirebaseUser(UUID.randomUUID().toString(), this)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(val uid: String, private val auth: FirebaseAuth) {
    /** Deletes the account; a deleted user is signed out. */
    fun delete(): Task<Void> {
        if (auth.currentUser === this) auth.signOut()
        return Tasks.forResult(null)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class OAuthProvider private constructor(val providerId: String) {
    class Builder internal constructor(private val providerId: String) {
        fun build(): OAuthProvider = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }
}
