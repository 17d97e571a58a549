/*
 * Lets the user pick photos from the device's JPEG and PNG images, limited by the "num" extra and
 * starting from the paths already in the "list" extra. Existing paths are copied into the static
 * checkImage list, and number is computed as the limit minus those paths. A worker thread then
 * reads image paths from MediaStore, newest first, and posts SCAN_OK so the main-thread handler
 * can build the grid adapter with the paths and both counts. The right title button returns a copy
 * of the selection with "backTag" and RESULT_OK. The left one returns 0, which is RESULT_CANCELED.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.CheckImageChildAdapter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;

import java.util.ArrayList;

public class CheckImageActivity extends Activity {
    private GridView mGroupGridView;
    private TextView Title_Image_left, Title_Image_right;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_image);
        Title_Image_right = (TextView) findViewById(R.id.cci_title_text_right);
        Title_Image_left = (TextView) findViewById(R.id.cci_title_text_life);
        Title_Image_right.setText("确定");
        //---------设置监听
        Title_Image_left.setOnClickListener(clickListen);
        Title_Image_right.setOnClickListener(clickListen);

        mGroupGridView = (GridView) findViewById(R.id.child_grid);
        // 最多可以选择图片的数量
        limit = getIntent().getIntExtra("num", 0);
        list = (ArrayList<ToolsModel>) getIntent().getSerializableExtra("list");
        // forlist has to run before number is computed, because number is derived from
        // checkImage's size after it is filled.
        forlist();
        //剩余可以选择图片的数量
        number = limit - checkImage.size();
        getImages();
    }

    /**
     * This list is static and shared with removeCheck callers. forlist() refills it on each open,
     * and each title-bar click clears it.
     */
    public static ArrayList<String> checkImage = new ArrayList<String>();
    private int number;
    private int limit;
    private ArrayList<ToolsModel> list;

    //移除有拍照键的集合（list）,得到已存在的图片的路径集合
    private void forlist() {
        // Clearing first drops paths left over from an earlier open. Entries whose path is null
        // are skipped and do not count against the limit.
        checkImage.clear();
        for (ToolsModel modle : list) {
            if (modle.getPath() != null) {
                Utils.print(modle.getPath() + "=========");
                checkImage.add(modle.getPath());
            }
        }
    }

    private CheckImageChildAdapter mCheckImageChildAdapter;
    /**
     * This Handler is built on the main thread with no looper argument, so handleMessage runs
     * there and the adapter is set on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mCheckImageChildAdapter = new CheckImageChildAdapter(
                            CheckImageActivity.this, media_paths, number, limit
                    );
                    mGroupGridView.setAdapter(mCheckImageChildAdapter);
                    break;
            }
        }
    };

    private ArrayList<String> media_paths = new ArrayList<String>();

    private void getImages() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = CheckImageActivity.this
                        .getContentResolver();

                // The cursor matches either MIME type and is sorted by DATE_MODIFIED descending,
                // so the newest images come first.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                // media_paths is filled on the worker thread and is only used by the adapter after
                // SCAN_OK is posted.
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    media_paths.add(path);
                }
                mCursor.close();

                mHandler.sendEmptyMessage(SCAN_OK);
            }
        }).start();
    }

    private static final int SCAN_OK = 1;
    private View.OnClickListener clickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cci_title_text_life:
                    Intent in = new Intent();
                    setResult(0, in);
                    finish();
                    break;
                case R.id.cci_title_text_right:
                    // If no image is selected, confirm does not close the screen; it only reaches
                    // the clear below.
                    if (checkImage.size() != 0) {
                        Intent in1 = new Intent();
                        // A copy is put in the intent because checkImage is cleared right after
                        // this switch.
                        in1.putExtra("list", new ArrayList<String>(checkImage));
                        in1.putExtra("backTag", getIntent().getIntExtra("backTag", 0));
                        setResult(-1, in1);
                        finish();
                    }
                    break;
            }
            // This runs after every title-bar click, so the shared selection is emptied whichever
            // button was pressed.
            checkImage.clear();
        }
    };

    /**
     * removeCheck does nothing if the path is not in the selection.
     */
    public static void removeCheck(String path) {
        if (checkImage.contains(path)) {
            checkImage.remove(path);
        }
    }


}
