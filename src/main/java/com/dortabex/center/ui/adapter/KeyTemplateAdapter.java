/*
 * Lists key templates in the platform's two-line list row, showing the template name and then the
 * game name. The Holder looks up both text views once per created view. A tap serialises the whole
 * template to JSON with Gson and passes it, an empty string and the template name to
 * LoginNavigator.openLookHandlerPage.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.bean.CustomKeyTemplate;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.google.gson.Gson;

import java.util.List;

/**
 * Rows of a game's key templates: template name and game; a tap previews the template.
 */
public class KeyTemplateAdapter extends RecyclerView.Adapter<KeyTemplateAdapter.Holder> {

    private final Context context;
    private final List<CustomKeyTemplate> templates;

    public KeyTemplateAdapter(Context context, List<CustomKeyTemplate> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_2 provides the android.R.id.text1 and text2 views that
        // Holder looks up.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CustomKeyTemplate template = templates.get(position);
        holder.name.setText(template.getTemplateName());
        holder.game.setText(template.getGameName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON is built at tap time, so it reflects the template's fields as they are
                // when tapped.
                LoginNavigator.openLookHandlerPage(context, new Gson().toJson(template), "", template.getTemplateName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return templates == null ? 0 : templates.size();
    }

    /**
     * Keeps the two text views so binding does no view lookups. It relies on the platform row ids,
     * so it fits only the layout inflated above.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView game;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            game = itemView.findViewById(android.R.id.text2);
        }
    }
}
