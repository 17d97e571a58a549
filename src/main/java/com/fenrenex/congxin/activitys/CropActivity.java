/*
 * Builds a crop screen entirely in code: a full-size RelativeLayout holds a CropImageView and a
 * save button. Tapping the button crops the current image and shows the result in a dialog, and
 * nothing is written to storage or returned to the caller.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenex.congxin.views.CropImageView;

public class CropActivity extends Activity implements View.OnClickListener {

    private CropImageView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        rl.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        mView = new CropImageView(this);
        mView.setImageBitmap(null, 300, 300);
        rl.addView(mView);
        Button btn = new Button(this);
        btn.setText("保存");
        btn.setOnClickListener(this);
        // The button has no layout rules, so RelativeLayout draws it at the top-left corner over
        // the crop view.
        rl.addView(btn);
        setContentView(rl);
    }

    @Override
    public void onClick(View v) {
        // Each tap crops again, so the dialog shows the crop frame as it is at that moment.
        Bitmap mBitmap = mView.getCropImage();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        ImageView imageview = new ImageView(this);
        imageview.setImageBitmap(mBitmap);
        dialog.setView(imageview);
        dialog.setMessage("裁切好的图片");
        dialog.show();
    }

}
