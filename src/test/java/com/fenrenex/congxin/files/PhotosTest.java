/*
 * Exercises the photo dialog of the application's CameraUtils from a bare host activity: each test
 * opens it, clicks one button and inspects the activity started for a result. The multi-pick
 * choice leads to CheckImageActivity. Its grid lists the fake media store's pictures, its static
 * checkImage list holds the selection, and the selection comes back through getCheckImagePath.
 * Taking a photo, picking a single picture, SelectPhoto and the crop screen's save preview are
 * checked too.
 */
package com.fenrenex.congxin.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CheckImageActivity;
import com.fenrenex.congxin.activitys.CropActivity;
import com.fenrenex.congxin.activitys.SelectPhoto;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.CameraUtils;
import com.fenrenex.congxin.views.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** utils.CameraUtils' dialog: take a photo, pick one from the gallery, or several in CheckImageActivity. */
public class PhotosTest extends FilesTestCase {

	/**
	 * A fresh host per test instance; everything choose starts is read from its shadow.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private final CameraUtils camera = ForpApplication.getInstance().mCameraUtils;

	/** Opens the dialog as a screen's add tile does and clicks one of its buttons; returns what it started. */
	private ShadowActivity.IntentForResult choose(boolean single, ArrayList<ToolsModel> chosen, int num, int button) {
		// single selects between one picture via ACTION_PICK and several via CheckImageActivity;
		// chosen holds the tiles already on the screen and num is the limit. The dialog must close
		// once a button is clicked.
		camera.showDialog(host, single, 1, chosen, num);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/**
	 * Builds tiles as a screen holds them: one per path with name and path set, then a final "@"
	 * tile with no path.
	 */
	private static ArrayList<ToolsModel> tiles(String... paths) {
		ArrayList<ToolsModel> l = new ArrayList<ToolsModel>();
		for (String p : paths) {
			ToolsModel m = new ToolsModel();
			m.setName(p);
			m.setPath(p);
			l.add(m);
		}
		ToolsModel add = new ToolsModel();
		add.setName("@");
		l.add(add);
		return l;
	}

	private static CheckImageActivity picker(Intent intent) {
		CheckImageActivity a = Robolectric.buildActivity(CheckImageActivity.class, intent).setup().get();
		waitFor(() -> ((GridView) a.findViewById(R.id.child_grid)).getAdapter() != null);
		return a;
	}

	private static void tap(CheckImageActivity a, int cell) {
		GridView grid = (GridView) a.findViewById(R.id.child_grid);
		// Asks the adapter for a new cell view and clicks it. The click reaches whatever listener
		// getView binds, without the grid being laid out.
		grid.getAdapter().getView(cell, null, grid).performClick();
	}

	@Test
	public void picksPhotosUpToTheLimit() {
		List<String> device = devicePictures(3);
		// With nothing chosen and a limit of 2, the gallery button starts CheckImageActivity for
		// CODE_CHECK_PHOTO.
		ShadowActivity.IntentForResult started = choose(false, tiles(), 2, R.id.cif_check_photo);
		assertEquals(CameraUtils.CODE_CHECK_PHOTO, started.requestCode);
		CheckImageActivity a = picker(started.intent);
		assertEquals(3, ((GridView) a.findViewById(R.id.child_grid)).getCount());
		// Cells 0 and 2 are taken. Cell 1 would be a third, so it is refused with the limit toast.
		tap(a, 0);
		tap(a, 2);
		tap(a, 1);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.cci_title_text_right).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result lists paths in tap order: pictures 0 and 2.
		assertEquals(Arrays.asList(device.get(0), device.get(2)),
				camera.getCheckImagePath(host, shadowOf(a).getResultIntent()));
	}

	@Test
	public void pickerCountsChosenPhotosAndConfirmsOnlyASelection() {
		List<String> device = devicePictures(3);
		CheckImageActivity a = picker(choose(false, tiles(device.get(0)), 2, R.id.cif_check_photo).intent);
		// The already chosen tile's path counts toward the limit; the "@" tile does not.
		assertEquals(Arrays.asList(device.get(0)), CheckImageActivity.checkImage);
		// Trace: tap 1 gives [0,1] and tap 2 is over the limit. Tap 0 then removes picture 0,
		// leaving [1], and tap 2 gives [1,2].
		tap(a, 1);
		tap(a, 2);
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		tap(a, 0);
		tap(a, 2);
		assertEquals(Arrays.asList(device.get(1), device.get(2)), CheckImageActivity.checkImage);
		// The left title button cancels and empties the static checkImage list, so the next picker
		// starts with nothing chosen.
		a.findViewById(R.id.cci_title_text_life).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(CheckImageActivity.checkImage.isEmpty());

		CheckImageActivity b = picker(choose(false, tiles(), 2, R.id.cif_check_photo).intent);
		// Confirming with no picture chosen keeps the picker open.
		b.findViewById(R.id.cci_title_text_right).performClick();
		assertFalse(b.isFinishing());

		// With storage unmounted, the picker reports it with a toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Robolectric.buildActivity(CheckImageActivity.class, choose(false, tiles(), 2, R.id.cif_check_photo).intent).setup();
		assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takesAPhotoOrPicksOneFromTheGallery() throws Exception {
		ShadowActivity.IntentForResult shot = choose(true, null, 1, R.id.cif_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(CameraUtils.CODE_TAKE_PHOTO, shot.requestCode);
		// EXTRA_OUTPUT names the camera's output file, and its folder must exist.
		// getCheckImagePath returns that path even for a result intent with no data.
		File out = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(out.getParentFile().isDirectory());
		assertEquals(Arrays.asList(out.getAbsolutePath()), camera.getCheckImagePath(host, new Intent()));

		List<String> device = devicePictures(1);
		ShadowActivity.IntentForResult pick = choose(true, null, 1, R.id.cif_check_photo);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked URI is resolved through Media.query, which ignores the URI, so with one
		// device picture the result is that picture's path.
		Intent result = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		assertEquals(device, camera.getCheckImagePath(host, result));
	}

	@Test
	public void selectPhotoShowsTheDevicePhotos() {
		devicePictures(2);
		SelectPhoto a = Robolectric.buildActivity(SelectPhoto.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.photo_select_gird);
		waitFor(() -> grid.getAdapter() != null);
		// Both device pictures fill the grid, and the select button finishes with RESULT_OK.
		assertEquals(2, grid.getCount());
		a.findViewById(R.id.select_button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void cropScreenPreviewsTheCutOnSave() {
		CropActivity a = Robolectric.buildActivity(CropActivity.class).setup().get();
		ViewGroup root = (ViewGroup) a.findViewById(android.R.id.content);
		// The views are reached by position under the content root: the CropImageView first, the
		// save button second.
		ViewGroup rl = (ViewGroup) root.getChildAt(0);
		assertTrue(rl.getChildAt(0) instanceof CropImageView);
		Button save = (Button) rl.getChildAt(1);
		assertEquals("保存", save.getText().toString());
		save.performClick();
		// Saving shows an AlertDialog that previews the cut picture.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("裁切好的图片", shadowOf(d).getMessage().toString());
	}
}
