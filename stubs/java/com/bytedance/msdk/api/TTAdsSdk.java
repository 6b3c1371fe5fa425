// Stand-in for the mediation ad SDK (M): the SDK's main class, which the app probes by name to see whether the SDK is
// packaged. Starting it goes through TTMediationAdSdk.
package com.bytedance.msdk.api;

public class TTAdsSdk {
}
