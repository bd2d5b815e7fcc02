package com.valretor.toponsdk;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

// Records the first answer an HTTP call passes back: the body, or "code message" on failure.
class CallbackResult implements HttpCallBackInterface {
    private final CompletableFuture<String> answer = new CompletableFuture<>();

    @Override
    public void onSuccess(String result) {
        answer.complete(result);
    }

    @Override
    public void onFailure(int responseCode, String errorMessage) {
        answer.complete(responseCode + " " + errorMessage);
    }

    String await() throws Exception {
        return answer.get(10, TimeUnit.SECONDS);
    }
}
