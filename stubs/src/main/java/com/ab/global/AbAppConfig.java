// Stand-in for the AndBase library's config: the screen size the layouts are designed for.
package com.ab.global;

public class AbAppConfig {
	public static int uiWidth = 720;

	public static int uiHeight = 1280;
}
