// Stand-in for the iFlytek speech SDK's recogniser callback.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onResult(RecognizerResult result, boolean isLast);
}
