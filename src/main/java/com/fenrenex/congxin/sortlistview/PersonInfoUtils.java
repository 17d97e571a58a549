/*
 * Builds one row view for a list of evaluation messages held in an EmployLaborComModel, choosing
 * an evaluation layout or a reply layout from the model's user type. getView inflates the layout,
 * fills a ViewHolder with its widgets and adds three square thumbnails to the picture row. It then
 * sets the texts and calls initImageView to show and load up to three attached images. Tapping a
 * thumbnail opens ImageShowerActivity with the file-name list from getImageList and the tapped
 * position. Nothing is kept between calls: each call builds its own view and holder.
 */
package com.fenrenex.congxin.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.EmployLaborComModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Holds no fields; all per-row state lives in the ViewHolder created inside getView, so one
 * instance can serve any number of rows.
 */
public class PersonInfoUtils {


        /**
         * Returns a newly inflated row on every call, with no reuse of an earlier view. It returns
         * null when the user type is neither 0 nor 1, because convertView then keeps its initial
         * value. Both branches run in the same order: find the text widgets, add the thumbnails to
         * the picture row, set the texts, then call initImageView, which needs all three
         * thumbnails already created.
         */
        public View getView(final EmployLaborComModel model, final Activity myActivity) {

            // Integer.valueOf throws NumberFormatException when the user type string is not a
            // plain integer, so the model must carry a numeric string here.
            final int messageType = Integer.valueOf(model.getUserType());//0 left ;1 right
            View convertView = null;
            LayoutInflater inflater = LayoutInflater.from(myActivity);
            ViewHolder holder = new ViewHolder();

            switch (messageType) {

                case 0://left
                    convertView = inflater.inflate(R.layout.laborparty_comment_lef, null);
                    holder.eName = (TextView) convertView.findViewById(R.id.laborparty_comment_name);
                    holder.eCommentTime = (TextView) convertView.findViewById(R.id.laborparty_comment_time);
                    holder.eAddress = (TextView) convertView.findViewById(R.id.laborparty_comment_work_address);
                    holder.eCommentContent = (TextView) convertView.findViewById(R.id.laborparty_comment_content);
                    holder.eCommentGridView = (LinearLayout) convertView.findViewById(R.id.laborleftpic_layout);
                    holder.limageview1 = new ImageView(myActivity);
                    holder.limageview1.setTag("0");
                    holder.limageview1.setImageResource(R.drawable.account_dark);
                    // Each thumbnail is a square with side (screenWidth - 150) / 3, using integer
                    // division, so three fit across with room left for margins; for a width of
                    // 1080 that is 930 / 3 = 310 pixels.
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((ForpApplication.screenWidth - 150) / 3, (ForpApplication.screenWidth - 150) / 3);
                    holder.limageview1 = new ImageView(myActivity);
                    holder.limageview1.setImageResource(R.drawable.account_dark);
                    // The first thumbnail gets its own params built from the shared width and
                    // height, so the margin set below leaves it flush with the start of the row.
                    holder.limageview1.setLayoutParams(new LinearLayout.LayoutParams(lparams.width, lparams.height));
                    holder.limageview1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.eCommentGridView.addView(holder.limageview1);


                    holder.limageview2 = new ImageView(myActivity);
                    holder.limageview2.setImageResource(R.drawable.account_dark);
                    holder.limageview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The second and third thumbnails hold this one params object, so changing it
                    // reaches both of them.
                    lparams.leftMargin = 5;

                    holder.limageview2.setLayoutParams(lparams);

                    holder.eCommentGridView.addView(holder.limageview2);

                    holder.limageview3 = new ImageView(myActivity);
                    holder.limageview3.setImageResource(R.drawable.account_dark);
                    holder.limageview3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.limageview3.setLayoutParams(lparams);
                    holder.eCommentGridView.addView(holder.limageview3);


                    // The evaluator's name comes from getEvalUser, which must be non-null here or
                    // the call throws NullPointerException.
                    holder.eName.setText("[用工方评价]：" + model.getEvalUser().getName());
                    // Every 'T' in the creation date is replaced by a space, which turns the
                    // date-time separator of an ISO-style timestamp into a gap; getCreateDate must
                    // not return null.
                    holder.eCommentTime.setText(model.getCreateDate().replace("T", " "));

                    holder.eCommentContent.setText(model.getEvalContents());
                    // Passing true selects the l-prefixed thumbnails; this call comes after all
                    // three are added, since initImageView touches each of them.
                    initImageView(model, holder, true);

                    // Each listener builds the file-name list at tap time and passes the
                    // thumbnail's position as nowPage. That position matches the image index
                    // because initImageView fills the thumbnails from index 0 upward.
                    holder.limageview1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);
                            intent.putExtra("nowPage", 0);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });

                    holder.limageview2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);
                            intent.putExtra("nowPage", 1);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });

                    holder.limageview3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);
                            intent.putExtra("nowPage", 2);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });
                    break;
                case 1://right

                    // The reply layout has no name field; instead, the reply text is prefixed with
                    // a fixed label.
                    convertView = inflater.inflate(R.layout.laborparty_comment_right, null);
                    holder.wReplyContent = (TextView) convertView.findViewById(R.id.worker_reply_content);
                    holder.wReplyGridView = (LinearLayout) convertView.findViewById(R.id.worker_replypic_gridView);
                    holder.replay_time = (TextView) convertView.findViewById(R.id.laborparty_replay_time);

                    // Sized like the evaluation thumbnails, a square of (screenWidth - 150) / 3
                    // pixels; for a width of 720 that is 570 / 3 = 190.
                    LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams((ForpApplication.screenWidth - 150) / 3, (ForpApplication.screenWidth - 150) / 3);
                    holder.rimageview1 = new ImageView(myActivity);
                    holder.rimageview1.setImageResource(R.drawable.account_dark);
                    holder.rimageview1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.rimageview1.setLayoutParams(new LinearLayout.LayoutParams(lparams2.width, lparams2.height));
                    holder.wReplyGridView.addView(holder.rimageview1);

                    // The first thumbnail holds its own copy, so the margin reaches only the
                    // second and third.
                    lparams2.leftMargin = 5;

                    holder.rimageview2 = new ImageView(myActivity);
                    holder.rimageview2.setImageResource(R.drawable.account_dark);
                    holder.rimageview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.rimageview2.setLayoutParams(lparams2);

                    holder.wReplyGridView.addView(holder.rimageview2);


                    holder.rimageview3 = new ImageView(myActivity);
                    holder.rimageview3.setImageResource(R.drawable.account_dark);
                    holder.rimageview3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.rimageview3.setLayoutParams(lparams2);
                    holder.wReplyGridView.addView(holder.rimageview3);

                    // Passing false selects the r-prefixed thumbnails, all three of which were
                    // added just above.
                    holder.wReplyContent.setText("[劳动方回复]：" + model.getEvalContents());
                    initImageView(model, holder, false);
                    // The reply line joins the formatted creation time and the applied post; a
                    // null work post shows as the text null, because string concatenation converts
                    // it.
                    holder.replay_time.setText(model.getCreateDate().replace("T", " ") + " 应聘岗位：" + model.getWorkPost());

                    //查看大图
                    holder.rimageview1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);

                            intent.putExtra("nowPage", 0);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });

                    holder.rimageview2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);

                            intent.putExtra("nowPage", 1);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });

                    holder.rimageview3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(myActivity, ImageShowerActivity.class);
                            intent.putExtra("nowPage", 2);
                            intent.putExtra("imageUrls", getImageList(model));
                            myActivity.startActivity(intent);
                        }
                    });


                    break;
            }

            // Null when the switch matched neither user type.
            return convertView;
        }

/**
 * Inner class whose private fields the outer class reads directly. The e-prefixed and l-prefixed
 * fields belong to the evaluation layout; the w-prefixed fields, replay_time and the r-prefixed
 * fields belong to the reply layout. Only one group is assigned in any holder, and the other stays
 * null.
 */
class ViewHolder {
    //messagepersion返回内容
    private TextView eName;
    private TextView eCommentTime;
    private TextView eAddress;
    private TextView eCommentContent;
    private LinearLayout eCommentGridView;

    //工人回复内容
    private TextView wName;
    private TextView wReplyContent;
    private LinearLayout wReplyGridView;
    private TextView replay_time;

    /**
     * Thumbnails of the evaluation layout in display order; their positions match the nowPage
     * values 0, 1 and 2.
     */
    ImageView limageview1;
    ImageView limageview2;
    ImageView limageview3;

    /**
     * Thumbnails of the reply layout in display order, matching nowPage 0, 1 and 2 in the same
     * way.
     */
    ImageView rimageview1;
    ImageView rimageview2;
    ImageView rimageview3;
}


/**
 * Shows one thumbnail per attached file, up to three, and loads each from Config.URL_FILES
 * followed by the file's name. isLeft picks which thumbnail set is touched; the other set is null
 * in this holder, so the flag must match the layout that getView inflated.
 */
private void initImageView(EmployLaborComModel model, ViewHolder holder, boolean isLeft) {
    // All three are hidden first, so that only the thumbnails matched to a file become visible.
    if (isLeft) {
        holder.limageview3.setVisibility(View.GONE);
        holder.limageview2.setVisibility(View.GONE);
        holder.limageview1.setVisibility(View.GONE);
        // With null or empty files, every thumbnail stays hidden.
        if (model.getFiles() != null && model.getFiles().size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (ToolsModel m : model.getFiles()) {
                images.add(m.getName());
            }
            // The switch covers only one, two and three names; with four or more, no case runs and
            // all three thumbnails stay hidden. Example: two files show the first two thumbnails,
            // loaded from images 0 and 1, and leave the third gone.
            switch (images.size()) {
                case 1:
                    holder.limageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.limageview1);

                    break;
                case 2:
                    holder.limageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.limageview1);

                    holder.limageview2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(1), holder.limageview2);

                    break;

                case 3:
                    holder.limageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.limageview1);

                    holder.limageview2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(1), holder.limageview2);
                    holder.limageview3.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(2), holder.limageview3);

                    break;


            }

        }
    } else {
        // Same steps as the evaluation branch, applied to the r-prefixed thumbnails.
        holder.rimageview3.setVisibility(View.GONE);
        holder.rimageview2.setVisibility(View.GONE);
        holder.rimageview1.setVisibility(View.GONE);
        if (model.getFiles() != null && model.getFiles().size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (ToolsModel m : model.getFiles()) {
                images.add(m.getName());
            }
            switch (images.size()) {
                case 1:
                    holder.rimageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.rimageview1);

                    break;
                case 2:
                    holder.rimageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.rimageview1);

                    holder.rimageview2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(1), holder.rimageview2);

                    break;

                case 3:
                    holder.rimageview1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(0), holder.rimageview1);

                    holder.rimageview2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(1), holder.rimageview2);
                    holder.rimageview3.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(2), holder.rimageview3);

                    break;


            }

        }
    }
}

    /**
     * Collects each file's name in list order, without the Config.URL_FILES prefix used for
     * thumbnails. It returns an empty list rather than null when the model has no files, so the
     * viewer always receives an ArrayList extra.
     */
    private ArrayList<String> getImageList(EmployLaborComModel model){

        ArrayList<String> imageLists = new ArrayList<>();
        if (model.getFiles() != null && model.getFiles().size() > 0) {
            for (ToolsModel m : model.getFiles()) {
                imageLists.add(m.getName());
            }
        }
        return imageLists;
    }
}
