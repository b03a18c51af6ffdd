/*
 * Binds a question row from an untyped Map: the number and question text, then either the plain
 * answer or one radio button per choice. Because buttons are added to the row at bind time, rows
 * are not rebound for other positions.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xq.main.R;

import java.util.List;
import java.util.Map;

/**
 * The questions of a love question (LoveAskDetailActivity), each with its answers: as text, or, when the
 * item has "zuhe" ("answer:id-answer:id"), as choices whose text ends in the answer's id.
 */
public class AnswerDetailAdapter extends BaseListAdapter {
    public AnswerDetailAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused only when its tag shows it was built for this same position.
        // Otherwise a new row is inflated, so buttons from another question never carry over.
        if (view != null && Integer.valueOf(position).equals(view.getTag())) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        view.setTag(position);
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.answer_question)).setText(item.get("num") + (String) item.get("question"));
        String choices = (String) item.get("zuhe");
        if (choices == null) {
            ((TextView) view.findViewById(R.id.answer_content)).setText((String) item.get("content"));
        } else {
            RadioGroup group = (RadioGroup) view.findViewById(R.id.answerlist);
            // Each '-'-separated part becomes one button; "A:1-B:2" gives the buttons "A:1" and
            // "B:2".
            for (String choice : choices.split("-")) {
                RadioButton button = new RadioButton(context);
                button.setText(choice);
                group.addView(button);
            }
        }
        return view;
    }
}
