/*
 * Background-thread half of a fetch. It turns the response body into a list and always posts
 * exactly one message, even on failure, so the manager's loading flag is always cleared.
 */
package com.melronia.core;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.melronia.entity.AdData;

/**
 * Reads the ad server's answer, a JSON array of ads whose keys are AdData's fields, and sends the
 * list (null when the request or the parse failed) to the handler.
 */
public class DataLoadTask {

    private final DataCallbackHandler handler;

    public DataLoadTask(AdManager manager, DataCallbackHandler handler) {
        this.handler = handler;
    }

    /** Called on the request's thread with the body, or null when the request failed. */
    public void onResult(String body) {
        List<AdData> ads = null;
        try {
            // Gson returns null for a null or empty body, and malformed JSON throws a
            // RuntimeException that is caught below; both cases leave ads null.
            AdData[] list = new Gson().fromJson(body, AdData[].class);
            if (list != null) {
                // Arrays.asList gives a fixed-size view of the array, which AdCache.fill copies
                // from.
                ads = Arrays.asList(list);
            }
        } catch (RuntimeException e) {
        }
        handler.obtainMessage(0, ads).sendToTarget();
    }
}
