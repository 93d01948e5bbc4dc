/*
 * Two modes share one version check. With a handler, it only reports the outcome as a message.
 * Without one, it shows an update dialog when the server lists a higher version code. The reply is
 * parsed on the main looper, and any parse or package lookup failure is printed and dropped. The
 * dialog offers a download that runs on its own thread, posts progress to the main thread, writes
 * the package to a fixed file and then opens the system installer on it.
 */
package com.evrato.th_kgc_utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrato.kgccontrolmassage.R;
import com.evrato.kgccontrolmassage.Th_Application;
import com.evrato.th_entity.UpdateVersion;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the backend for the current version (GetAppVersion, reply an UpdateVersion) and compares its VersionCode with this app's.
 */
public class UpdateManager {
	private static final String SERVER = "http://203.0.113.10:9002/";
	private static final String APK_PATH = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/download/update.apk";
	private static final int FLAG_VERSION = 1;
	private final Context context;
	private AlertDialog dialog;

	public UpdateManager(Context context, boolean b, Th_Application session) {
		this.context = context;
	}

	/** Sends 12 when this app is current, 13 when a newer version exists; nothing when the check fails. */
	public void checkApkUpdate(Handler handler) {
		check(handler);
	}

	/** Offers a newer version in the update dialog, once for this UpdateManager. */
	public void checkApkUpdate() {
		if (dialog == null) {
			check(null);
		}
	}

	private void check(final Handler handler) {
		// An empty body is posted. UtilTools.post answers with what 1 and the JSON on success, or
		// 2 or 3 otherwise. Those codes are skipped here, so a failed check stays silent in both
		// modes.
		UtilTools.post(context, SERVER + "EIP.Interface.KGC/GoodsTips.svc/GetAppVersion", "", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != FLAG_VERSION) {
					return;
				}
				try {
					UpdateVersion version = new Gson().fromJson((String) msg.obj, UpdateVersion.class);
					// The comparison is between integers. A server VersionCode of " 12 " trims to
					// 12 and beats an installed 11. A missing or non-numeric code throws and ends
					// in the catch, with no message sent.
					boolean newer = Integer.parseInt(version.VersionCode.trim())
							> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (handler != null) {
						handler.sendEmptyMessage(newer ? 13 : 12);
					} else if (newer && dialog == null) {
						offer(version);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, FLAG_VERSION);
	}

	private void offer(final UpdateVersion version) {
		View view = LayoutInflater.from(context).inflate(R.layout.dlg_update_progress, null);
		final TextView percent = (TextView) view.findViewById(R.id.txt_download_percent);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		((TextView) view.findViewById(R.id.txtDlgTitle)).setText("发现新版本 " + version.Version);
		// The percent label first shows the release notes and is overwritten by the progress once
		// a download starts.
		percent.setText(version.VersionDetail);
		dialog = new AlertDialog.Builder(context).setView(view).setPositiveButton("立即更新", null)
				.setNegativeButton("以后再说", null).create();
		dialog.show();
		// getButton returns the button only after show. Replacing its click listener keeps the
		// dialog open during the download, where the builder's default handling would dismiss it
		// on click.
		final Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.setEnabled(false);
				progress.setVisibility(View.VISIBLE);
				download(version.FilePath, progress, percent, update);
			}
		});
	}

	/** Fetches the package from the file server with progress, then hands it to the installer. */
	private void download(final String path, final ProgressBar progress, final TextView percent, final Button update) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(APK_PATH);
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + "EIP.Interface.FileManage/" + path).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// A non-200 answer goes through the same catch as a network error, so the user
					// sees the failure text and can tap update again.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					InputStream in = null;
					OutputStream out = null;
					try {
						in = conn.getInputStream();
						out = new FileOutputStream(apk);
						byte[] buffer = new byte[8192];
						long done = 0;
						int shown = -1;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							// The percentage is posted only when it changes. A 4,000,000-byte file
							// read in 8192-byte blocks takes about 489 reads but at most 101
							// posts. When the server sends no length, the label stays at 0%.
							final int pct = length > 0 ? (int) (done * 100 / length) : 0;
							if (pct != shown) {
								shown = pct;
								main.post(new Runnable() {
									@Override
									public void run() {
										progress.setProgress(pct);
										percent.setText(pct + "%");
									}
								});
							}
						}
					} finally {
						// The streams are closed before the installer is started, so the file on
						// disk is complete when it is opened.
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// NEW_TASK lets the installer start even when the context given to the
							// constructor is not an activity.
							context.startActivity(new Intent(Intent.ACTION_VIEW)
									.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					});
				} catch (Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							percent.setText("下载失败");
							update.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}
}
