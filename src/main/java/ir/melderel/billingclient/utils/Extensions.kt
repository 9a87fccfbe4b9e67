/*
 * Helpers that read an installed app's version code across Android API levels and map an IAB
 * instance to a report Scenario. The safe variants wrap the throwing lookup in runCatching and
 * fall back to NO_APP_VERSION_CODE, so callers get an Int instead of an exception.
 */
package ir.melderel.billingclient.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import ir.melderel.billingclient.report.models.Scenario
import ir.melderel.billingclient.util.BroadcastIAB
import ir.melderel.billingclient.util.IAB
import ir.melderel.billingclient.util.ServiceIAB
import ir.melderel.billingclient.util.WebIAB

/**
 * Sentinel returned when the version lookup throws, for example when the package is not installed.
 */
internal const val NO_APP_VERSION_CODE = -1

internal fun Context.getAppVersionCodeSafe(): Int {
    return getAppVersionCodeSafe(packageName)
}

internal fun Context.getAppVersionCodeSafe(packageName: String): Int {
    return runCatching {
        getAppVersionCode(packageName)
    }.getOrDefault(NO_APP_VERSION_CODE)
}

@Throws(PackageManager.NameNotFoundException::class)
internal fun Context.getAppVersionCode(packageName: String): Int {
    // API 33 and later use the PackageInfoFlags overload. toInt keeps only the low 32 bits of
    // longVersionCode, which is the plain versionCode part.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(PackageManager.MATCH_DISABLED_COMPONENTS.toLong()),
        ).longVersionCode.toInt()
    }
    return packageManager.getPackageInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS).let {
        // longVersionCode exists only from API 28, so older releases read the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            it.longVersionCode.toInt()
        } else {
            it.versionCode
        }
    }
}

/**
 * A null receiver and any unlisted IAB type both map to UNKNOWN.
 */
internal fun IAB?.getScenario(): Scenario {
    return when (this) {
        is ServiceIAB -> Scenario.IPC
        is BroadcastIAB -> Scenario.RECEIVER
        is WebIAB -> Scenario.WEB
        else -> Scenario.UNKNOWN
    }
}
