/*
 * Three string constants, named as Bundle keys for thumbnail selections, ids and large sizes.
 */
package com.qualelor.common;

public interface Constants {
	/**
	 * コモン
	 */
	String BUNDLE_KEY_THUMBNAIL_SELECTIONS = "thumbnail_selection";
	String BUNDLE_KEY_THUMBNAIL_IDS = "thumbnail_ids";
	String BUNDLE_KEY_THUMBNAIL_LARGE_SIZES = "large_sizes";

}
