/*
 * Image getter for Html text that treats each source as a file path, loads it through BitmapUtils,
 * and returns a drawable at the bitmap's own size, using the context's resources for density.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.fenrenex.congxin.photoUtils.BitmapUtils;

public class MyImageGetter implements Html.ImageGetter 
{

	private Context context;

	public MyImageGetter(Context context) 
	{

		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) 
	{
		Bitmap	bitmap = BitmapUtils.getBitmapFromFile(source);	
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
