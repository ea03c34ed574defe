/*
 * Reuses the feed screen for a single post: fetch asks for one post by id, and tapping the post
 * does nothing.
 */
package com.daldaren.share.ui;

import com.daldaren.component.commonlib.api.circle.CircleApi;
import com.daldaren.component.commonlib.http.JsonHttpResponse;

/**
 * One post (by the key_circle_id of its screen's intent) with its comments.
 */
public class CircleDetailFragment extends CircleFragment {

    @Override
    protected JsonHttpResponse fetch() {
        return CircleApi.getPost(requireActivity().getIntent().getStringExtra("key_circle_id"));
    }

    @Override
    protected void openPost(String id) {
    }
}
