/*
 * Holds a map of request headers; getHeaders returns that same map, so callers fill it in place.
 */
package com.calsatra.log.core;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
