/*
 * A static, in-memory catalogue of device images grouped by folder, shared across activities. A
 * CollageFile holds one image and a CollageDir holds one folder; a file belongs to the folder
 * whose m_nId equals its m_nDirId. Every lookup is a linear scan over the Vectors. Selection is
 * tracked by each file's m_bSelected flag, the per-folder and global counts, and the
 * selectedThumbIds list.
 */
package com.qualelor.photo.collage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.CheckBox;

import com.qualelor.common.GlobalConst;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

public class CollageContents {
	public static class CollageFile {
		public boolean m_bSelected = false;

		public String m_strName;
		public String m_strFolderName;
		public String m_strFullPath;
		public String m_strFomartedSize;
		public long m_lThumbnailId;
		public long m_lSize = 0;

		/**
		 * Stays -1 until the file is assigned to a folder.
		 */
		public int m_nDirId = -1;

		/**
		 * Holds a view, not data; resetViewMember clears it.
		 */
		public CheckBox m_checkbox = null;

		public CollageFile() {

		}

		/**
		 * Splits the path on '/', taking the last part as the name and the part before it as the
		 * folder. Example: "/sdcard/DCIM/a.jpg" gives a.jpg and DCIM. A path with no '/' returns
		 * false with the name unset, though m_strFullPath is still stored. A null path throws
		 * inside the try and returns false.
		 */
		public boolean setImagePathInfo(String fullpath) {
			boolean bResult = false;
			try {
				m_strFullPath = fullpath;

				String[] subs = fullpath.split("\\/");
				if (subs.length < 2) {
					bResult = false;
				} else {
					m_strName = subs[subs.length - 1];
					m_strFolderName = subs[subs.length - 2];

					bResult = true;
				}
			} catch (Exception e) {
			}
			return bResult;
		}

		public void resetViewMember() {
			m_checkbox = null;
		}
	}

	public static class CollageDir {
		public int m_nId = -1;
		public String m_strName;
		public String m_strFullPath;
		public long m_lMainThumbnailId;
		public int m_nFileCnt = 0;
		public int m_nSelFileCnt = 0;

		public CollageDir() {

		}
	}

	public static int m_nSelectedPhotoCnt = 0;
	/**
	 * Starts at the maximum number of collage photos, before anything is selected.
	 */
	public static int m_nRemainPhotoCnt = GlobalConst.MAX_COLLAGE_CNT;

	public static Vector<CollageDir> collageDirs = new Vector<CollageDir>();
	public static Vector<CollageFile> collageFiles = new Vector<CollageFile>();

	public static ArrayList<Long> selectedThumbIds = new ArrayList<Long>();

	/**
	 * Returns the id of the folder whose full path equals dirPath, and increments that folder's
	 * m_nFileCnt as a side effect, so each call counts one file. It returns -1 and counts nothing
	 * when no folder matches.
	 */
	public static int getCollageDirId(String dirPath) {
		int nResult = -1;
		int nDirCnt = collageDirs.size();

		for (int k = 0; k < nDirCnt; k++) {
			CollageDir _collageDir = collageDirs.elementAt(k);
			if (_collageDir.m_strFullPath.equals(dirPath)) {
				nResult = _collageDir.m_nId;
				_collageDir.m_nFileCnt++;
				break;
			}
		}
		return nResult;
	}

	public static CollageDir getCollageDirById(int id) {
		CollageDir resultDir = null;
		int nDirCnt = collageDirs.size();

		for (int k = 0; k < nDirCnt; k++) {
			CollageDir _collageDir = collageDirs.elementAt(k);
			if (_collageDir.m_nId == id) {
				resultDir = _collageDir;
				break;
			}
		}
		return resultDir;
	}

	/**
	 * Counts by scanning every file rather than reading the folder's m_nFileCnt.
	 */
	public static int getFileCntInDir(int argDirId) {
		int nTotal = collageFiles.size();
		int nFileCntInDir = 0;

		for (int i = 0; i < nTotal; i++) {
			if (collageFiles.elementAt(i).m_nDirId == argDirId) {
				nFileCntInDir++;
			}
		}
		return nFileCntInDir;
	}

	public static void resetViewMember() {
		int nTotal = collageFiles.size();

		for (int i = 0; i < nTotal; i++) {
			CollageFile _collageFile = collageFiles.elementAt(i);
			_collageFile.resetViewMember();
		}
	}

	/**
	 * Returns the first file with a matching id, or null when none matches.
	 */
	public static CollageFile getCollageFileByThumbId(long thumbId) {
		CollageFile collageFile = null, returnFile = null;
		int nTotalCount = collageFiles.size();

		for (int i = 0; i < nTotalCount; i++) {
			collageFile = collageFiles.elementAt(i);

			if (collageFile.m_lThumbnailId == thumbId) {
				returnFile = collageFile;
				break;
			}
		}
		return returnFile;
	}

	/**
	 * Deletes the selected files of folder nDirId and counts each removal against it. If no folder
	 * has that id, the null dereference is caught and the method returns false partway through.
	 */
	public static boolean removeSelectedFiles(Context context, int nDirId) {
		boolean bResult = false;
		ListIterator<CollageFile> it;

		try {
			CollageDir _collageDir = getCollageDirById(nDirId);
			File file = null;

			it = collageFiles.listIterator();
			ArrayList<String> deleted = new ArrayList<String>();

			while (it.hasNext()) {
				CollageFile _collageFile = it.next();

				// Only selected files of this folder are removed. Each file is deleted from disk
				// if it exists, yet it is dropped from the list whatever the result of delete.
				if (_collageFile != null && _collageFile.m_bSelected == true && _collageFile.m_nDirId == nDirId) {
					file = new File(_collageFile.m_strFullPath);

					if (file.exists()) {
						file.delete();
					}

					// Removing through the iterator keeps the ongoing iteration over collageFiles
					// valid.
					it.remove();
					_collageDir.m_nFileCnt--;
					deleted.add(_collageFile.m_strFullPath);
				}
			}

			// The media scanner drops the deleted files from the gallery.
			MediaScannerConnection.scanFile(context, deleted.toArray(new String[0]), null, null);

			// Reached only when the whole loop and the scan call finished without an exception.
			bResult = true;
		} catch (Exception ex) {
		}
		return bResult;
	}
}
