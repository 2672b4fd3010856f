// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, which the registry does not
// serve): only what the app calls. It never sends a report.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

   fun recordException(throwable: Throwable) {}

   companion object {
      private val instance = FirebaseCrashlytics()

      @JvmStatic
      fun getInstance(): FirebaseCrashlytics = instance
   }
}
