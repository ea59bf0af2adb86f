/*
 * Loads a book's unit, lesson and file index from an XML file into in-memory records and answers
 * page-based lookups over it. parser first passes the given file to
 * DecryptDesUtils.JieMiDesFileStream. It then SAX-parses the file at the returned path with the
 * inner XMLContentHandler, which writes straight into this bean's fields: the book record, units
 * with nested lessons and their ExmInXml items, the three source_info lists, and an item count.
 * Each parse replaces all earlier results, and the page lookups need a completed parse because
 * they walk mUnitList.
 */
package com.hp.diandu.web.bean;

import com.hp.diandu.web.DecryptDesUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TongBuLianXiXmlBean {
	/**
	 * Set by parser to the path passed in and to that path up to its last '/', which prefixes
	 * every FileRelativeUrl.
	 */
	String xmlFilePath = null;
	String xmlBasePath = null;
	public static class BookInXml {
		public String BookName;
		public String GUID;
		public String Barcode;
		public String Version;
		public String GradeID;
		public String PressID;
		public String SubjectID;
		public String SubjectName;
		public String PressName;
		public String GradeName;
	}
	/**
	 * Page ranges are inclusive at both ends in the page lookups; ExmList gets exm_info items
	 * closed while this unit was the latest container opened.
	 */
	public static class UnitInXml {
		public String GUID;
		public String CatalogName;
		public int StartPage;
		public int EndPage;
		public ArrayList<LessionInXml> LessionList = new ArrayList<LessionInXml>();
		public ArrayList<ExmInXml> ExmList = new ArrayList<ExmInXml>();
	}
	
	public static class LessionInXml {
		public String GUID;
		public String LessionName;
		public int StartPage;
		public int EndPage;
		public ArrayList<ExmInXml> ExmList = new ArrayList<ExmInXml>();
	}
	/**
	 * Shared by exm_info and source_info entries; FileRelativeUrl is stored already joined to
	 * xmlBasePath.
	 */
	public static class ExmInXml {
		public String FileName;
		public String FileRelativeUrl;
		public int StartPage;
		public int EndPage;
	}
	/**
	 * Null until the first parse, then replaced with fresh objects by startDocument on every
	 * parse.
	 */
	BookInXml mBookInXml;
	ArrayList<UnitInXml> mUnitList;
	public String getExmBasePath() {
		return xmlBasePath;
	}
	public String getXmlFilePath() {
		return xmlFilePath;
	}
	public BookInXml getBookInXml() {
		return mBookInXml;
	}
	public ArrayList<UnitInXml> getUnitList() {
		return mUnitList;
	}
	/**
	 * Receive source_info entries according to whether danyuan_exm, qizhong_exm or qimo_exm was
	 * the last group opened.
	 */
	ArrayList<ExmInXml> mDanyuanList;
	ArrayList<ExmInXml> mQiZhongList;
	ArrayList<ExmInXml> mQiMoList;
	public ArrayList<ExmInXml> getDanYuanExmList() {
		return mDanyuanList;
	}
	public ArrayList<ExmInXml> getQiZhongExmList() {
		return mQiZhongList;
	}
	public ArrayList<ExmInXml> getQiMoExmList() {
		return mQiMoList;
	}

	/**
	 * Values for CurrentClass and ExmParentClass; 0 means no tracked element is open, so leaf tags
	 * are ignored.
	 */
	static final int CLASS_BOOK = 1;
	static final int CLASS_UNIT = 2;
	static final int CLASS_LESSION = 3;
	static final int CLASS_EXM = 4;
	static final int CLASS_DANYUAN = 5;
	static final int CLASS_QIZHONG = 6;
	static final int CLASS_QIMO = 7;
	static final int CLASS_SOURCE = 8;
	/**
	 * Non-static so its callbacks fill the enclosing bean directly; parser creates a new one for
	 * each call.
	 */
	public class XMLContentHandler extends DefaultHandler{
		
	    /**
	     * Chooses which record a closing leaf tag fills; reset to 0 when a unit, lesson, exm_info
	     * or source_info closes, so a unit's own leaf tags are kept only if they come before its
	     * first lesson.
	     */
	    int CurrentClass = 0;
		private StringBuilder builder;
		private UnitInXml unit;
		private LessionInXml lesson;
		private ExmInXml exm;
	    @Override 
		public void startDocument() throws SAXException {
	    	mBookInXml = new BookInXml();
	    	mUnitList = new ArrayList<TongBuLianXiXmlBean.UnitInXml>();
	    	builder = new StringBuilder();
	    	mDanyuanList = new ArrayList<ExmInXml>();
	    	mQiZhongList = new ArrayList<ExmInXml>();
	    	mQiMoList = new ArrayList<ExmInXml>();
	    	totalExmCnt = 0;

			super.startDocument();
		}

	    // External entities are never loaded
	    @Override
		public InputSource resolveEntity(String publicId, String systemId)
		        throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}
	 
		@Override
		public void characters(char[] ch, int start, int length)
		        throws SAXException {
			// SAX may split one text node into several calls, so text is appended here and read
			// only when the element closes.
			builder.append(ch, start, length);
		    super.characters(ch, start, length);
		}
	 
		@Override
		public void endElement(String uri, String localName, String qName)
		        throws SAXException {
			dealWithTag(qName);
		    // Cleared after handling so the next element's text starts empty; startElement clears
		    // it as well, dropping whitespace between tags.
		    builder.setLength(0);
		    super.endElement(uri, localName, qName);
		}
	 
	    @Override
		public void startElement(String uri, String localName, String qName,
		        Attributes attributes) throws SAXException {
			// Unit and lesson records are created here but are added to their lists only when
			// their close tag reaches dealWithTag.
			if (qName.equals("book_info")) {
				CurrentClass = CLASS_BOOK;
			} else if (qName.equals("unit")) {
				CurrentClass = CLASS_UNIT;
				// Kept apart from CurrentClass because CurrentClass moves on to CLASS_EXM for the
				// item, while the close of exm_info still needs its container.
				ExmParentClass = CurrentClass;
				unit = new UnitInXml();
			} else if (qName.equals("lesson")) {
				CurrentClass = CLASS_LESSION;
				ExmParentClass = CurrentClass;
				lesson = new LessionInXml();
			} else if (qName.equals("exm_info")) {
				CurrentClass = CLASS_EXM;
				exm = new ExmInXml();
			} else if (qName.equals("danyuan_exm")) {
				CurrentClass = CLASS_DANYUAN;
				ExmParentClass = CurrentClass;
			} else if (qName.equals("qizhong_exm")) {
				CurrentClass = CLASS_QIZHONG;
				ExmParentClass = CurrentClass;
			} else if (qName.equals("qimo_exm")) {
				CurrentClass = CLASS_QIMO;
				ExmParentClass = CurrentClass;
			} else if (qName.equals("source_info")) {
				CurrentClass = CLASS_SOURCE;
				exm = new ExmInXml();
			}
			builder.setLength(0);
		    super.startElement(uri, localName, qName, attributes);
		}
	    int ExmParentClass = 0;
	    // Stores the text of a closed tag into the current item, then files finished items
	    void dealWithTag(String localName)
	    {
	    	// Branching on the open element lets one leaf name such as GUID or StartPage land in
	    	// different records.
	    	switch( CurrentClass )
	    	{
	    	case CLASS_BOOK:
	    		if( localName.equals("GUID") )
		    	{
		    		mBookInXml.GUID = builder.toString();
		    	}
	    		else if( localName.equals("Barcode") )
		    	{
		    		mBookInXml.Barcode = builder.toString();
		    	}
	    		else if( localName.equals("Version") )
		    	{
		    		mBookInXml.Version = builder.toString();
		    	}
	    		else if( localName.equals("BookName") )
		    	{
		    		mBookInXml.BookName = builder.toString();
		    	}
	    		else if( localName.equals("GradeID") )
		    	{
		    		mBookInXml.GradeID = builder.toString();
		    	}
	    		else if( localName.equals("PressID") )
		    	{
		    		mBookInXml.PressID = builder.toString();
		    	}
	    		else if( localName.equals("SubjectID") )
		    	{
		    		mBookInXml.SubjectID = builder.toString();
		    	}
	    		else if( localName.equals("SubjectName") )
		    	{
		    		mBookInXml.SubjectName = builder.toString();
		    	}
	    		else if( localName.equals("GradeName") )
		    	{
		    		mBookInXml.GradeName = builder.toString();
		    	}
	    		else if( localName.equals("PressName") )
		    	{
		    		mBookInXml.PressName = builder.toString();
		    	}
	    		break;
	    	case CLASS_UNIT:
	    		if( localName.equals("GUID") )
		    	{
		    		unit.GUID = builder.toString();
		    	}
	    		else if( localName.equals("CatalogName") )
		    	{
		    		unit.CatalogName = builder.toString();
		    	}
	    		else if (localName.equals("StartPage")) {
	    			// A non-numeric page value throws NumberFormatException, which ends the parse
	    			// and makes parser return false.
	    			unit.StartPage = Integer.parseInt(builder.toString());
	    		}
	    		else if (localName.equals("EndPage")) {
	    			unit.EndPage = Integer.parseInt(builder.toString());
	    		}
	    		break;
	    	case CLASS_LESSION:
	    		if( localName.equals("GUID") )
		    	{
		    		lesson.GUID = builder.toString();
		    	}
	    		else if( localName.equals("LenssonName") )
		    	{
		    		lesson.LessionName = builder.toString();
		    	}
	    		else if (localName.equals("StartPage")) {
	    			lesson.StartPage = Integer.parseInt(builder.toString());
	    		}
	    		else if (localName.equals("EndPage")) {
	    			lesson.EndPage = Integer.parseInt(builder.toString());
	    		}
	    		break;
	    	case CLASS_EXM:
	    	case CLASS_SOURCE:
	    		if( localName.equals("FileName") )
		    	{
		    		exm.FileName = builder.toString();
		    	}
	    		else if (localName.equals("StartPage")) {
	    			exm.StartPage = Integer.parseInt(builder.toString());
	    		}
	    		else if (localName.equals("EndPage")) {
	    			exm.EndPage = Integer.parseInt(builder.toString());
	    		}
	    		else if( localName.equals("FileRelativeUrl") )
		    	{
		    		String url = builder.toString();
		    		String tmp = "";
		    		// Example: for file /a/b/book.xml the base is /a/b; both x/1.pdf and /x/1.pdf
		    		// become /a/b/x/1.pdf, so exactly one slash joins them.
		    		if (url.charAt(0) != '/') {
		    			tmp = "/";
		    		}
		    		exm.FileRelativeUrl = xmlBasePath + tmp + url;
		    	}
	    		break;
	    	}
	    	// Runs after the switch, so a container is filed only on its own close tag, after all
	    	// its nested items were added.
	    	if (localName.equals("unit")) {
    			mUnitList.add(unit);
    			CurrentClass = 0;
    		} else if (localName.equals("lesson")) {
    			unit.LessionList.add(lesson);
    			CurrentClass = 0;
    		} else if (localName.equals("exm_info")) {
    			CurrentClass = 0;
    			
    			// Counted on every exm_info close, even when ExmParentClass is neither unit nor
    			// lesson and the item is not stored.
    			totalExmCnt++;
    			if( ExmParentClass == CLASS_UNIT )
    			{
    				unit.ExmList.add(exm);
    			}
    			else if( ExmParentClass == CLASS_LESSION )
    			{
    				lesson.ExmList.add(exm);
    			}
    		} else if (localName.equals("source_info")) {
    			CurrentClass = 0;
    			if( ExmParentClass == CLASS_DANYUAN )
    			{
    				mDanyuanList.add(exm);
    			}
    			else if( ExmParentClass == CLASS_QIZHONG )
    			{
    				mQiZhongList.add(exm);
    			}
    			else if( ExmParentClass == CLASS_QIMO )
    			{
    				mQiMoList.add(exm);
    			}
    		}
	    }
	}
	public static final String DES_FILE_PATH = "/sdcard/tmp/des.bin";
	/**
	 * Returns true only if every step finishes; any exception from path slicing, the
	 * JieMiDesFileStream call, opening or parsing is printed and yields false, keeping whatever
	 * the handler had filled.
	 */
	public boolean parser(String _filePath) {
		boolean ret = false;
		xmlFilePath = _filePath;
		try {
			// Computed before parsing because dealWithTag reads it while building FileRelativeUrl.
			xmlBasePath = xmlFilePath.substring(0, xmlFilePath.lastIndexOf("/"));
			DecryptDesUtils mDecryptDesUtils = new DecryptDesUtils();
			String desPath = mDecryptDesUtils.JieMiDesFileStream(_filePath, DES_FILE_PATH);
			FileInputStream is = new FileInputStream(desPath);
			try {
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser saxParser = spf.newSAXParser();
		    XMLContentHandler handler = new XMLContentHandler();

		    saxParser.parse(is, handler);
			} finally {
		    is.close();
			}
		    ret = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	int totalExmCnt = 0;

	public int getTotalExmCnt() {
		return totalExmCnt;
	}
	/**
	 * Scans units in document order; a unit matches if page lies within its range and its ExmList
	 * is non-empty, otherwise its lessons are tried the same way, and the first match wins.
	 * Example: unit 1-10 without items, lesson 3-5 with one item, page 4 gives true.
	 */
	public boolean hasXiTiXunLian(int page) {
		boolean ret = false;
		out:
		for (UnitInXml unit : mUnitList) {
			if (unit.StartPage <= page && unit.EndPage >= page) {
				if (unit.ExmList.size() > 0) {
					ret = true;
					break out;
				}
			}
			for (LessionInXml lesson : unit.LessionList) {
				if (lesson.StartPage <= page && lesson.EndPage >= page) {
					if (lesson.ExmList.size() > 0) {
						ret = true;
						break out;
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Same search as hasXiTiXunLian, returning the matching unit's or lesson's own ExmList field
	 * rather than a copy, or null if nothing matches.
	 */
	public ArrayList<ExmInXml> getXiTiXunLianExm(int page) {
		ArrayList<ExmInXml> ret = null;
		out:
		for (UnitInXml unit : mUnitList) {
			if (unit.StartPage <= page && unit.EndPage >= page) {
				if (unit.ExmList.size() > 0) {
					ret = unit.ExmList;
					break out;
				}
			}
			for (LessionInXml lesson : unit.LessionList) {
				if (lesson.StartPage <= page && lesson.EndPage >= page) {
					if (lesson.ExmList.size() > 0) {
						ret = lesson.ExmList;
						break out;
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Same search again, giving a matching unit's CatalogName or lesson's LessionName; null when
	 * nothing matches or that name tag was absent.
	 */
	public String getTitleByPage(int page) {
		String ret = null;
		out:
		for (UnitInXml unit : mUnitList) {
			if (unit.StartPage <= page && unit.EndPage >= page) {
				if (unit.ExmList.size() > 0) {
					ret = unit.CatalogName;
					break out;
				}
			}
			for (LessionInXml lesson : unit.LessionList) {
				if (lesson.StartPage <= page && lesson.EndPage >= page) {
					if (lesson.ExmList.size() > 0) {
						ret = lesson.LessionName;
						break out;
					}
				}
			}
		}
		return ret;
	}
}
