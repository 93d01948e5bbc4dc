// Stand-in for the iFlytek speech SDK's cloud recogniser: no speech service; it hears the text a test or a try hands to hear().
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private static SpeechRecognizer recognizer;

	private RecognizerListener listener;

	public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		if (recognizer == null) {
			recognizer = new SpeechRecognizer();
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		return 0;
	}

	public void destroy() {
		listener = null;
		recognizer = null;
	}

	/** The user says text: the listening listener gets it as its result, on the main looper. */
	public static void hear(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				RecognizerListener l = recognizer == null ? null : recognizer.listener;
				if (l != null) {
					recognizer.listener = null;
					l.onResult(new RecognizerResult(text), true);
				}
			}
		});
	}
}
