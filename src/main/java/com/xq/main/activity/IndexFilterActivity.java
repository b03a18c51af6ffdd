/*
 * Collects search filters (city, ID text, height band, zodiac and member status) on one screen and
 * returns them to the calling screen as Intent extras when the top-right complete button is
 * tapped. Each row either opens another activity for a result, which is handled in
 * onActivityResult, or opens a presenter picker whose callback stores the choice in a field and
 * updates that row's TextView. Fields start as null or 0, so any filter left unchosen is returned
 * as a null string or a 0 height. Back finishes without calling setResult.
 */
package com.xq.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.xq.main.Constants;
import com.xq.main.R;
import com.xq.main.presenter.FitUserInfoPresenter;
import com.xq.main.presenter.IBaseView;
import com.xq.main.presenter.IPresenter;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

public class IndexFilterActivity extends Base implements IBaseView {
    /**
     * Request codes tell onActivityResult which child screen is answering, so the two values must
     * differ.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 666;
    private static final int REQUEST_CODE_ID_INPUT = 667;
    /**
     * Public keys the caller uses to read the result Intent; EXTRA_CITY is also the key read from
     * the city screen's result.
     */
    public static final String EXTRA_CITY = "extra_city";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_HEIGHT = "extra_height";
    public static final String EXTRA_HEIGHT_START = "extra_height_start";
    public static final String EXTRA_HEIGHT_END = "extra_height_end";
    public static final String EXTRA_ZODIAC = "extra_zodiac";
    public static final String EXTRA_IS_MEMBER = "extra_is_member";
    private String mCity;
    private String mId;
    private String mHeight;
    /**
     * Bounds of the chosen height band in cm. 0 is the value before any choice and also the open
     * end of the first and last bands.
     */
    public int mEndHeight;
    private int mStartHeight;
    private String mZodiac;
    /**
     * Holds Constants.YES or Constants.NO once a status is picked, and null before that.
     */
    private String mMemberIs;
    private FitUserInfoPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_for_index);
    }

    /**
     * 返回一个P层的实例，若无则返回null
     */
    @Override
    protected IPresenter createPresenter() {
        // Kept in a field because the click handlers call its picker and navigation methods.
        mPresenter=new FitUserInfoPresenter(this,this);
        return mPresenter;
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {
        // All rows and both title-bar actions share one listener, which dispatches on the view id.
        setTopBack(mClickListener);
        setTopTitle(R.string.filter);
        setTopRightText(R.string.complete);
        setTopRightTextListener(mClickListener);
        findViewById(R.id.filter_id_layout).setOnClickListener(mClickListener);
        findViewById(R.id.filter_city_layout).setOnClickListener(mClickListener);
        findViewById(R.id.filter_height_layout).setOnClickListener(mClickListener);
        findViewById(R.id.filter_zodiac_layout).setOnClickListener(mClickListener);
        findViewById(R.id.filter_memeber_layout).setOnClickListener(mClickListener);
    }


    private View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.filter_id_layout:
                    // Opens a text input screen with the ID search hint and empty starting text;
                    // its reply arrives in onActivityResult under REQUEST_CODE_ID_INPUT.
                    mPresenter.toInputWriteView(IndexFilterActivity.this,R.string.hint_id_search,"",2,REQUEST_CODE_ID_INPUT);
                    break;
                case R.id.top_right_text_layout:
                    // Collects the current value of every filter field, whether set or not, into
                    // the result Intent.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_CITY,mCity);
                    intent.putExtra(EXTRA_ID,mId);
                    intent.putExtra(EXTRA_HEIGHT,mHeight);
                    // Heights go in as ints, so the caller must read them with getIntExtra.
                    intent.putExtra(EXTRA_HEIGHT_START,mStartHeight);
                    intent.putExtra(EXTRA_HEIGHT_END,mEndHeight);
                    intent.putExtra(EXTRA_ZODIAC,mZodiac);
                    intent.putExtra(EXTRA_IS_MEMBER,mMemberIs);
                    setResult(RESULT_OK,intent);
                    finishActivity();
                    break;
                case R.id.filter_city_layout:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_CITY,mCity);
                    // The chosen city comes back in onActivityResult under
                    // REQUEST_CODE_CHOOSE_CITY.
                    toActivityForResult(ChooseCityActivity.class,null,REQUEST_CODE_CHOOSE_CITY);
                    break;
                case R.id.filter_zodiac_layout:
                    mPresenter.chooseZodiac(IndexFilterActivity.this,new Callback() {
                        @Override
                        public void call(Object... obj) {
                            // The picker passes the chosen zodiac label as its first callback
                            // argument.
                            mZodiac=(String)obj[0];
                            TextView zodiacText = (TextView) findViewById(R.id.filter_zodiac);
                            zodiacText.setText(mZodiac);
                        }
                    });
                    break;
                case R.id.filter_height_layout:
                    mPresenter.chooseHeightZone(IndexFilterActivity.this,new Callback() {
                        @Override
                        public void call(Object... obj) {
                            mHeight=(String)obj[0];
                            // The second argument is the band index, and it is mapped to cm
                            // bounds. For example, index 2 gives 160 to 170, and index 5 gives 190
                            // with 0 as the end. Any other index leaves the old bounds in place,
                            // but mHeight still changes.
                            int index=(Integer)obj[1];
                            switch (index){
                                case 0:
                                    mStartHeight=0;
                                    mEndHeight=150;
                                    break;
                                case 1:
                                    mStartHeight=150;
                                    mEndHeight=160;
                                    break;
                                case 2:
                                    mStartHeight=160;
                                    mEndHeight=170;
                                    break;
                                case 3:
                                    mStartHeight=170;
                                    mEndHeight=180;
                                    break;
                                case 4:
                                    mStartHeight=180;
                                    mEndHeight=190;
                                    break;
                                case 5:
                                    mStartHeight=190;
                                    mEndHeight=0;
                                    break;
                            }
                            TextView heightText = (TextView) findViewById(R.id.filter_height);
                            heightText.setText(mHeight);
                        }
                    });
                    break;
                case R.id.filter_memeber_layout:
                    mPresenter.chooseMemberStatus(IndexFilterActivity.this,new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            int text;
                            // Position 0 maps to YES and every other position maps to NO.
                            if (position==0){
                                mMemberIs= Constants.YES;
                            }else {
                                mMemberIs= Constants.NO;
                            }
                            // The row label is taken from the stored value, so it always matches
                            // what will be returned.
                            if (Constants.YES.equals(mMemberIs)){
                                text=R.string.yes;
                            }else {
                                text=R.string.no;
                            }
                            TextView memberText = (TextView) findViewById(R.id.filter_member);
                            memberText.setText(text);
                        }
                    });
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_CHOOSE_CITY:
                // The city is replaced only on RESULT_OK, so a cancelled pick keeps the previous
                // city.
                if (resultCode==RESULT_OK){
                    mCity=data.getStringExtra(EXTRA_CITY);
                    TextView cityText = (TextView) findViewById(R.id.filter_city);
                    cityText.setText(mCity);
                }
                break;
            case REQUEST_CODE_ID_INPUT:
                // The ID reply is checked only for non-null data, not for resultCode, and the text
                // is read from the "extra_content" key.
                if (data!=null){
                    mId=data.getStringExtra("extra_content");
                    TextView idText = (TextView) findViewById(R.id.filter_id);
                    idText.setText(mId);
                }
                break;
        }
    }
}
