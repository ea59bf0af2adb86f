/*
 * Walks the extension area of an encrypted exam file to collect top-level theme titles and, on
 * request, to turn one theme's questions into HTML. readExtFile records the path, the size and the
 * base offset that every stored offset is relative to. getFirstNodesTitle reads the area's start
 * at logical position 24 and descends through directory records, mapping each theme title to its
 * offset. getNodeHtmlFile re-reads one theme, sends each child to a per-type parser by its type
 * code, and renders the beans. The field begin holds the logical position each decrypt call is
 * keyed on, so it must advance with the file pointer.
 */
package com.hp.fudao.parser;

import static com.hp.tuozhan.mbrparse.FileUtil.closeQuietly;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibBrowserBean;
import com.hp.fudao.bean.LibConstructionBean;
import com.hp.fudao.bean.LibFillBean;
import com.hp.fudao.bean.LibLinkBean;
import com.hp.fudao.bean.LibReadBean;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.bean.LibWriteBean;
import com.hp.fudao.html.Exam2HtmlImpl;
import com.hp.fudao.util.ParserUtil;
import com.hp.fudao.util.StaticUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ParserExt {

    /**
     * Created lazily by getInstance, and all parsing state below lives on this one shared
     * instance, so one parse must finish before another starts on it.
     */
    private static ParserExt parserExt;

    // 拓展区起始地址
    private long extStaOff = 0;

    /**
     * Opened fresh by getFirstNodesTitle and getNodeHtmlFile and closed before they return; the
     * private helpers read through it and assume it is open.
     */
    private RandomAccessFile random;
    // 所有主题
    private ArrayList<BaseBean> nodeDatalist = null;
    // 一级节点的标题
    private ArrayList<String> firstNodeTitleList = null;
    // 一级节点的目录偏移量集合
    private HashMap<String, Integer> titleNodeOffset;
    // 正在解析的目录偏移量
    private final HashSet<Integer> openDirOffsets = new HashSet<Integer>();
    // 读取文件时起点位置
    private long begin = 0;
    // 文档地址
    private String oriFilePath;
    // 起始偏移量
    private long oriStartOffset = 0;
    // 文档大小
    private long oriFileSize;

    /**
     * Scratch buffers reused for every 2- and 4-byte read; readData hands back buf4 itself, so a
     * value must be converted before the next read overwrites it.
     */
    private byte[] buf2 = new byte[2];
    private byte[] buf4 = new byte[4];
    int[] themeSign = null;
    int[] themeOffSet = null;

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public synchronized static ParserExt getInstance() {
        if (parserExt == null) {
            parserExt = new ParserExt();
        }
        return parserExt;
    }

    /**
     * Only stores where the data lies and resets the title list and the title-to-offset map; no
     * file is touched here, and both public readers need this call first.
     */
    public void readExtFile(String path, long size, long offset) {
        this.oriFilePath = path;
        this.oriStartOffset = offset;
        this.oriFileSize = size;
        firstNodeTitleList = new ArrayList<String>();
        titleNodeOffset = new HashMap<String, Integer>();
    }

    /**
     * 获取主题数据
     *
     * @param offset  主题偏移量
     * @throws IOException
     */
    private void getTextData(int offset) throws IOException {

        // offset is logical, relative to oriStartOffset; the 4-byte value stored there is the
        // logical offset of the first record, and zero or a negative value means there is nothing
        // to walk.
        begin = offset;
        this.extStaOff = oriStartOffset + begin;
        int textoffset = ParserUtil.bytesToInt(readData(buf4, begin, 4,
                extStaOff));
        if (textoffset > 0) {
            getcurrentDataTag(textoffset);
        }

    }

    /**
     * 目录和主题解析
     *
     * @param offset
     * @throws IOException
     */
    private void getcurrentDataTag(int offset) throws IOException {
        begin = offset;
        // The 4-byte tag decides the record kind: 0 is a directory with a child table, 1 is a
        // theme whose title is recorded, and any other tag is ignored.
        int tag = ParserUtil.bytesToInt(readData(buf4, begin, 4, begin
                + oriStartOffset));
        if (tag == 0) {
            // The 12 covers the 4-byte tag plus 8 skipped bytes, leaving begin on the 2-byte title
            // length. Example: a record at 100 has its length at 112 and its title from 114; with
            // a 20-byte title the 4-byte field sits at 138 and the child count at 142.
            begin = begin + 12;
            random.skipBytes(8);
            random.read(buf2, 0, 2);
            TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
            int size = ParserUtil.bytesToInt(buf2);

            begin = begin + 2;
            byte[] menubuf = new byte[size];
            random.read(menubuf, 0, size);
            TagParserBuilderUnicode.ChaosDecryptEx(menubuf, size, begin, 0);
            ParserUtil.byte2Utf16(menubuf, 0, size);

            // Skips 4 bytes and reads a 4-byte field, advancing begin by the same amounts so the
            // fields after it are decrypted at their own positions.
            begin = begin + size + 4;
            random.skipBytes(4);
            random.read(buf4, 0, 4);
            TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, begin, 0);
            ParserUtil.bytesToInt(buf4);

            begin = begin + 4;
            random.read(buf2, 0, 2);
            TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
            int num = ParserUtil.bytesToInt(buf2);

            begin = begin + 2;
            if (num > 0) {
                // A directory already open higher up the recursion is rejected, so a record
                // pointing back at an ancestor cannot recurse without end; the finally clears the
                // mark, so the same directory may still be reached again through a separate
                // branch.
                if (!openDirOffsets.add(offset)) {
                    throw new IOException("cyclic directory offset: " + offset);
                }
                try {
                    readNextMode(num);
                } finally {
                    openDirOffsets.remove(offset);
                }
            }
        } else if (tag == 1) { //解析主题

            begin = begin + 12;
            random.skipBytes(8);
            random.read(buf2, 0, 2);
            TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
            int size = ParserUtil.bytesToInt(buf2);

            begin = begin + 2;
            byte[] menubuf = new byte[size];
            random.read(menubuf, 0, size);
            TagParserBuilderUnicode.ChaosDecryptEx(menubuf, size, begin, 0);

            // The title is the map key, so a second theme with the same title replaces the earlier
            // offset in titleNodeOffset while the list keeps both entries.
            String fistnodetitle = ParserUtil.byte2Utf16(menubuf, 0, size);
            firstNodeTitleList.add(fistnodetitle);
            titleNodeOffset.put(fistnodetitle, offset);
        }
    }

    /**
     * 循环读取主题类型和主题偏移量
     *
     * @param num
     * @throws IOException
     */
    private void readNextMode(int num) throws IOException {
        // Expects the pointer and begin at a child table: num 2-byte type codes, then num 4-byte
        // logical offsets. Both arrays are filled before any child is visited, because visiting
        // moves the pointer and begin. Example: num 3 at 144 puts codes at 144, 146, 148 and
        // offsets at 150, 154, 158.
        int modesign[] = new int[num];
        int modeoffset[] = new int[num];

        for (int i = 0; i < num; i++) {
            random.read(buf2, 0, 2);
            TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
            modesign[i] = ParserUtil.bytesToInt(buf2);
            begin = begin + 2;
        }
        for (int i = 0; i < num; i++) {
            random.read(buf4, 0, 4);
            TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, begin, 0);
            modeoffset[i] = ParserUtil.bytesToInt(buf4);
            begin = begin + 4;
        }
        for (int m = 0; m < num; m++) {
            // Code 1 is a nested directory, 0 an empty slot, and any other code a question theme
            // handled by readThemeData.
            if (modesign[m] == 1) {
                getcurrentDataTag(modeoffset[m]);
            } else if (modesign[m] == 0) {
                continue;
            } else {
                readThemeData(modeoffset[m], modesign[m]);
            }
        }
    }

    /**
     * 判断主题类型并调用相应的解析类
     *
     * @param modeoffset
     * @param modesign
     * @throws IOException
     */
    private void readThemeData(int modeoffset, int modesign) throws IOException {
        // Each parser starts from the absolute position seeked here and gets modeoffset and
        // oriStartOffset to find its own fields. Every branch but the read case numbers its bean
        // from the shared counter StaticUtil.themeNum; codes outside 2 to 8 add nothing.
        random.seek(oriStartOffset + modeoffset);

        switch (modesign) {
            case 2:
                LibSelectBean select = new LibSelectBean();
                select.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                SelectThemeParser selectParser = new SelectThemeParser(random,
                        select, modeoffset, oriStartOffset);
                selectParser.readData();
                nodeDatalist.add(select);
                break;
            case 3:
                LibFillBean fill = new LibFillBean();
                fill.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                FillThemeParser fillParser = new FillThemeParser(random, fill,
                        modeoffset, oriStartOffset);
                fillParser.readData();
                nodeDatalist.add(fill);
                break;
            case 4:
                LibBrowserBean browser = new LibBrowserBean();
                browser.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                BrowserThemeParser browserParser = new BrowserThemeParser(
                        random, browser, modeoffset, oriStartOffset);
                browserParser.readData();
                nodeDatalist.add(browser);
                break;
            case 5:
                LibLinkBean link = new LibLinkBean();
                link.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                LinkThemeParser linkParser = new LinkThemeParser(random, link,
                        modeoffset, oriStartOffset);
                linkParser.readData();
                nodeDatalist.add(link);
                break;
            case 6:
                LibReadBean read = new LibReadBean();
                // Created here because ReadThemeParser appends its child questions to this list.
                read.list = new ArrayList<BaseBean>();
                ReadThemeParser readParser = new ReadThemeParser(random, read,
                        modeoffset, oriStartOffset);
                readParser.readData();
                nodeDatalist.add(read);
                break;
            case 7:
                LibWriteBean write = new LibWriteBean();
                write.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                WriteThemeParser writeParser = new WriteThemeParser(random,
                        write, modeoffset, oriStartOffset);
                writeParser.readData();
                nodeDatalist.add(write);
                break;
            case 8:
                LibConstructionBean construct = new LibConstructionBean();
                construct.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                ConstruThemeParser conParser = new ConstruThemeParser(random,
                        construct, modeoffset, oriStartOffset);
                conParser.readData();
                nodeDatalist.add(construct);
                break;
        }
    }

    /**
     * 获取拓展区起始偏移位置
     *
     * @return
     * @throws IOException
     */
    public int getExtDataStartOffset() throws IOException {
        // The extension area's start is a 4-byte value at logical position 24; begin is left at
        // 24.
        begin = 24;

        return ParserUtil.bytesToInt(readData(buf4, begin, 4, begin + oriStartOffset));
    }

    /**
     * 读取文件时定位，读取的数据解密后用作参数
     *
     * @param buf       读取的数据
     * @param curbegin  读取数据的起始位置
     * @param len       读取数据的长度
     * @param oriOffset 起点的指针位置
     * @return
     * @throws IOException
     */
    private byte[] readData(byte[] buf, long curbegin, int len, long oriOffset)
            throws IOException {
        // Seeks to the absolute position oriOffset, reads len bytes into buf and decrypts them in
        // place keyed on the logical position curbegin; callers pass begin plus oriStartOffset, so
        // both name the same bytes.
        random.seek(oriOffset);
        random.read(buf, 0, len);
        TagParserBuilder.ChaosDecryptEx(buf, len, curbegin, 0);
        return buf;
    }

    /**
     * 获取所有一级节点
     *
     * @return
     */
    public ArrayList<String> getFirstNodesTitle() {
        // If the file is missing or parsing fails, the list is returned as far as it got;
        // exceptions are printed, not thrown.
        File file = new File(oriFilePath);
        if (file.exists()) {
            try {
                random = new RandomAccessFile(file, "r");
                // Called once for each opened file, before any record is decrypted, with the size
                // given to readExtFile.
                TagParserBuilderUnicode.ChaosDecryptCreateEx(oriFileSize, 0);
                int exmDataOffSet = getExtDataStartOffset();

                // Values of 0 or 1 are treated as no extension area.
                if (exmDataOffSet > 1) {
                    getTextData(exmDataOffSet);
                }
                random.close();
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Also closes the file on the exception path; on success the explicit close has
                // already run.
                closeQuietly(random);
            }
        }
        return firstNodeTitleList;

    }

    /**
     * 获取单个主题的html文件
     *
     * @param nodename
     * @return
     */
    public String getNodeHtmlFile(String nodename) {
        // Stays empty when the file does not exist.
        String nodedata = "";
        if (titleNodeOffset == null || titleNodeOffset.size() < 1) {
            getFirstNodesTitle();
        }
        // nodename must be one of the loaded titles; a name not in the map gives a null that
        // throws NullPointerException when unboxed to long.
        long nodeOffset = titleNodeOffset.get(nodename);
        begin = nodeOffset;
        // A new list per call, so the HTML holds only this node's questions.
        nodeDatalist = new ArrayList<BaseBean>();
        File file = new File(oriFilePath);
        if (file.exists()) {
            try {
                random = new RandomAccessFile(file, "r");
                TagParserBuilderUnicode.ChaosDecryptCreateEx(oriFileSize, 0);
                int tag = ParserUtil.bytesToInt(readData(buf4, begin, 4, begin + oriStartOffset));

                // Repeats the theme-record layout of getcurrentDataTag's tag 1 branch, but goes on
                // past the title to the child table instead of stopping.
                if (tag == 1) {
                    begin = begin + 12;
                    random.skipBytes(8);
                    random.read(buf2, 0, 2);
                    TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
                    int size = ParserUtil.bytesToInt(buf2);

                    begin = begin + 2;
                    byte[] menubuf = new byte[size];
                    random.read(menubuf, 0, size);
                    TagParserBuilderUnicode.ChaosDecryptEx(menubuf, size, begin,
                            0);
                    String fistnodetitle = ParserUtil.byte2Utf16(menubuf, 0, size);
                    // Keeps the title list from getting a second copy when the titles were already
                    // loaded.
                    if (!firstNodeTitleList.contains(fistnodetitle)) {
                        firstNodeTitleList.add(fistnodetitle);
                    }

                    begin = begin + size + 4;
                    random.skipBytes(4);
                    random.read(buf4, 0, 4);
                    TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, begin, 0);
                    ParserUtil.bytesToInt(buf4);

                    begin = begin + 4;
                    random.read(buf2, 0, 2);
                    TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, begin, 0);
                    int num = ParserUtil.bytesToInt(buf2);

                    begin = begin + 2;
                    if (num > 0) {
                        // Directory children reached from here are still guarded by openDirOffsets
                        // inside getcurrentDataTag.
                        readNextMode(num);
                    }
                }
                // Resets the shared question counter so the next node's questions are numbered
                // from 1 again.
                StaticUtil.themeNum = 1;
                random.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(random);
            }
            // Renders whatever beans were collected, including a partial list if parsing failed
            // midway.
            nodedata = new Exam2HtmlImpl().execute(null, nodeDatalist);
        }
        return nodedata;

    }

}
