/*
 * Collects request parameters and renders them as a URL-encoded query string. The linked map keeps
 * put order, and putting a key again replaces its value but keeps its first position.
 */
package com.jalnefen.mengtu.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they are put. A null value is sent empty.
 */
public class ApiParams {
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        params.put(key, value == null ? "" : value.toString());
    }

    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Both key and value are encoded: put("q", "a b") then put("n", 1) gives
                // q=a+b&n=1.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
