/*
 * Success receives the response body; failure receives a status code and a message.
 */
package com.valretor.toponsdk;

/**
 * 定义一个接口，用于回调HTTP请求结果
 */
public interface HttpCallBackInterface {
    void onSuccess(String result);
    void onFailure(int responseCode, String errorMessage);
}
