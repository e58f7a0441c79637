// Stand-in for Crashlytics (Fabric's crash reporting service is not served here): a kit that does nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
