// Stand-in for the GDT ad SDK's complaint listener; the ad network itself is not part of this project.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
