/*
 * Wraps a plain Dialog whose only content is a ListView. init must run first, since every other
 * method uses the dialog and list it creates. A click listener gets the row position, which
 * indexes both the items and icons lists.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * A dialog listing items, each with its icon on the left.
 */
public class ListDialog {

    private Dialog dialog;
    private ListView listView;

    public void init(Activity activity, FragmentManager fragmentManager) {
        dialog = new Dialog(activity);
        listView = new ListView(activity);
        dialog.setContentView(listView);
    }

    public void setItems(List<String> items, List<Integer> icons) {
        listView.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The icon is set on every call, recycled rows included, so a reused view never
                // keeps another row's icon. icons needs an entry for each item, and 0 leaves the
                // row without one.
                view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
                return view;
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
