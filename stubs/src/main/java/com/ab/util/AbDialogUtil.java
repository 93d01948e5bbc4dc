// Stand-in for the AndBase library's dialog helper (the app shows no dialog through it, so there is none to remove).
package com.ab.util;

import android.content.Context;

public class AbDialogUtil {
	public static void removeDialog(Context context) {
	}
}
