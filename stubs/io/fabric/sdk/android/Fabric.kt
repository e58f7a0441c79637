// Stand-in for Fabric (Fabric's crash reporting and analytics service is not served here): starting
// kits does nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {}
}
