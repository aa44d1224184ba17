/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.StatusData). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

/**
 * スキャナの状態通知（スタンドイン）。状態は通知しないので中身はありません。
 */
public class StatusData {
}
