/* Stand-in for Umeng community's topic list answer (not served). */
package com.umeng.comm.core.nets.responses;

import java.util.List;

public class TopicResponse {
    public final List<String> result;

    public TopicResponse(List<String> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "TopicResponse{result=" + result + "}";
    }
}
