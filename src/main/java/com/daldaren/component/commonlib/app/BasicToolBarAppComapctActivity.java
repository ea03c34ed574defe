/*
 * onCreate sets basic_toolbar_layout, titles the toolbar and makes it the action bar, with a back
 * arrow that acts like the back key. It then inflates the subclass layout into content_container
 * and adds any centre view to the toolbar. The hook methods hand each new view to the subclass.
 */
package com.daldaren.component.commonlib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.daldaren.basicres.R;

/**
 * A screen under a toolbar: the title from getTitleStringId, the content from getLayoutId and
 * an optional view from getCenterToolBarLayoutId inside the toolbar.
 */
public abstract class BasicToolBarAppComapctActivity extends BasicAppComapctActivity {

    private Toolbar toolbar;

    public abstract int getLayoutId();

    public int getTitleStringId() {
        return 0;
    }

    public int getCenterToolBarLayoutId() {
        return 0;
    }

    public void onCreateCenterToolBarView(View view) {
    }

    public void onCreateContentView(View view) {
    }

    public void onCreatecollapsingView(View view) {
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_toolbar_layout);
        toolbar = findViewById(R.id.toolbar);
        int titleId = getTitleStringId();
        // A title id of 0 means no title is set, and the toolbar keeps its own.
        if (titleId != 0) {
            toolbar.setTitle(titleId);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ViewGroup container = findViewById(R.id.content_container);
        // With attachToRoot true, inflate returns the container, so onCreateContentView receives
        // content_container rather than the layout's root view.
        onCreateContentView(getLayoutInflater().inflate(getLayoutId(), container, true));
        if (getCenterToolBarLayoutId() != 0) {
            // Inflated without attaching, so the returned view is the layout's own root; it is
            // added to the toolbar before the hook sees it.
            View centerView = getLayoutInflater().inflate(getCenterToolBarLayoutId(), toolbar, false);
            toolbar.addView(centerView);
            onCreateCenterToolBarView(centerView);
        }
    }
}
