/*
 * Loads posts through a blocking fetch on a background task each time the fragment resumes,
 * replaces the in-memory list, and lets PostAdapter draw each JSON post. Tapping a post's comment
 * button records its id and opens the input panel; send posts the text for that id and reloads on
 * success. Subclasses change what is fetched (fetch) and what tapping a post does (openPost).
 * Inside MyCircleActivity, the fragment registers a back listener on attach and removes it on
 * detach.
 */
package com.daldaren.share.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.emojicon.EmojiconEditText;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.api.circle.CircleApi;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.component.commonlib.http.JsonHttpResponse;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ToastUtils;
import com.daldaren.share.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle feed (all posts the user may see, or one space's), each post with its comments; a
 * post's comment action opens the input panel (editor, emoji panel, send).
 */
public class CircleFragment extends Fragment implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /** 6: my space, 7: a person's space, else the whole circle. */
    protected int spaceType;
    /**
     * The post id the next comment goes to. Only a post's comment button sets it, and it is kept
     * after sending, so it is null until the first press.
     */
    private String commentPostId;
    /**
     * Replaced in full by each successful load; PostAdapter reads it directly.
     */
    private final List<JsonObject> posts = new ArrayList<>();
    private final BaseAdapter adapter = new PostAdapter();
    private View inputPanel;
    private View emojiPanel;
    private EmojiconEditText editor;

    public static CircleFragment newInstance(String route) {
        // The returned fragment is a CloudCircleFragment carrying the route string in its
        // arguments.
        CircleFragment fragment = new CloudCircleFragment();
        Bundle args = new Bundle();
        args.putString("route", route);
        fragment.setArguments(args);
        return fragment;
    }

    public static CircleFragment newSpaceInstance(int spaceType, String phoneNumber) {
        CircleFragment fragment = newInstance("/share/mySpaceActivity");
        // getArguments is non-null here because newInstance always sets a bundle.
        fragment.getArguments().putInt("spaceType", spaceType);
        fragment.getArguments().putString("phoneNumber", phoneNumber);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // No arguments or no spaceType gives 0, which means the whole circle.
        spaceType = getArguments() == null ? 0 : getArguments().getInt("spaceType");
    }

    /** In My circle, back closes the input panel first, then the screen. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyCircleActivity) {
            ((MyCircleActivity) context).setBackPressedListener(() -> {
                if (!onBackPressed()) {
                    ((MyCircleActivity) context).finish();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener keeps the activity from calling into a detached fragment.
        if (getActivity() instanceof MyCircleActivity) {
            ((MyCircleActivity) getActivity()).setBackPressedListener(null);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_fragment, container, false);
        ListView list = view.findViewById(R.id.circle_list);
        list.setAdapter(adapter);
        // The tapped row's post id goes to openPost, which subclasses may override.
        list.setOnItemClickListener((parent, item, position, id) -> openPost(posts.get(position).get("id").getAsString()));
        inputPanel = view.findViewById(R.id.input_panel);
        emojiPanel = view.findViewById(R.id.emojicons);
        // The emoji panel starts hidden; the emoji button toggles it, and hiding the input panel
        // hides it too.
        emojiPanel.setVisibility(View.GONE);
        editor = view.findViewById(R.id.embedded_text_editor);
        view.findViewById(R.id.emoji_button).setOnClickListener(v ->
                emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        view.findViewById(R.id.btn_send).setOnClickListener(v -> sendComment());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the feed after returning from a post screen or from
        // the write screen.
        load();
    }

    public String getTitleString() {
        return null;
    }

    public void publishCircle() {
        ARouter.getInstance().build("/share/WriteShareActivity").navigation(getActivity());
    }

    /** Becoming the shown tab while on screen refreshes the feed (onResume loads it otherwise). */
    public void markCurrentTab(boolean current) {
        if (current && isResumed()) {
            load();
        }
    }

    protected void openPost(String id) {
        ARouter.getInstance().build("/share/shareinfoactivity").withString("key_circle_id", id).navigation(getActivity());
    }

    /** The posts to show, from the server; blocking. */
    protected JsonHttpResponse fetch() {
        // 6 uses the signed-in user name (null when signed out), 7 uses the phoneNumber argument
        // set by newSpaceInstance, and anything else uses null.
        String author = spaceType == 6 ? SipProfile.getActiveProfileUsername()
                : spaceType == 7 ? getArguments().getString("phoneNumber") : null;
        return CircleApi.getFeed(author);
    }

    protected void load() {
        // map discards its input and calls fetch, so a subclass changes the request by overriding
        // fetch alone.
        AsyncTaskMgr.create(0).map(none -> fetch()).bindLifecycle(this).subscribe(response -> {
            // On failure, the current posts stay as they are and a toast is shown.
            if (!response.isSuccessful()) {
                ToastUtils.show(getActivity(), R.string.txt_get_remote_failed);
                return;
            }
            JsonElement answer = JsonParser.parseString(response.getJson());
            posts.clear();
            // A single JSON object, as a one-post answer gives, is wrapped so that both shapes
            // fill the list the same way. Every element must be an object.
            for (JsonElement post : answer.isJsonArray() ? answer.getAsJsonArray() : single(answer)) {
                posts.add(post.getAsJsonObject());
            }
            adapter.notifyDataSetChanged();
        });
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    public boolean isInputPanelShown() {
        return inputPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding the input panel also hides the emoji panel, so reopening it shows only the editor.
     */
    public void showInputPanel(boolean show) {
        inputPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            emojiPanel.setVisibility(View.GONE);
        }
    }

    /** True when the press only closed the input panel. */
    public boolean onBackPressed() {
        if (isInputPanelShown()) {
            showInputPanel(false);
            return true;
        }
        return false;
    }

    private void sendComment() {
        String content = editor.getText().toString().trim();
        // Blank or whitespace-only text, or no post chosen yet, sends nothing and leaves the
        // editor as it is.
        if (TextUtils.isEmpty(content) || commentPostId == null) {
            return;
        }
        // commentPostId is the task input and content is captured here, so the request targets the
        // post chosen when send was pressed, even if another is chosen before it completes.
        AsyncTaskMgr.create(commentPostId).map(postId -> CircleApi.comment(postId, content)).bindLifecycle(this).subscribe(response -> {
            if (response.isSuccessful()) {
                // Only success clears the text and reloads; on failure, the text stays in the
                // editor for another try.
                editor.setText(null);
                showInputPanel(false);
                load();
            } else {
                ToastUtils.show(getActivity(), R.string.txt_get_remote_failed);
            }
        });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editor, emojicon);
    }

    public void onEmojiconBackspace() {
        EmojiconsFragment.backspace(editor);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        onEmojiconBackspace();
    }

    /** A post: author, text, what it carries, its comments and the comment action. */
    private class PostAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field and the comment click listener
            // are set again for each position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_item, parent, false);
            // Each post must carry authorName, content, id and a comments array; if any is
            // missing, binding throws.
            JsonObject post = posts.get(position);
            ((TextView) view.findViewById(R.id.tv_author)).setText(post.get("authorName").getAsString());
            ((TextView) view.findViewById(R.id.tv_content)).setText(post.get("content").getAsString());
            ((TextView) view.findViewById(R.id.tv_attachments)).setText(attachments(post));
            StringBuilder comments = new StringBuilder();
            for (JsonElement comment : post.getAsJsonArray("comments")) {
                // Each comment becomes one line in the form name: content, and the trailing
                // newline of the last one is trimmed away.
                comments.append(comment.getAsJsonObject().get("name").getAsString()).append(": ")
                        .append(comment.getAsJsonObject().get("content").getAsString()).append('\n');
            }
            ((TextView) view.findViewById(R.id.tv_comments)).setText(comments.toString().trim());
            view.findViewById(R.id.btn_comment).setOnClickListener(v -> {
                // The id is read from this row's post at click time, so the editor targets the
                // post whose button was pressed.
                commentPostId = post.get("id").getAsString();
                showInputPanel(true);
                editor.requestFocus();
            });
            return view;
        }

        /**
         * Builds a summary of the attachments joined by " · ". For example, 2 images and a
         * location give the plural picture text for 2, then the address.
         */
        private String attachments(JsonObject post) {
            List<String> parts = new ArrayList<>();
            // Absent or empty arrays add nothing, so a post without attachments gives an empty
            // summary.
            int images = post.has("images") ? post.getAsJsonArray("images").size() : 0;
            if (images > 0) {
                parts.add(getResources().getQuantityString(R.plurals.txt_circle_pictures, images, images));
            }
            if (post.has("video")) {
                parts.add(getString(R.string.txt_circle_video));
            }
            int files = post.has("netDisks") ? post.getAsJsonArray("netDisks").size() : 0;
            if (files > 0) {
                parts.add(getResources().getQuantityString(R.plurals.txt_circle_files, files, files));
            }
            if (post.has("location")) {
                // When present, location must hold an address string and share must hold a title
                // string.
                parts.add(post.getAsJsonObject("location").get("address").getAsString());
            }
            if (post.has("share")) {
                parts.add(post.getAsJsonObject("share").get("title").getAsString());
            }
            return TextUtils.join(" · ", parts);
        }
    }
}
