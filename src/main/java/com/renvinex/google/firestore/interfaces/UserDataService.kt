/*
 * Callback contract for one UserData: read it once or keep a listener on it, and save, update or
 * delete it, each failure reported as a Throwable.
 */
package com.renvinex.google.firestore.interfaces

import com.renvinex.google.firestore.models.UserData

interface UserDataService {
    fun addUserDataListener(onError: (Throwable?) -> Unit)
    fun removeUserDataListener()
    fun getUserData(onError: (Throwable?) -> Unit, onSuccess: (UserData?) -> Unit)
    fun saveUserData(data: UserData, onResult: (exception: Throwable?) -> Unit)
    fun updateUserData(data: UserData, onResult: (exception: Throwable?) -> Unit)
    fun deleteUserData(onResult: (exception: Throwable?) -> Unit)
}
