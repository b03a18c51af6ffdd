/*
 * Each row is a map of strings, and four of its values fill the four text views. qidvalue goes
 * into tv_question_order so the screen can read it back from the chosen row. The generic parameter
 * lets list.get return a Map without a cast. A missing key gives null, and setText shows null as
 * empty text.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xq.main.R;

import java.util.List;
import java.util.Map;

/**
 * Love questions to choose from (AskSheActivity): number, question and its answers, and the question's id, which
 * the screen reads from a chosen row (tv_question_order) to send.
 */
public class QuestionListAdapter extends BaseListAdapter<Map<String, String>> {
    public QuestionListAdapter(List<Map<String, String>> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
        }
        // The row's view is looked up by id for every field, so any layout used here must contain
        // all four ids.
        Map<String, String> item = list.get(position);
        ((TextView) view.findViewById(R.id.tv_question_num)).setText(item.get("num"));
        ((TextView) view.findViewById(R.id.tv_question_order)).setText(item.get("qidvalue"));
        ((TextView) view.findViewById(R.id.tv_question)).setText(item.get("question"));
        ((TextView) view.findViewById(R.id.tv_question_answers)).setText(item.get("content"));
        return view;
    }
}
