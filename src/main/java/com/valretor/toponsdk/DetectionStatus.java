/*
 * Lists emulator detection outcomes, graded from suspected to confirmed, plus unknown.
 */
package com.valretor.toponsdk;

public enum DetectionStatus {
        RESULT_MAYBE_EMULATOR,    // 可能是模拟器
        RESULT_CONFIRM_EMULATOR,  // 确认是模拟器
        RESULT_UNKNOWN,            // 未知
}
