/*
 * Opens the image file named by the PATH extra, lets the user turn it in quarter turns, and on
 * confirm saves the centred square of the turned image as a JPEG next to the source. The new
 * file's path goes back in the PATH extra with RESULT_OK. The bitmap field always holds the
 * current, already rotated image, so save crops whatever rotation was applied last. A missing
 * extra or a file that cannot be decoded ends the screen at once with RESULT_CANCELED.
 */
package com.evrato.kgccontrolmassage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.evrato.th_kgc_utils.UtilTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: 旋转后取中间的正方形, 存到原图旁边, 返回其路径 PATH
 */
public class CropImageActivity extends Activity implements OnClickListener {
	private ImageView crop_image;
	private Bitmap bitmap;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_image);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.layout_bottom));
		path = getIntent().getStringExtra("PATH");
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			UtilTools.showToast2(this, "图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		crop_image = (ImageView) findViewById(R.id.crop_image);
		crop_image.setImageBitmap(bitmap);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			rotate(-90);
			break;
		case R.id.rotateRight:
			rotate(90);
			break;
		case R.id.okBtn:
			save();
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Each turn builds a new bitmap from the current one, so turns add up: two right turns
		// give 180 degrees. Width and height swap on every quarter turn.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		crop_image.setImageBitmap(bitmap);
	}

	private void save() {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The crop origin centres the square. For example, a 400x300 image gives a size of 300 and
		// an origin of (50, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		File source = new File(path);
		// The output name is the source name with a crop_ prefix, in the same folder, so saving
		// the same source again overwrites the earlier crop.
		File file = new File(source.getParentFile(), "crop_" + source.getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			UtilTools.showToast2(this, "图片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("PATH", file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}
}
