/*
 * Builds the circle requests on top of JsonHttpResponse. Feed and post lookups are GETs with
 * encoded query values, and a comment is a JSON body. Publishing merges the request fields with
 * the attachments, uploads each local file, swaps the paths for the returned urls, and only then
 * posts.
 */
package com.daldaren.component.commonlib.api.circle;

import android.net.Uri;

import com.daldaren.component.commonlib.http.JsonHttpResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Circle calls to the server. Blocking: call them off the main thread.
 */
public final class CircleApi {
    private static final Gson GSON = new Gson();

    private CircleApi() {
    }

    /** The posts the user may see, newest first; only one author's when author is set. */
    public static JsonHttpResponse getFeed(String author) {
        // A null author leaves the query off, so the whole feed is asked for. Uri.encode keeps
        // characters such as & or spaces from breaking the query.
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

    /**
     * Publishes the post with what it carries (CircleRequestBuilder's JSON): its local pictures and
     * video are uploaded first and sent as their urls.
     */
    public static JsonHttpResponse publish(NCircleNews.RequestPublish request, Object attachments) {
        JsonObject post = GSON.toJsonTree(request).getAsJsonObject();
        // attachments must be a JsonObject. Its keys overwrite request fields of the same name,
        // and its values are deep-copied so the rewriting below leaves the caller's object
        // untouched.
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) attachments).entrySet()) {
            post.add(entry.getKey(), entry.getValue().deepCopy());
        }
        try {
            if (post.has("images")) {
                JsonArray urls = new JsonArray();
                for (JsonElement path : post.getAsJsonArray("images")) {
                    // Uploads run one after another in list order, so urls[i] belongs to
                    // images[i]; for example, [a.jpg, b.jpg] becomes [url of a, url of b].
                    urls.add(upload(path.getAsString()).get("url"));
                }
                post.add("images", urls);
            }
            if (post.has("video")) {
                JsonObject video = post.getAsJsonObject("video");
                JsonObject uploaded = upload(video.get("video").getAsString());
                // The nested video object keeps its other fields; only the path is swapped for the
                // url, and the uploaded size is added.
                video.add("video", uploaded.get("url"));
                video.add("size", uploaded.get("size"));
            }
        } catch (IOException e) {
            return new JsonHttpResponse(-1, null);
        }
        return JsonHttpResponse.post("/api/circle/publish", post);
    }

    private static JsonObject upload(String path) throws IOException {
        File file = new File(path);
        JsonHttpResponse response = JsonHttpResponse.postFile("/api/upload?name=" + Uri.encode(file.getName()), file);
        // Any status other than 200 becomes an IOException, so publish stops at the first file
        // that fails and answers -1 without posting.
        if (!response.isSuccessful()) {
            throw new IOException("upload failed: " + response.getCode());
        }
        return JsonParser.parseString(response.getJson()).getAsJsonObject();
    }
}
