/*
 * Lets the user submit a cooperation request made of two free-text answers. The post button in the
 * top bar checks that both fields are filled, copies them into a UserContactEntry and hands it to
 * the CommonPresenter under Method.userContact. loadDataFinished then closes the screen on success
 * and shows the server message as a toast in either case. The top-bar back button and the post
 * button share one click listener.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xq.main.R;
import com.xq.main.entry.UserContactEntry;
import com.xq.main.net.Method;
import com.xq.main.net.Result;
import com.xq.main.presenter.CommonPresenter;
import com.xq.main.presenter.CommonView;
import com.xq.main.presenter.IPresenter;

public class ContactCooperate extends Base implements CommonView{

    /**
     * Its text becomes the entry's where_info.
     */
    private EditText mTypeInputView;
    /**
     * Its text becomes the entry's know_info.
     */
    private EditText mJlInputView;

    /**
     * Assigned in createPresenter and used by the click listener, so it must be set before the
     * post button can send anything.
     */
    private CommonPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_right_text_layout:
                    String type = mTypeInputView.getText().toString();
                    String Jl = mJlInputView.getText().toString();
                    // Each break leaves the switch early, so nothing is sent. The type field is
                    // checked first, so when both fields are empty only the type tip appears.
                    if(TextUtils.isEmpty(type)) {
                        showToast(R.string.cooperate_type_tips);
                        break;
                    }

                    if(TextUtils.isEmpty(Jl)) {
                        showToast(R.string.cooperate_jl_tips);
                        break;
                    }

                    UserContactEntry entry = new UserContactEntry();
                    entry.setWhere_info(type);
                    entry.setKnow_info(Jl);

                    // This activity was passed to the presenter as its CommonView, and
                    // loadDataFinished reacts to the outcome.
                    mPresenter.loadData(Method.userContact, entry, false, null);
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseTintManager(true);
        setContentView(R.layout.activity_contact_cooperate);
    }

    @Override
    public void initView() {
        setTopTitle(R.string.contact_coorper);
        setTopBack(mClickListener);

        setTopRightText(R.string.post);
        setTopRightTextListener(mClickListener);

        mTypeInputView = (EditText) findViewById(R.id.cooperate_type_input);
        mJlInputView = (EditText) findViewById(R.id.cooperate_jl_input);

    }

    @Override
    protected IPresenter createPresenter() {
        mPresenter =  new CommonPresenter(this, this);
        return mPresenter;
    }

    @Override
    public void loadDataFinished(Object... obj) {
        // Expects a Result as the first argument. Any other type, or an empty array, makes this
        // line throw.
        Result result = (Result) obj[0];
        if(result.isSuccess()) {
            finishActivity();
        }
        // Runs on success and on failure, so the user sees the server message even while the
        // screen is finishing.
        showToast(result.getMsg());
    }

    @Override
    public void addDataFinished(Object... obj) {

    }
}
