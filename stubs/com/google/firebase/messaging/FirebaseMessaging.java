/*
 * Stand-in for Firebase Messaging: no push service here. d() is the call made once a new token
 * has been stored; it only logs it.
 */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    public void d() {
        Log.d("FirebaseMessaging", "token stored; no push service to sync with");
    }
}
