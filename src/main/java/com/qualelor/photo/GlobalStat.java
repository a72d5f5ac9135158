/*
 * Holds app-wide state as the Application subclass: a home-running flag, session and print
 * identifier strings, and a list of print sizes, each marked as edit or non-edit. Lookups by index
 * count only the entries with the requested mark, so an index refers to a position within that
 * filtered sequence, not within the whole list.
 */
package com.qualelor.photo;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Vector;

public class GlobalStat extends Application {

	private boolean		m_bRunningHome;
	private String		m_strSessionId;
	private String		m_strPhotoFolderId;
	private String		m_strPrintPrivateKey;
	private	String		m_strPrintSessionId;
	
	
	/**
	 * Insertion order matters, because the indexed lookups and the price search both walk the list
	 * from the start.
	 */
	private Vector<PrintSizeInfo>	m_vtSizeInfo;
	
	public final class PrintSizeInfo
	{
		public	String	m_strSize;
		public	String	m_strRealsize;
		public	long	m_lPrice;
		public	boolean	m_bIsEditPrint;
		public  int     m_nMinWidth;
		public  int     m_nMinHeight;
		public  String  m_strMinResolution;
		
		public	PrintSizeInfo() {}
		
		/**
		 * strDist "U" marks an edit print. strMinResolution must be two integers joined by "x",
		 * read as minimum height then minimum width, so "800x600" gives a height of 800 and a
		 * width of 600.
		 */
		public	PrintSizeInfo(String strSize, long lPrice, String	strRealSize, String strDist, String strMinResolution)
		{
			this.m_strSize = strSize;
			this.m_lPrice = lPrice;
			this.m_strRealsize = strRealSize;
			this.m_bIsEditPrint = strDist.equals("U");
			this.m_strMinResolution = strMinResolution;
			String[] subs = m_strMinResolution.split("x");
			this.m_nMinWidth  = subs[1] == null ? 0 : Integer.valueOf(subs[1]).intValue(); 
			this.m_nMinHeight = subs[0] == null ? 0 : Integer.valueOf(subs[0]).intValue();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	// 초기화
		m_bRunningHome = false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	
	/**
	 * Every string starts empty, so the getters return non-null values before any setter runs, and
	 * IsLogon is false.
	 */
	public GlobalStat()
	{
		m_bRunningHome = false;
		m_strSessionId = "";
		m_strPhotoFolderId = "";
		m_strPrintPrivateKey = "";
		m_vtSizeInfo = new Vector<PrintSizeInfo>();
		m_strPrintSessionId = "";
	}
	
	public	void setRunningHome()
	{
		m_bRunningHome = true;
	}
	
	public	boolean IsRunningHome()
	{
		return m_bRunningHome;
	}
	
	public boolean IsLogon()
	{
		return m_strSessionId.length() == 0 ? false : true;
	}
	
	public void setSessionId(String argSessionId)
	{
		// Formatting with %s stores a null argument as the text "null" rather than as null.
		m_strSessionId = String.format("%s", argSessionId);
	}
	
	public String getSessionId()
	{
		return m_strSessionId;
	}
	
	public void setPhotoFolderId(String argPhotoFolderId)
	{
		m_strPhotoFolderId = String.format("%s", argPhotoFolderId);
	}
	
	public String getPhotoFolderId()
	{
		return m_strPhotoFolderId;
	}
	
	public void setPrintPrivateKey(String strPrintPrivateKey)
	{
		m_strPrintPrivateKey = String.format("%s", strPrintPrivateKey);
	}
	
	public String getPrintPrivateKey()
	{
		return m_strPrintPrivateKey;
	}
	
	public void setPrintSessionId(String strPrintSessionId)
	{
		m_strPrintSessionId = String.format("%s",strPrintSessionId);
	}
	
	public String getPrintSessionId()
	{
		return m_strPrintSessionId;
	}
	
	public void	 addPrintSizeInfo(String strSize, long lPrice, String strRealsize, String strDist, String strMinResolution)
	{
		m_vtSizeInfo.add(new PrintSizeInfo(strSize, lPrice, strRealsize, strDist, strMinResolution));
	}
	
	public void clearPrintSizeInfo()
	{
		m_vtSizeInfo.clear();
	}
	
	/**
	 * index counts only the matching entries. With the list from setForcePrintSizeInfo, index 0
	 * with true returns the fourth entry; null comes back when index is past the matching count.
	 */
	public PrintSizeInfo getPrintSizeInfo(int index, boolean bIsPrintFromEdit)
	{
		int _internalIdx = 0;
		PrintSizeInfo resultInfo = null;
		int i=0;
		for(i=0; i<m_vtSizeInfo.size(); i++)
		{
			if(m_vtSizeInfo.elementAt(i).m_bIsEditPrint == bIsPrintFromEdit)
			{
				if(index == _internalIdx)
				{
					resultInfo = m_vtSizeInfo.elementAt(i);
					break;
				}
				else
				{
					_internalIdx++;
				}
			}
		}
		return resultInfo;
	}
	
	public int     getLengthPrintSizeInfo(boolean bIsPrintFromEdit)
	{
		int resultCnt = 0;
		
		for(int i=0; i<m_vtSizeInfo.size(); i++)
		{
			if(m_vtSizeInfo.elementAt(i).m_bIsEditPrint == bIsPrintFromEdit)
				resultCnt++;
		}
		
		return resultCnt;
	}
	
	/**
	 * Accepts the image in either orientation. Example for 4x6, with minimum width 768 and minimum
	 * height 1024: a 1024x768 image fails the first test but passes the swapped one. A missing
	 * entry also gives the second message.
	 */
	public String  getPrintQuailityString(int index, boolean bIsPrintFromEdit, int width, int height)
	{
		PrintSizeInfo printSizeInfo = getPrintSizeInfo(index, bIsPrintFromEdit);
		if(printSizeInfo != null)
		{
			if((width >= printSizeInfo.m_nMinWidth) && (height >= printSizeInfo.m_nMinHeight))
			{
				return "인화적합";
			}
			else if((height >= printSizeInfo.m_nMinWidth) && (width >= printSizeInfo.m_nMinHeight))
			{
				return "인화적합";
			}
		}
		return "인화부적합";
	}
	
	/**
	 * Returns the price of the first entry with that size, so in the forced list the "G" 3x5 wins
	 * over the "U" one; an unknown size gives 0, the same as a zero price.
	 */
	public long  getPrintPriceBySize(String strSize)
	{
		long lResult = 0;
		int i;
		for(i=0; i<m_vtSizeInfo.size(); i++)
		{
			if(m_vtSizeInfo.elementAt(i).m_strSize.equals(strSize) )
			{
				lResult = m_vtSizeInfo.elementAt(i).m_lPrice;
				break;
			}
		}
		return lResult; 
	}
	
	/**
	 * Replaces the list with three non-edit sizes and one edit size, all priced at 0.
	 */
	public	void	setForcePrintSizeInfo()
	{
		this.clearPrintSizeInfo();
		this.addPrintSizeInfo("3x5" , 0, "8.89x12.7(cm)", "G", "800x600");
		this.addPrintSizeInfo("4x6" , 0, "10.16x15.24(cm)", "G", "1024x768");
		this.addPrintSizeInfo("5x7" , 0, "12.7x17.78(cm)", "G", "1290x960");
		this.addPrintSizeInfo("3x5" , 0, "8.89x12.7(cm)", "U", "800x600");
	}
	   
}
