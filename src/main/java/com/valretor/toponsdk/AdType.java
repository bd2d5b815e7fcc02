/*
 * Lists the ad kinds. A constant's toString() name keys the stored ad-ID data.
 */
package com.valretor.toponsdk;

public enum AdType {
    开屏广告,
    插屏广告,
    激励广告,
    Banner广告
}
