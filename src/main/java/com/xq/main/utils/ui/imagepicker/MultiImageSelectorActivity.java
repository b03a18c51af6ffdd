/*
 * Reads every existing image path from MediaStore once in onCreate and shows the paths three to a
 * row. mSelected alone holds the tick state: the adapter reads it when it binds a cell, grid taps
 * add or remove paths under the mMaxCount cap, and each change rewrites the counter in the top
 * bar. Back finishes without a result, while the top-right text returns mSelected when it holds
 * anything.
 */
package com.xq.main.utils.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.main.activity.Base;
import com.xq.main.presenter.IPresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to "max_select_count" images of the device (newest first), titled by the string id in
 * "title", with "default_list" pre-ticked. 完成 returns the ticked paths as an ArrayList<String>
 * under "select_result" with RESULT_OK; with nothing ticked the screen closes as cancelled.
 */
public class MultiImageSelectorActivity extends Base {
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_DEFAULT_LIST = "default_list";
    private static final String EXTRA_RESULT = "select_result";
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Holds the ticked paths in the order they were ticked; it starts with default_list and is
     * what the result carries.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    private int mCellSize;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.top_right_text_layout:
                    // Skipping setResult leaves the activity's default cancelled result, so the
                    // caller gets no list.
                    if (!mSelected.isEmpty()) {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_RESULT, mSelected);
                        setResult(Activity.RESULT_OK, data);
                    }
                    finishActivity();
                    break;
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multi_image, parent, false);
                // The height is set only when a cell is inflated, because recycled cells keep it;
                // this makes every cell a square of mCellSize.
                convertView.getLayoutParams().height = mCellSize;
            }
            String path = getItem(position);
            getPicasso().load(new File(path)).resize(mCellSize, mCellSize).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.multi_image_item_image));
            ((CheckBox) convertView.findViewById(R.id.multi_image_item_check)).setChecked(mSelected.contains(path));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        // The cap is 9 when the caller gives none.
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> defaultList = (ArrayList<String>) intent.getSerializableExtra(EXTRA_DEFAULT_LIST);
        if (defaultList != null) {
            mSelected.addAll(defaultList);
        }
        // Each cell is a third of the screen width and at least 1 px; for example, a 1080 px wide
        // screen gives 360 px squares, which is also the size Picasso decodes to.
        mCellSize = Math.max(1, getResources().getDisplayMetrics().widthPixels / 3);
        setTopTitle(intent.getIntExtra(TITLE, R.string.choose_picture));
        setTopBack(mClickListener);
        setTopRightTextListener(mClickListener);
        updateDoneText();
        // The images are loaded before setAdapter, so the grid's first layout already sees the
        // full list.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.multi_image_grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                // remove returns true when the path was ticked, which unticks it. Otherwise the
                // path is added only while the count is below the cap; with 9 of 9 ticked, a new
                // tap only shows a toast.
                if (!mSelected.remove(path)) {
                    if (mSelected.size() >= mMaxCount) {
                        showToast("最多只能选择" + mMaxCount + "张图片");
                        return;
                    }
                    mSelected.add(path);
                }
                ((CheckBox) view.findViewById(R.id.multi_image_item_check)).setChecked(mSelected.contains(path));
                updateDoneText();
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    private void loadImages() {
        // Asks only for the file path column, with the newest additions first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Entries that have no path, or whose file no longer exists on storage, are left
                // out.
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
            cursor.close();
        }
    }

    private void updateDoneText() {
        ((TextView) findViewById(R.id.top_right_text)).setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }
}
