// Stand-in for Crashlytics (com.crashlytics.android, not served), written for this app: a Fabric
// kit that reports nothing; starting it through Fabric.with() is recorded by Fabric.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
