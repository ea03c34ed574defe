package com.daldaren.component.commonlib.api.circle;

import android.net.Uri;

import com.daldaren.component.commonlib.http.JsonHttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Circle calls to the server. Blocking: call them off the main thread.
 */
public final class CircleApi {
    private CircleApi() {
    }

    /** The posts the user may see, newest first; only one author's when author is set. */
    public static JsonHttpResponse getFeed(String author) {
        return JsonHttpResponse.get("/api/circle/feed" + (author == null ? "" : "?author=" + Uri.encode(author)));
    }

    public static JsonHttpResponse getPost(String id) {
        return JsonHttpResponse.get("/api/circle/post?id=" + Uri.encode(id));
    }

    public static JsonHttpResponse comment(String postId, String content) {
        Map<String, String> body = new HashMap<>();
        body.put("postId", postId);
        body.put("content", content);
        return JsonHttpResponse.post("/api/circle/comment", body);
    }

    public static JsonHttpResponse publish(Object request) {
        return JsonHttpResponse.post("/api/circle/publish", request);
    }
}
