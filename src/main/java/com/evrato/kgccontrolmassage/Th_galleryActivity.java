/*
 * Lets the user take a photo with the camera or pick one from the gallery, passes that image's
 * file path to CropImageActivity, and returns the cropped image's path to whichever activity
 * started this one. A button tap starts an external activity with request code 1 (camera) or 2
 * (gallery). onActivityResult turns either result into a file path and starts the crop step with
 * request code 3. When the crop step returns, its "PATH" extra is set as this activity's result
 * and the activity finishes. The camera path only works if doTakePhoto has already set
 * mCurrentPhotoFile.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;

import java.io.File;

public class Th_galleryActivity extends Activity implements View.OnClickListener {
	private Button camButton;
	private Button albumButton;
	private Button cancelButton;

	/**
	 * Stays null when the library reports an empty image directory; in that case only a toast is
	 * shown.
	 */
	private File PHOTO_DIR = null;

	/**
	 * Set just before the camera is launched and read again when its result arrives, because the
	 * camera writes into this file through EXTRA_OUTPUT.
	 */
	private File mCurrentPhotoFile;

	// 从相册选择照片
	private final static int PHOTO_PICKED_WITH_DATA = 2;
	// 照相
	private final static int CAMERA_WITH_DATA = 1;
	// 照片文件名
	private String mFileName;

	/**
	 * Both image sources end at this request code, so every successful pick goes through cropping
	 * before a result is returned.
	 */
	private static final int CAMERA_CROP_DATA = 3; // 裁剪图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_avatar);
		Th_Application.getInstance().addActivity(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.choose_avatar);
		AbViewUtil.scaleContentView(layout);
		init();
	}

	public void init() {
		String photo_dir = AbFileUtil.getImageDownFullDir();
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(Th_galleryActivity.this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		albumButton = (Button) findViewById(R.id.choose_album);
		albumButton.setOnClickListener(this);

		camButton = (Button) findViewById(R.id.choose_cam);
		camButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.choose_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.choose_album: {
			AbDialogUtil.removeDialog(v.getContext());
			try {

				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				AbToastUtil.showToast(Th_galleryActivity.this, "没有找到照片");
			}
			break;
		}
		case R.id.choose_cam: {

			AbDialogUtil.removeDialog(v.getContext());
			doPickPhotoAction();

			break;
		}
		case R.id.choose_cancel: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent mIntent) {
		// Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored, and
		// this activity stays open.
		if (resultCode == RESULT_OK) {
			String currentFilePath;
			switch (requestCode) {
			case CAMERA_WITH_DATA: {
				// The camera's result intent is not read; the image is taken from the file chosen
				// before launch.
				String cameraPath = mCurrentPhotoFile.getPath();
				Log.d("i", "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
				currentFilePath = cameraPath;

				Intent camera_intent = new Intent(this,
						CropImageActivity.class);
				camera_intent.putExtra("PATH", currentFilePath);
				startActivityForResult(camera_intent, CAMERA_CROP_DATA);

				break;
			}
			case PHOTO_PICKED_WITH_DATA: {
				// 照片的原始资源地址

				Uri originalUri = mIntent.getData();
				// getPath returns null when the URI has no authority or has no DATA column; that
				// case shows a toast instead of cropping.
				currentFilePath = getPath(originalUri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {

					Intent album_intent = new Intent(this, CropImageActivity.class);
					album_intent.putExtra("PATH", currentFilePath);
					startActivityForResult(album_intent, CAMERA_CROP_DATA);
				} else {
					AbToastUtil.showToast(Th_galleryActivity.this,
							 "未在存储卡中找到这个文件");
				}
				break;
			}
			case CAMERA_CROP_DATA: {

				// The crop activity reports the cropped file under the same "PATH" key, which is
				// forwarded unchanged to this activity's caller.
				String path = mIntent.getStringExtra("PATH");
				Log.d("i", "裁剪后得到的图片的路径是 = " + path);

				Intent resultIntent = new Intent();
				resultIntent.putExtra("PATH", path);
				setResult(RESULT_OK, resultIntent);
				finish();

				break;
			}
			default:
				break;
			}

		}
	}


	// 获取路径
	public String getPath(Uri uri) {
		// Resolves a content URI to a file path by reading the MediaStore DATA column of the first
		// row; a URI without an authority is never queried.
		String path = null;
		// 仅在 uri 带有 authority 时查询
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.managedQuery(uri, projection, null, null,
					null);
			// A null cursor or a missing column both give -1, so path stays null.
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1) {
				cursor.moveToFirst();

				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// The photo is written to external storage, so the camera is only launched when that
		// storage is mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			AbToastUtil.showToast(Th_galleryActivity.this, "没有可用的存储卡");
		}
	}


	protected void doTakePhoto() {
		try {
			// 启动相机拍照
			mFileName =  "touxiang.jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(Th_galleryActivity.this, "未找到系统相机程序");
		}
	}

}
