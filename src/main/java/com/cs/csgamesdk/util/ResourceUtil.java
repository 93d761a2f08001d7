/*
 * Resolves resource ids by name and type in the host app's package using Resources.getIdentifier,
 * so callers refer to layouts, views, styles and drawables by string name.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, and callers here receive that 0
		// unchecked.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
