/*
 * Holds app-wide constants: storage paths under /mnt/sdcard, preference name and keys, file
 * extensions, saved image size, collage and album counts, decoration kinds and background kinds.
 * SKIN_DIR_FULL can use CACHE_DIR_FULL, declared below it, because the qualified name of a
 * constant is folded at compile time, giving the cache directory plus skin/. THUMB_EXT joins
 * FILE_EXT and THUMBNAIL_SUFFIX into .png_. The save size of 600 by 857.14 keeps a width to height
 * ratio of 0.7. BG_KINDS_CATEGORY and BG_KINDS_LABELS each hold BG_KINDS_NUM entries indexed by
 * BG_KIND values, so BG_KIND_TRAVEL, 2, maps to S03 and frame_travel.
 */
package com.qualelor.common;

import com.zenletix.photo.allPhotoEditor.R;

public class GlobalConst {
	/** 作業ディレクトリ */
	public static final String WORK_DIR_FULL			= "/mnt/sdcard/Photoshine";
	/** SDカードのデータディレクトリ名 */
	public static final String CACHE_DIR				= "/.Photoshine/";
	/** SDカードのデータディレクトリ名(スキン用) */
	public static final String SKIN_DIR_FULL			= GlobalConst.CACHE_DIR_FULL + "skin/";
	/** サムネイルの区切りを示す文字列 */
	public static final String DELIMETER                = "$";
	/** SDカードのデータディレクトリ名 */
	public static final String CACHE_DIR_FULL			= "/mnt/sdcard" + CACHE_DIR;
	/** プリファレンス名 */
	public static final String PREFERENCE_NAME			= "style_photo";

	/** ショートカット作成済みフラグ のキー */
	public static final String PREF_KEY_EXIST_SHORTCUT  = "ExistShortcut";
	/** アルバムのファイルリスト のキー */
	public static final String PREF_KEY_ALBUM_FILES     = "AlbumFiles";

	/** サムネイルのサフィックス */
	public static final String THUMBNAIL_SUFFIX			= "_";
	/** 保存ファイルの幅 */
	public static final float SAVE_FILE_WIDTH			= 600;
	/** 保存ファイルの高さ */
	public static final float SAVE_FILE_HEIGHT			= 857.14F;
	/** ファイルの拡張子 */
	public static final String FILE_EXT					= ".png";
	/** サムネイルの拡張子 */
	public static final String THUMB_EXT				= FILE_EXT + THUMBNAIL_SUFFIX;
	/** 回転済み画像を保存するフルパス */
	public static final String ROTATED_BITMAP_PATH      = "/mnt/sdcard/Photoshine_temp.jpg";
	/** アルバムコラージュを保存するフルパス */
	public static final String ALBUM_COLLAGE_FULL_PATH  = CACHE_DIR_FULL + "album_collage" + FILE_EXT;

	/** 撮影画像の一時ファイル名 */
	public static final String CAPTURE_TEMP_FILE_NAME   = "capture_temp.jpg";

	/** コラージュの最小枚数 */
	public static final int MIN_COLLAGE_CNT             = 2;
	/** コラージュの最大枚数 */
	public static final int MAX_COLLAGE_CNT             = 5;
	/** アルバムの写真枚数 */
	public static final int ALBUM_PHOTO_CNT             = 20;

    /** Bubble */
    public static final int DECO_KIND_BUBBLE        		= 0;
    /** Sticker */
    public static final int DECO_KIND_STICKER        		= 1;
    /** Accessory */
    public static final int DECO_KIND_ACCESSORY        		= 2;
    /** Number of decoration kinds */
    public static final int DECO_KINDS_NUM        		= 3;

    /** 共通部分の背景 ベイビー */
    public static final int BG_KIND_BABY = 0;
    /** 共通部分の背景 ラブ */
    public static final int BG_KIND_LOVER = 1;
    /** 共通部分の背景 旅行 */
    public static final int BG_KIND_TRAVEL = 2;
    /** 共通部分の背景 思い出 */
    public static final int BG_KIND_RECOLLECTION = 3;
    /** 共通部分の背景 季節 */
    public static final int BG_KIND_SEASON = 4;
    /** 共通部分の背景 記念 */
    public static final int BG_KIND_COMMEMORATION = 5;
    /** 共通部分の背景 シンプル */
    public static final int BG_KIND_SIMPLE = 6;
    /** 共通部分の背景 フレーム */
    public static final int BG_KIND_FRAME = 7;

    /** 共通部分の背景 個数 */
    public static final int BG_KINDS_NUM = 8;

	/** ベースの背景、ページ毎の背景ファイル名 */
	public static final String[] BG_KINDS_CATEGORY = {
		"S01", "S02", "S03", "S04", "S05", "S06", "S07", "S08"
	};
	/** ベースの背景、ページ毎の背景文字列 */
	public static final int[] BG_KINDS_LABELS = {
		R.string.frame_baby, R.string.frame_love, R.string.frame_travel, R.string.frame_memory, 
		R.string.frame_season, R.string.frame_souvenir, R.string.frame_simple, R.string.frame_frame 
	};

}
