/*
 * Stands in for the phone's media provider (authority "media"): the MediaStore images table
 * (content://media/external/images/media) of the image files under /mnt/sdcard, rescanned on each
 * query, and each image's bytes for content://media/external/images/media/<id>.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaProvider extends ContentProvider {
	static final String[] COLUMNS = { "_id", "_data", "_size", "_display_name", "datetaken" };

	// path -> id, so a file keeps its id across rescans
	private final Map<String, Long> m_ids = new HashMap<String, Long>();
	private long m_nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<Object[]> rows = new ArrayList<Object[]>();
		scan(Device.SDCARD, rows);

		// The app's selections are "column=?" with one argument.
		if (selection != null) {
			// Only a selection of the form "column=?" with one argument is understood in this
			// stub, unlike the real media provider, which takes any SQL selection.
			int col = column(selection.substring(0, selection.indexOf('=')).trim());
			List<Object[]> kept = new ArrayList<Object[]>();
			for (Object[] row : rows) {
				if (String.valueOf(row[col]).equals(selectionArgs[0]))
					kept.add(row);
			}
			rows = kept;
		}

		// Sort orders are "column" or "column DESC".
		if (sortOrder != null) {
			String[] parts = sortOrder.trim().split("\\s+");
			final int col = column(parts[0]);
			final int sign = parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? -1 : 1;
			Collections.sort(rows, new Comparator<Object[]>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Object[] a, Object[] b) {
					return sign * ((Comparable) a[col]).compareTo(b[col]);
				}
			});
		}

		if (projection == null)
			projection = COLUMNS;
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row[column(projection[i])];
			cursor.addRow(values);
		}
		return cursor;
	}

	private static int column(String name) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equals(name))
				return i;
		}
		throw new IllegalArgumentException("no column " + name);
	}

	// Adds a row for each image file under dir; hidden files and folders are skipped.
	private void scan(File dir, List<Object[]> rows) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.getName().startsWith("."))
				continue;
			if (f.isDirectory()) {
				scan(f, rows);
			} else if (getType(f.getName()) != null) {
				rows.add(new Object[] { idOf(f.getPath()), f.getPath(), f.length(), f.getName(),
						f.lastModified() });
			}
		}
	}

	private long idOf(String path) {
		Long id = m_ids.get(path);
		if (id == null) {
			id = m_nextId++;
			m_ids.put(path, id);
		}
		return id;
	}

	private static String getType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
			return "image/jpeg";
		if (lower.endsWith(".png"))
			return "image/png";
		return null;
	}

	private String pathOf(Uri uri) {
		long id = ContentUris.parseId(uri);
		for (Map.Entry<String, Long> e : m_ids.entrySet()) {
			if (e.getValue() == id)
				return e.getKey();
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		String path = pathOf(uri);
		return path == null ? null : getType(path);
	}

	// ContentResolver.openInputStream and the thumbnail loader (through openTypedAssetFile and
	// getType) read the image here; the camera writes its photo here.
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = pathOf(uri);
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}

	// MediaStore.scanFile: when an app below SDK 30 hands the camera a file:// EXTRA_OUTPUT,
	// Android swaps in the media uri it gets here (for a file in a hidden folder too, though
	// the images table does not list it).
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return null;
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM,
				ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), idOf(arg)));
		return out;
	}

	/**
	 * Inserts, updates and deletes always throw in this stub, unlike the real media provider,
	 * which supports them.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
