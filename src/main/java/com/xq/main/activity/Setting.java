/*
 * Settings screen that routes each row tap either to SettingPresenter (contact, feedback, cache
 * clearing, sign-out) or to the blacklist screen. It also binds the message-notification toggle to
 * a stored flag. The presenter is created in createPresenter and kept in mPresenter, which the
 * click listener reads, so taps rely on createPresenter having run.
 */
package com.xq.main.activity;

import android.os.Bundle;
import android.view.View;

import com.dortetor.mainsupport.core.ui.ToggleButton;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.presenter.SettingPresenter;

public class Setting extends Base implements IBaseView {

    private SettingPresenter mPresenter;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.top_back:// 返回
                    finishActivity();
                    break;
                case R.id.setting_black_list:// 黑名单
                    toActivity(BlackUserList.class, null);
                    break;
                case R.id.setting_contact:// 联系我们
                    mPresenter.contact();
                    break;
                case R.id.setting_feedback:// 意见反馈
                    mPresenter.feedback();
                    break;
                case R.id.setting_clear_cache:// 清理缓存
                    mPresenter.clearCache(true);
                    break;
                case R.id.setting_quite:// 退出登录
                    mPresenter.quite();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected IPresenter createPresenter() {
        // mPresenter is set here, and the click handler uses this field rather than the return
        // value.
        mPresenter = new SettingPresenter(this, this);
        return null;
    }

    @Override
    public void initView() {
        setTopTitle(R.string.setting);
        setTopBack(mClickListener);
        findViewById(R.id.setting_black_list).setOnClickListener(mClickListener);
        findViewById(R.id.setting_contact).setOnClickListener(mClickListener);
        findViewById(R.id.setting_feedback).setOnClickListener(mClickListener);
        findViewById(R.id.setting_clear_cache).setOnClickListener(mClickListener);
        findViewById(R.id.setting_quite).setOnClickListener(mClickListener);
        // The toggle starts from the stored setting_notify flag, which defaults to on when nothing
        // is stored. Every change writes the new state straight back, so the flag always mirrors
        // the toggle.
        ToggleButton toggle = (ToggleButton) findViewById(R.id.setting_message_notify);
        toggle.toggle(Global.getSpBoolean("setting_notify", true));
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(View view, boolean checked) {
                Global.setSpBoolean("setting_notify", checked);
            }
        });
    }

}
