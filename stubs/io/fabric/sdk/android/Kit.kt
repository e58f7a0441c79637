// Stand-in for Fabric's Kit (Fabric's crash reporting and analytics service is not served here): the
// base class of the kits passed to Fabric.with.
package io.fabric.sdk.android

abstract class Kit
