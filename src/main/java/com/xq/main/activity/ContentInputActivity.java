/*
 * A reusable single-field text editor configured entirely by intent extras: a title and a hint
 * given as string resource ids, an InputType flag set, and the starting text. Leaving through the
 * top-bar back goes through back(), which returns the edited text to the caller under
 * EXTRA_CONTENT with RESULT_OK.
 */
package com.xq.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.xq.main.R;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;

/**
 * 通用的输入框页面
 */

public class ContentInputActivity extends Base implements IBaseView {

    /**
     * Callers must put a string resource id (an int) under this key, not literal text.
     */
    public static final String EXTRA_HINT = "extra_hint";
    public static final String EXTRA_CONTENT = "extra_content";
    /**
     * Holds an InputType flag combination; text input is used when the key is absent.
     */
    public static final String EXTRA_INPUT_TYPE = "extra_type";


    private EditText mContentInputView;
    private int mHintText;
    private int mInputType;
    private String mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
    }

    @Override
    protected IPresenter createPresenter() {
        return new CommonPresenter(this);
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        // The title key is the literal "title" and must carry a string resource id.
        setTopTitle(getIntent().getIntExtra("title", R.string.content_input));
        mHintText = getIntent().getIntExtra(EXTRA_HINT, R.string.hint_input);
        mInputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        // Null when the caller passes no content; the field then starts empty.
        mText = getIntent().getStringExtra(EXTRA_CONTENT);
    }

    @Override
    protected void back() {
        // RESULT_OK is set even when the text is empty or unchanged, so the caller always receives
        // EXTRA_CONTENT.
        Intent extra = new Intent();
        extra.putExtra(EXTRA_CONTENT, mContentInputView.getText().toString());
        setResult(RESULT_OK, extra);
        finishActivity();
    }

    @Override
    public void initView() {
        setTopBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mContentInputView = (EditText) findViewById(R.id.content_input);
        // Relies on initGlobal having filled mHintText, mText and mInputType before initView runs.
        mContentInputView.setHint(mHintText);
        mContentInputView.setText(mText);
        mContentInputView.setInputType(mInputType);
    }


}
