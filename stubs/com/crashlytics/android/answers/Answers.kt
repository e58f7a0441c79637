// Stand-in for Crashlytics' Answers (Fabric's analytics service is not served here): a kit that does nothing.
package com.crashlytics.android.answers

import io.fabric.sdk.android.Kit

class Answers : Kit()
