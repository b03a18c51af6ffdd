/*
 * Collects one block of feedback text and submits it. The top-right post button runs feedback(),
 * which rejects empty text or else hides the keyboard, shows a loading dialog and sends a
 * FeedBackEntry through the CommonPresenter under Method.feedback. loadDataFinished then closes
 * the screen on success and toasts the server message on every outcome.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.xq.main.R;
import com.xq.main.entry.FeedBackEntry;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;

public class Feedback extends Base implements CommonView {
    //意见反馈文本输入框
    private EditText feedbackContentInputView;

    /**
     * Created in createPresenter with this activity as its CommonView, and used by feedback().
     */
    private CommonPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back://返回按钮按下
                    finishActivity();
                    break;
                case R.id.top_right_text_layout:
                    //右上角文本按下: 获取反馈, 并验证.
                    feedback();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter = new CommonPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void initView() {
        setTopTitle(R.string.opinion_feedback);
        setTopBack(mClickListener);
        setTopRightText(R.string.post);
        setTopRightTextListener(mClickListener);

        feedbackContentInputView = (EditText) findViewById(R.id.feedback_input);
    }


    /**
     * 发送意见反馈
     */
    private void feedback() {
        String content = feedbackContentInputView.getText().toString();
        // Empty text only shows a tip; no dialog is shown and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_tips);
        } else {
            // The keyboard is hidden before the progress dialog is shown.
            PhoneUtil.hideInputMethod(this);
            showProgressDialog(R.string.loading, true, null);
            FeedBackEntry entry = new FeedBackEntry();
            entry.setContent(content);
            mPresenter.loadData(Method.feedback, entry, false, null);
        }
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // Expects a Result as the first argument; any other type, or an empty array, makes this
        // line throw.
        Result result = (Result) obj[0];
        if(result.isSuccess()) {

            finishActivity();
        }
        // Shown whether or not the submission succeeded, so failures surface the server's message.
        showToast(result.getMsg());

    }

    @Override
    public void addDataFinished(Object... obj) {

    }
}
