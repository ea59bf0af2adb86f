/*
 * Parses a reading theme: a passage followed by a table of child questions, which may include
 * further reading themes. readData reads the common header through ThemeParser, decodes the
 * passage at a fixed position, then seeks to the child table and runs a per-type parser for each
 * child, adding the beans to the reading bean's list. Nested reading parsers link to their parent,
 * and the chain of offsets stops a theme from containing itself. The inherited field start holds
 * the logical position each decrypt call is keyed on.
 */
package com.hp.fudao.parser;

import com.hp.fudao.bean.BaseBean;
import com.hp.fudao.bean.LibBrowserBean;
import com.hp.fudao.bean.LibConstructionBean;
import com.hp.fudao.bean.LibFillBean;
import com.hp.fudao.bean.LibLinkBean;
import com.hp.fudao.bean.LibReadBean;
import com.hp.fudao.bean.LibSelectBean;
import com.hp.fudao.bean.LibWriteBean;
import com.hp.fudao.util.ParserUtil;
import com.hp.fudao.util.StaticUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ReadThemeParser extends ThemeParser {

    // 当前文件游标
    private RandomAccessFile random = null;
    // 输入输出
    private LibReadBean readbean;
    // 实际起点指针位置
    private long oriStartOffset;

    // 子类主题偏移量
    private int chidThemeOffset;
    // 当前主题偏移量
    private int offset;

    private static final String TAG = "ReadThemeParser";

    // 上一级阅读主题
    private ReadThemeParser parent;

    /**
     * read.list must already be a list, since children are appended to it; random is shared with
     * the caller and its pointer is moved freely.
     */
    public ReadThemeParser(RandomAccessFile random, LibReadBean read,
                           int offset, long oriStartOffSet) throws IOException {
        super(random, read, offset, oriStartOffSet);

        this.readbean = read;
        this.random = random;
        this.offset = offset;
        this.oriStartOffset = oriStartOffSet;
    }

    public void readData() throws IOException {
        byte[] buf4 = new byte[4];
        byte[] buf2 = new byte[2];
        // 读取偏移量
        super.readOffSet();

        // 主题偏移量
        random.read(buf4, 0, 4);
        // This 4-byte value is the child table's position relative to this theme's offset.
        TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
        chidThemeOffset = ParserUtil.bytesToInt(buf4);
        start = start + 4;
        // 读语音
        super.readSoundData();
        // 读图片
        super.readPhotoData();
        // 当前阅读材料的为容器
        start = offset +18;
        // The passage length sits at the fixed position offset + 18 whatever the sound and photo
        // reads consumed, hence the seek. Example: a theme at 500 has its length at 518 and its
        // text from 522.
        random.seek(start + oriStartOffset);
        random.read(buf4, 0, 4);
        TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
        int themeLen = ParserUtil.bytesToInt(buf4);
        start = start + 4;

        if (themeLen > 0) {
            // A length larger than the bytes left in the file is rejected before the buffer is
            // allocated.
            checkLength(themeLen);
            byte[] content = new byte[themeLen];
            random.read(content, 0, content.length);
            TagParserBuilderUnicode.ChaosDecryptEx(content, content.length,
                    start, 0);

            // Kept on the bean so select children below can share the passage.
            readbean.content_list = ParserUtil.parser(content, readbean);
        }

        // 子类个数
        start = offset + chidThemeOffset;
        // Child table layout: a 2-byte count, then count 4-byte type codes, then count 4-byte
        // offsets, all relative to this theme. Example: offset 500 and table offset 80 put the
        // count at 580, two types at 582 and 586, and their offsets at 590 and 594.
        random.seek(start + oriStartOffset);
        random.read(buf2, 0, 2);
        TagParserBuilderUnicode.ChaosDecryptEx(buf2, 2, start, 0);
        int childNum = ParserUtil.bytesToInt(buf2);
        start = start + 2;
        if (childNum > 0) {
            int[] childAttri = new int[childNum];
            int[] childOffSet = new int[childNum];
            // 子类主题属性
            for (int i = 0; i < childNum; i++) {
                random.read(buf4, 0, 4);
                TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
                childAttri[i] = ParserUtil.bytesToInt(buf4);
                start = start + 4;
            }
            // The raw type codes are stored on the bean as well, in table order.
            readbean.read_sub_type = childAttri;
            // 子类主题偏移量
            for (int i = 0; i < childNum; i++) {
                random.read(buf4, 0, 4);
                TagParserBuilderUnicode.ChaosDecryptEx(buf4, 4, start, 0);
                childOffSet[i] = ParserUtil.bytesToInt(buf4);
                start = start + 4;
            }
            for (int i = 0; i < childNum; i++) {
                // Each child is read from its own position, so children are handled in table
                // order, not file order.
                start = offset + childOffSet[i];
                random.seek(start + oriStartOffset);

                switch (childAttri[i]) {
                    case 2:
                        LibSelectBean select = new LibSelectBean();
                        select.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        SelectThemeParser selectParser = new SelectThemeParser(
                                random, select, offset + childOffSet[i],
                                oriStartOffset);
                        selectParser.readData();
                        readbean.list.add(select);
                        // Select children get the reading theme's name and passage; exmName is
                        // whatever the bean holds at this point, before readThemeAtt runs below.
                        select.exmName = readbean.exmName;
                        select.readContent_list = readbean.content_list;
                        break;
                    case 3:
                        LibFillBean fill = new LibFillBean();
                        fill.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        FillThemeParser fillParser = new FillThemeParser(random,
                                fill, offset + childOffSet[i], oriStartOffset);
                        fillParser.readData();
                        readbean.list.add(fill);
                        break;
                    case 4:
                        LibBrowserBean browser = new LibBrowserBean();
                        browser.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        BrowserThemeParser browserParser = new BrowserThemeParser(
                                random, browser, offset + childOffSet[i],
                                oriStartOffset);
                        browserParser.readData();
                        readbean.list.add(browser);
                        break;
                    case 5:
                        LibLinkBean link = new LibLinkBean();
                        link.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        LinkThemeParser linkParser = new LinkThemeParser(random,
                                link, offset + childOffSet[i], oriStartOffset);
                        linkParser.readData();
                        readbean.list.add(link);
                        break;
                    case 6:
                        LibReadBean read2 = new LibReadBean();
                        read2.list = new ArrayList<BaseBean>();
                        // 阅读下边还可以有阅读，说明这个节点不是只容纳测试题的容器
                        if (isOpenOffset(offset + childOffSet[i])) {
                            throw new IOException("cyclic theme offset: "
                                    + (offset + childOffSet[i]));
                        }
                        ReadThemeParser readParser = new ReadThemeParser(random,
                                read2, offset + childOffSet[i], oriStartOffset);
                        // Set before readData so the nested parser's own check sees the whole
                        // chain.
                        readParser.parent = this;
                        readParser.readData();
                        readbean.list.add(read2);
                        break;
                    case 7:
                        LibWriteBean write = new LibWriteBean();
                        write.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        WriteThemeParser writeParser = new WriteThemeParser(random,
                                write, offset + childOffSet[i], oriStartOffset);
                        writeParser.readData();
                        readbean.list.add(write);
                        break;
                    case 8:
                        LibConstructionBean construct = new LibConstructionBean();
                        construct.id = ParserUtil.getThemeIndex(StaticUtil.themeNum++);
                        ConstruThemeParser conParser = new ConstruThemeParser(random, construct, offset + childOffSet[i], oriStartOffset);
                        conParser.readData();
                        readbean.list.add(construct);
                        break;
                }
            }
        }
        // 公共属性信息区
        super.readThemeAtt();
        readbean.main_theme_type = 6;
    }

    private boolean isOpenOffset(int themeOffset) {
        // Walks from this parser up through parent comparing theme offsets; a top-level reader has
        // no parent and checks only itself.
        for (ReadThemeParser p = this; p != null; p = p.parent) {
            if (p.offset == themeOffset) {
                return true;
            }
        }
        return false;
    }

    private void checkLength(int len) throws IOException {
        // The limit is the bytes left after the current pointer, not the whole file. Example:
        // length 1000 with the pointer at 900 throws for 150 and passes for 100.
        if (len > random.length() - random.getFilePointer()) {
            throw new IOException("length exceeds file size: " + len);
        }
    }
}
