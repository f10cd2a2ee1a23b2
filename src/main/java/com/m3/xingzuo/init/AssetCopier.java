/*
 * Copies bundled assets into the app's private files directory when run. run first refreshes
 * app.db, then copies each file under the ephe asset folder that is not yet on disk. The database
 * is copied again only when the file is missing, or when the db_version in the bundled config is
 * greater than the one UserStore recorded. After a copy, the bundled version is saved, so later
 * runs skip the database until the asset version rises.
 */
package com.m3.xingzuo.init;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.UserStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class AssetCopier implements Runnable {

	Context context;

	public AssetCopier(Context context) {

		this.context = context;
	}

	private void copyDatabase(Context context, AssetManager assets) {
		// Stays 1 when app.db does not exist yet, because the config is then never read; 1 is the
		// version stored after that first copy.
		int version = 1;

		File f = new File(context.getFilesDir(), "app.db");

		if (f.exists()) {
			InputStream is = null;
			try {
				Properties config = new Properties();
				is = context.getAssets().open("files/app.config");
				config.load(is);

				String strVersion = config.getProperty("db_version");
				version = Integer.parseInt(strVersion);

				int preVersion = UserStore.getDbVersion(context);

				if (version <= preVersion) {
					// files文件夹有数据库存在，并且没有变化，跳过
					return;
				}

				AppLog.log("DB new ver = " + version + ", preVer=" + preVersion
						+ ", 将要复制数据库");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}

		// Reached when the file is missing, the bundled version is newer, or the version check
		// failed; the existing app.db is overwritten.
		try {
			InputStream in = assets.open("files/app.db");
			OutputStream out = new FileOutputStream(f);
			copyStream(in, out);

			// 存储版本号
			UserStore.saveDbVersion(context, version);

			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves data in 1024-byte chunks until read returns -1; neither stream is closed here, the
	 * callers close both.
	 */
	private void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void run() {
		AssetManager assets = context.getAssets();

		// 拷贝数据库
		copyDatabase(context, assets);

		String[] files = null;
		try {
			files = assets.list("ephe");
		} catch (IOException e) {
			Log.e("xing", "Failed to get asset file list.", e);
		}

		String ephePath = context.getFilesDir() + File.separator + "ephe";
		new File(ephePath).mkdirs();
		String root = ephePath + File.separator;

		// Files that already exist are left untouched, so an asset changed under the same name is
		// not copied again.
		for (String filename : files) {
			File f = new File(root + filename);
			if (!f.exists())
				try {
					InputStream in = assets.open("ephe" + File.separator + filename);
					OutputStream out = new FileOutputStream(new File(root,
							filename));
					copyStream(in, out);

					in.close();
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.e("xing", "Failed to copy asset file: " + filename, e);
				}
		}

	}
}
