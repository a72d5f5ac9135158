/*
 * Keeps a static in-memory catalog of album directories and image files shared across screens.
 * Lookups scan the vectors linearly: by path or id for directories, by directory id or thumbnail
 * id for files. AlbumFile holds file metadata together with screen state (checkbox and
 * progress-view references) and upload progress, which resetViewMember clears. removeSelectedFiles
 * deletes ticked files of one directory from disk and from the list, then asks the media scanner
 * to rescan their paths.
 */
package com.qualelor.photo.album;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.CheckBox;

import com.qualelor.common.GlobalConst;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

public class AlbumContents {

	/**
	 * Directories, matched by path or id in order.
	 */
	public static Vector<AlbumDir>	albumDirs = new Vector<AlbumDir>();
	/**
	 * Files from every directory; each one points at its directory through m_nDirId.
	 */
	public static Vector<AlbumFile>	albumFiles = new Vector<AlbumFile>();
	public static int m_nSelectedPhotoCnt = 0;
	public static int m_nRemainPhotoCnt = GlobalConst.ALBUM_PHOTO_CNT;
	
	/*
	 * 선택된 photo들의 thumbnail id 목록
	 */
	public static ArrayList<Long> selectedThumbIds = new ArrayList<Long>();
	
	/**
	 * 디렉토리 경로에 해당한 아이디를 돌려주고 그 디렉토리의 화일개수를 늘리는 함수
	 */
	public static int getAlbumDirId(String dirPath) {
		// Stays -1 when no directory has this exact path.
		int nResult = -1;
		int nDirCnt = albumDirs.size();
		for(int k=0 ; k<nDirCnt ; k++) {
			AlbumDir _albumDir = albumDirs.elementAt(k);
			if(_albumDir.m_strFullPath.equals(dirPath)) {
				nResult = _albumDir.m_nId;
				// The count rises on every call, so calling once per file found tallies the
				// directory's files; calling twice for one file counts it twice.
				_albumDir.m_nFileCnt ++;
				break;
			}
		}
		return nResult;
	}
	
	/**
	 * 디렉토리 아이디값으로부터 AlbumDir를 찾는 함수
	 */
	public static AlbumDir getAlbumDirById(int id) {
		// First directory with the id, or null if none matches.
		AlbumDir resultDir = null;
		int nDirCnt = albumDirs.size();
		for(int k=0 ; k<nDirCnt ; k++) {
			AlbumDir _albumDir = albumDirs.elementAt(k);
			if(_albumDir.m_nId != id) 
				continue;

			resultDir = _albumDir;
			break;
		}		

		return resultDir;
	}

	/**
	 * 디렉토리내의 화일개수를 돌려주는 함수
	 */
	public static int getFileCntInDir(int argDirId) {
		// Scans every file on each call.
		int nTotal = albumFiles.size();
		int nFileCntInDir = 0;
		for(int i=0 ; i<nTotal ; i++) {
			AlbumFile _albumFile = albumFiles.elementAt(i);
			if(_albumFile.m_nDirId == argDirId) {
				nFileCntInDir ++;
			}
		}
		return nFileCntInDir;
	}
	
	/**
	 * getView() method 에서 쓰이는 변수들을 비운다.
	 */
	public static void resetViewMember() {
		// Clears view references for the files of every directory.
		int nTotal = albumFiles.size();
		for(int i=0 ; i<nTotal ; i++) {
			AlbumFile _albumFile = albumFiles.elementAt(i);
			_albumFile.resetViewMember();
		}
	}

	/**
	 * albumFiles에서 id에 해당한 참조값을 돌려준다.
	 */
	public static AlbumFile getAlbumFileByThumbId(long thumbId) {
		// First file with this thumbnail id, or null.
		AlbumFile	_albumFile;
		int nTotalCount = albumFiles.size();
		for(int i=0 ; i<nTotalCount ; i++) {
			_albumFile = albumFiles.elementAt(i);
			if(_albumFile.m_lThumbnailId == thumbId)
				return _albumFile;
		}
		return null;
	}
	
	public static class AlbumDir {
		public String	m_strName;
		public long		m_lMainThumbnailId;
		public int		m_nId;
		public int		m_nFileCnt;			// 디렉토리내 화일개수
		public int		m_nSelFileCnt;		// 선택된 화일개수
		public String	m_strFullPath;
		
		
		public AlbumDir() {
			// -1 until an id is assigned.
			m_nId = -1;
			m_nFileCnt = 0;
			m_nSelFileCnt = 0;
		}
	}
	
	public static class AlbumFile {
		public String  m_strFullPath;
		public String  m_strName;
		public String  m_strFolderName;
		public long    m_lThumbnailId;
		public String  m_strFomartedSize;
		public long	   m_lSize;		    // Calcuated by byte.
		public boolean m_bSelected;
		public CheckBox m_checkbox;	    // selectCheckBox in photo
		public View    m_viewUpProgress;
		
		public int m_nUploadStatus;// UPLOAD_* 값
		public int m_nUpPercent;	 // 업로드 진행되고 있는 퍼센트를 기억한다.
		public long m_lUpSize;		 // 업로드 진행되고 있는 업로드 된 크기를 기억한다.
									 
		public String m_strOrderNo;	// 주문번호
		public int	m_nDirId;
		
		/**
		 * Upload states: negative values mark cancel and error, and READY is the starting value.
		 */
		public static final int UPLOAD_CANCEL = -2;
		public static final int UPLOAD_ERROR = -1;
		public static final int UPLOAD_READY = 0;
		public static final int UPLOAD_START = 1;
		public static final int UPLOAD_FINISH = 2;
		
		public AlbumFile() {
			m_bSelected = false;
			m_checkbox = null;
			m_viewUpProgress = null;
			m_nUploadStatus = UPLOAD_READY;
			m_nUpPercent = 0;
			m_lUpSize = 0;
			m_strOrderNo = "";
			m_strUploadUrl = "";
			m_lSize = 0;
			// -1 until the file is assigned to a directory.
			m_nDirId = -1;
		}
		
		///////////////////////////////////////////// 업로드 진행때 관련 요소들 /////////////////////////////////
		
		public String m_strUploadUrl;		// 업로드된 이미지 URL
		
		
		/*
		 * 전달된 FullPath로부터 Image 파일기본정보를 얻는다.
		 */
		public boolean setImagePathInfo(String fullpath) {
			boolean bResult = false;
			try {
				m_strFullPath = fullpath;
				// E.g. "/sdcard/DCIM/a.jpg" splits into ["", "sdcard", "DCIM", "a.jpg"], giving
				// name "a.jpg" and folder "DCIM"; "a.jpg" alone gives one part and returns false,
				// though the path is still stored.
				String[] subs = fullpath.split("\\/");
				if(subs.length < 2)
					return bResult;		
				m_strName = subs[subs.length-1];
				m_strFolderName = subs[subs.length-2];
				bResult = true;
			}
			catch(Exception e) {}
			return bResult;
		}
		
		public void setUploadSize(long upSize) {
			m_lUpSize = upSize;
			// E.g. size 2000 and 500 uploaded gives 500/2000.0*100 = 25; the cast truncates any
			// fraction.
			m_nUpPercent = (int)(m_lUpSize / (double)m_lSize * 100.0);
		}
		
		/**
		 * getView() method 에서 쓰이는 변수들을 비운다.
		 */
		public void resetViewMember() {
			// Drops view references so they are not reused after the grid is rebuilt.
			m_checkbox = null;
			m_viewUpProgress = null;
		}
	}
	
	/**
	 * Deletes only files that are ticked and belong to nDirId, lowers the directory count by one
	 * for each, and gathers their paths for the media scan.
	 */
	public static boolean removeSelectedFiles(Context context, int nDirId) {
		boolean bResult = false;
		try {
			AlbumDir _albumDir = getAlbumDirById(nDirId);
			
			ListIterator<AlbumFile> iterator = albumFiles.listIterator();
			ArrayList<String> deleted = new ArrayList<String>();
			
			while (iterator.hasNext()) {
				AlbumFile _albumFile = iterator.next();
				// Null entries are skipped.
				if(_albumFile == null)
					continue;
				if (_albumFile.m_bSelected && _albumFile.m_nDirId == nDirId) {
					File file = new File(_albumFile.m_strFullPath);
					// A file already missing from disk is still dropped from the list.
					if (file.exists())
						file.delete();
					
					// Removing through the iterator keeps the iteration valid while the vector
					// shrinks.
					iterator.remove();
					_albumDir.m_nFileCnt--;
					deleted.add(_albumFile.m_strFullPath);
				}
			}
			// The media scanner drops the deleted images from the gallery.
			MediaScannerConnection.scanFile(context, deleted.toArray(new String[0]), null, null);
			// True even when no file matched; any exception above is swallowed and reported as
			// false.
			return true;
		} catch (Exception e) {
		}
		return bResult;
	}
	
}
