// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf, served only with a
// closure that does not resolve), written for this app. It collects and sends nothing; it only
// remembers whether collection is enabled, which starts off until the app opts in.
package com.google.firebase.perf

class FirebasePerformance private constructor() {

    @Volatile
    var isPerformanceCollectionEnabled: Boolean = false

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance(): FirebasePerformance = instance
    }
}
