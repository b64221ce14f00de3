/*
 * Lists every bundle version reported by Small.getBundleVersions in a vertical RecyclerView, one
 * row per entry. Each row shows the bundle name, a full-width colon, then the version. onCreate
 * builds the strings and hands them to PluginAdapter, which inflates item_plugin rows into
 * ItemViewHolder and binds each string by its position.
 */
package com.zenveria.media.main.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.wequick.small.Small;

public class PluginVersionActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_version);
        recyclerView = (RecyclerView) findViewById(R.id.plugin_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        PluginAdapter adapter = new PluginAdapter();
        recyclerView.setAdapter(adapter);
        // Each entry becomes one string; for example, a key "app" with value 3 gives "app：3". The
        // order follows the map's key iteration.
        Map<String, ?> versions = Small.getBundleVersions();
        Set<String> sets = versions.keySet();
        List<String> items = new ArrayList<>();
        for (String key : sets) {
            items.add(key + "：" + versions.get(key));
        }
        adapter.setItems(items);
    }

    /**
     * Holds the title view of one item_plugin row so that binding does not search the row again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_plugin_title);
        }
    }

    private class PluginAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private List<String> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Replaces the list reference; the caller's list is used as it is and is not copied.
         */
        public void setItems(List<String> values) {
            this.items = values;
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_plugin, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindItem(ItemViewHolder itemHolder, int position) {
            itemHolder.titleText.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            // The count comes from the current list, so the list passed to setItems decides how
            // many rows are bound.
            return items.size();
        }
    }
}
