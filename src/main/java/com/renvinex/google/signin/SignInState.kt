/*
 * The outcome of one sign-in attempt: whether it succeeded, and an error message if any.
 */
package com.renvinex.google.signin

data class SignInState(
    val isSignInSuccessful: Boolean = false,
    val signInError: String? = null
)
