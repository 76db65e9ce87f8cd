/*
 * Lists installed apps matching the text typed into a search field. onContentReady fills the list
 * from InstalledAppManager.search with an empty query and opens the keyboard; after that every
 * edit goes through SearchTextWatcher, which searches again, hands the results and query to the
 * adapter, and toggles the clear button and empty view. The clear button sets the text to empty,
 * which runs the watcher and restores the empty-query list.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.adapter.AppSearchAdapter;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.model.AppItem;
import com.util.library.KeyboardUtil;

import java.util.List;

import tool.app.safe.applocker.R;

public class SearchActivity extends BaseLockActivity implements View.OnClickListener {

    private EditText searchEdit;
    private AppCompatImageView clearButton;
    private AppSearchAdapter searchAdapter;
    private AppCompatImageView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        findViewById(R.id.return_ib).setOnClickListener(this);

        searchEdit = findViewById(R.id.search_et);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.search_info_rv);
        emptyView = findViewById(R.id.visible_iv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        LayoutInflater inflater = LayoutInflater.from(this);
        searchAdapter = new AppSearchAdapter(this, inflater);
        recyclerView.setAdapter(searchAdapter);
        // The initial list uses the empty query, the same call the watcher makes after the field
        // is cleared.
        searchAdapter.setData(InstalledAppManager.getInstance().search(""), "");
        searchAdapter.notifyDataSetChanged();

        KeyboardUtil.showSoftInput(searchEdit, this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.return_ib) {
            finish();
        } else if (i == R.id.clear) {
            searchEdit.setText("");
        }
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clear button is visible only while the field has text: after typing "ab" it shows,
            // after clearing it is gone.
            clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            List<AppItem> appList = InstalledAppManager.getInstance().search(s.toString());
            if (appList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // The query string is passed along with the results, so the adapter gets the typed
            // text as well as the list; notifyDataSetChanged then redraws every row.
            searchAdapter.setData(appList, s.toString());
            searchAdapter.notifyDataSetChanged();
        }
    }
}
