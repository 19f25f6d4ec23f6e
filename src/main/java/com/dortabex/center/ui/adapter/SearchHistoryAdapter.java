/*
 * Lays out two optional sections in one list: search history, then hot keys. Each section is a
 * header row followed by one row per key, and a section with no keys has no header either. Row
 * positions are worked out from the two list sizes on every call, so setHistory and setHotKeys are
 * all it takes to relayout. A tap on a key goes through the optional search box,
 * SearchHistoryManager and LoginNavigator, in that order.
 */
package com.dortabex.center.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.SearchTag;
import com.dortabex.center.bean.SearchkeyBean;
import com.dortabex.center.business.activate.SearchHistoryManager;
import com.dortabex.center.ui.fragment.LoginNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page before typing: the search history (with a clear button) and the hot keys.
 * Tapping a key puts it in the search box, adds it to the history and opens its results.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_KEY = 2;

    private final Activity activity;
    /**
     * Passed unchanged to LoginNavigator.openSearchPage. It is not a row position.
     */
    private final int position;
    private EditText searchInput;
    private List<String> history = new ArrayList<>();
    private List<SearchTag> hotKeys = new ArrayList<>();
    private SearchkeyBean searchKeyBean;

    public SearchHistoryAdapter(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
    }

    public void setHistory(List<String> history) {
        this.history = history == null ? new ArrayList<String>() : history;
        notifyDataSetChanged();
    }

    public void setHotKeys(List<SearchTag> hotKeys) {
        this.hotKeys = hotKeys == null ? new ArrayList<SearchTag>() : hotKeys;
        notifyDataSetChanged();
    }

    public void setSearchKeyBean(SearchkeyBean searchKeyBean) {
        this.searchKeyBean = searchKeyBean;
    }

    /**
     * One header plus one row per entry, or 0 when the list is empty. hotRows works the same way.
     */
    private int historyRows() {
        return history.isEmpty() ? 0 : history.size() + 1;
    }

    private int hotRows() {
        return hotKeys.isEmpty() ? 0 : hotKeys.size() + 1;
    }

    @Override
    public int getItemCount() {
        // For example, 2 history entries and 3 hot keys give 3 + 4 = 7 rows.
        return historyRows() + hotRows();
    }

    @Override
    public int getItemViewType(int pos) {
        // Position 0 is always a header, whichever section comes first, and the hot header sits
        // right after the history rows. In the 7-row example, rows 0 and 3 are headers, rows 1 and
        // 2 are history and rows 4 to 6 are hot keys.
        if (pos == 0 || (pos == historyRows() && hotRows() > 0)) {
            return TYPE_HEADER;
        }
        return TYPE_KEY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_search_header : R.layout.item_search_key;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        View view = holder.itemView;
        // Rows before historyRows belong to history. With no history this is false for every row,
        // so row 0 becomes the hot header.
        boolean inHistory = pos < historyRows();
        // Only the history header shows the clear button; the hot header hides it.
        if (getItemViewType(pos) == TYPE_HEADER) {
            ((TextView) view.findViewById(R.id.tv_search_header)).setText(
                    inHistory ? R.string.search_history : R.string.search_hot);
            View clear = view.findViewById(R.id.tv_search_clear);
            clear.setVisibility(inHistory ? View.VISIBLE : View.GONE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryManager.getInstance().clear();
                    // Reloads from the manager after clearing. If the result is empty, the history
                    // section and its header disappear.
                    setHistory(SearchHistoryManager.getInstance().getHistory());
                }
            });
            return;
        }
        // Subtracts the section's header row. In the example, history row 2 maps to entry 1, and
        // row 4 maps to hot key 4 - 3 - 1 = 0.
        final String key = inHistory ? history.get(pos - 1) : hotKeys.get(pos - historyRows() - 1).getName();
        ((TextView) view.findViewById(R.id.tv_search_key)).setText(key);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput != null) {
                    searchInput.setText(key);
                }
                // The key is saved to history before its results are opened.
                SearchHistoryManager.getInstance().addHistory(key);
                notifyDataSetChanged();
                LoginNavigator.openSearchPage(activity, key, position);
            }
        });
    }
}
