// Stand-in for the AndBase library's base activity: no title bar, binds @AbIocView fields after setContentView.
package com.ab.activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ab.view.ioc.AbIocView;

public class AbActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		bindViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		bindViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		bindViews();
	}

	/**
	 * Empty in this stub; in AndBase it sets whether the title bar lies over the content, and this
	 * stub shows no title bar.
	 */
	public void setTitleBarOverlay(boolean overlay) {
	}

	private void bindViews() {
		try {
			for (Field field : getClass().getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				field.setAccessible(true);
				if (field.get(this) != null) {
					continue;
				}
				View view = findViewById(ioc.id());
				field.set(this, view);
				if (view != null && ioc.click().length() > 0) {
					final Method method = getClass().getMethod(ioc.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(AbActivity.this, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
