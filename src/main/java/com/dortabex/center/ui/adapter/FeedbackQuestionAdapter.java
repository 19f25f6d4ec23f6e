/*
 * Shows feedback question types as a single-choice list whose selection lives in the DataBean
 * objects, not in the adapter. Each bind draws a row's selected state and background from
 * question.isSelected(). A tap marks exactly the tapped bean as selected and refreshes every row.
 * Callers can read the chosen type straight from the shared list.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FeedbackQuestionData;

import java.util.List;

/**
 * 反馈问题类型, single choice: a tap selects that type and clears the others
 */
public class FeedbackQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<FeedbackQuestionData.DataBean> questions;

    public FeedbackQuestionAdapter(Context context, List<FeedbackQuestionData.DataBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_question, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FeedbackQuestionData.DataBean question = questions.get(position);
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_feedback_question);
        textView.setText(question.getName());
        // Both the selected state and the background are set on every bind so a recycled row never
        // keeps another row's highlight.
        textView.setSelected(question.isSelected());
        textView.setBackgroundResource(question.isSelected() ? R.drawable.bg_feedback_question_selected
                : R.drawable.bg_feedback_question_normal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FeedbackQuestionData.DataBean q : questions) {
                    // Matching is by reference, not equals, so two equal beans still cannot both
                    // be selected. For example, tapping the third of four rows leaves only that
                    // row selected.
                    q.setSelected(q == question);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }
}
