/*
 * Gives photo tests a fake media store and picture files written to the temp directory. setUpMedia
 * runs before each test, empties the static lists and registers Media under the media authority.
 * Queries the app makes then read Media.paths, and saves the app makes land in files listed in
 * Media.saved. devicePictures fills the store with real PNG files made by picture.
 */
package com.fenrenex.congxin.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenrenex.congxin.AppTestCase;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Photos on the device: a media store holding a few pictures, and picture files made by the test. */
public abstract class FilesTestCase extends AppTestCase {

	/** The device's media store ("media" authority): the pictures it lists and the ones saved into it. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so every Media instance and each test share these lists; setUpMedia clears both.
		 */
		static final List<String> paths = new ArrayList<String>();
		static final List<File> saved = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI, projection, selection and order: every query returns one DATA row
			// per listed path, in insertion order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Each insert gets a fresh temp file. The returned item URI ends in the count of saved
			// files, so the first insert yields .../1.
			File f = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime() + ".png");
			f.deleteOnExit();
			saved.add(f);
			Uri item = Uri.withAppendedPath(uri, String.valueOf(saved.size()));
			// An output stream opened on the item URI writes into that file, so tests can read
			// what the app saved through Media.saved.
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
				try {
					return new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
			});
			return item;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	@Before
	public void setUpMedia() {
		Media.paths.clear();
		Media.saved.clear();
		// Storage starts mounted; a test can unmount it afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** A small PNG picture file of the colour. */
	protected static File picture(String name, int color) {
		try {
			File f = new File(System.getProperty("java.io.tmpdir"), name + "-" + System.nanoTime() + ".png");
			// A 40×30 bitmap filled with one colour is written as PNG at quality 100. The nanoTime
			// suffix keeps names distinct across calls.
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			f.deleteOnExit();
			return f;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Puts pictures into the device's media store; returns their paths. */
	protected static List<String> devicePictures(int count) {
		for (int i = 0; i < count; i++) {
			// Pictures differ only in red: picture 0 is rgb(0,90,160) and picture 2 is
			// rgb(80,90,160).
			Media.paths.add(picture("device" + i, Color.rgb(40 * i, 90, 160)).getAbsolutePath());
		}
		// Returns Media.paths itself, so the list also holds pictures added by earlier calls in
		// the same test.
		return Media.paths;
	}
}
