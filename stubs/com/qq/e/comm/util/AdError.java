// Stand-in for the GDT ad SDK's error; the ad network itself is not part of this project.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorCode + ": " + errorMsg;
    }
}
