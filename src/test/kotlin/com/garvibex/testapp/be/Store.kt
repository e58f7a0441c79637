package com.garvibex.testapp.be

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import com.android.vending.billing.StoreBillingService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Binds the billing stand-in where the store's service would be, as a device with the store has it;
 * with listed = false the package manager does not list it (no billing service on the device).
 */
object Store {
    fun install(listed: Boolean = true): StoreBillingService {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        val service = Robolectric.setupService(StoreBillingService::class.java)
        val component = ComponentName("com.android.vending", StoreBillingService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        if (listed) shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className }
        })
        return service
    }
}
