/*
 * Image getter for Html text that loads a content Uri, downsamples it, rotates it by the degree
 * BitmapUtils reports for its file path, and sizes it to the screen width. getDrawable drives the
 * path: getimage decodes the bitmap in two passes and applies the rotation, then getMyDrawable
 * sets the bounds. On an exception getimage returns null, and getDrawable returns null.
 */
package com.fenrenex.congxin.views;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

import java.io.InputStream;

import com.fenrenex.congxin.photoUtils.BitmapUtils;

public class ImageSize implements Html.ImageGetter 
{
    private Uri uri;
	private ContentResolver contentresolver;
	private Bitmap bitmap;
	private int imgWidth;
	private int imgHeight;
	private int scale,screeWidth,screeHeight;
	private Activity context;
	private String type;

	public ImageSize(Activity context, ContentResolver contentresolver, int screeWidth, int screeHeight) 
	{
		super();
		this.contentresolver = contentresolver;
		this.screeWidth = screeWidth;
		this.screeHeight = screeHeight;
		this.context = context;
	}
	public ImageSize(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	@Override
	public Drawable getDrawable(String source) 
	{
		
		Drawable   myDrawable = null;
		try 
		{
			uri = Uri.parse(source);
			bitmap = getimage(contentresolver , uri);		
			myDrawable = getMyDrawable(bitmap,uri);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return myDrawable;
	}
	
	private Drawable getMyDrawable(Bitmap bitmap,Uri uri) 
	{
		
		Drawable drawable = new BitmapDrawable(bitmap);				
		imgWidth = this.screeWidth;
		scale = (int)(imgWidth / drawable.getIntrinsicWidth());
		// keep the aspect ratio when stretching to the screen width
		imgHeight = drawable.getIntrinsicHeight() * imgWidth / drawable.getIntrinsicWidth();
		drawable.setBounds(0, 0, imgWidth, imgHeight);
		return drawable;
	}

	/**
	 * 读取图片
	 */
	private Bitmap getimage(ContentResolver cr, Uri uri)
	{
	     Bitmap bitmap = null;
		try 
		{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight without decoding pixels. The stream
			// is opened again for the second pass because this pass consumes it.
			newOpts.inJustDecodeBounds = true;
			InputStream in = cr.openInputStream(uri);
			try
			{
				BitmapFactory.decodeStream(in,null,newOpts);
			}
			finally
			{
				in.close();
			}
			
			newOpts.inJustDecodeBounds = false;
			
			int imgWidth = newOpts.outWidth;
			int imgHeight = newOpts.outHeight;
			int scale = 1;
			// Landscape images wider than the screen are sampled by the width ratio: 4000x3000 on
			// a 1080-wide screen gives 4000/1080 = 3 and a 1333x1000 bitmap. Portrait images
			// taller than the screen always use 2. Square images and images within the screen load
			// at full size.
			if (imgWidth > imgHeight && imgWidth > screeWidth) 
			{
				scale = imgWidth / screeWidth;
			} 
			else if (imgHeight > imgWidth && imgHeight > screeHeight) 
			{
				scale = 2;
			}
			
			newOpts.inSampleSize = scale; 
			in = cr.openInputStream(uri);
			try
			{
				bitmap = BitmapFactory.decodeStream(in,null, newOpts);
			}
			finally
			{
				in.close();
			}
			int degree = BitmapUtils.getBitmapDegree(GetRealPath.getRealpath(context, uri));
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);  
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
		} 
		catch (Exception e)
		{
			bitmap = null;
		}
		return bitmap;
	}

}
