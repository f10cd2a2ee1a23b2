/*
 * Writes a bitmap to a file as JPEG at quality 100. Failures are printed and swallowed, so callers
 * get no sign that the file was not written; once the stream is opened it is closed in every case.
 */
package com.m3.xingzuo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

	public static void saveJpeg(Context context, Bitmap image, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

}
