/*
 * Exposes one book's tutoring data, the entry whose type value is 5 in the book's type list, as
 * menus, mode names and content files for a unit/course pair or a page. The constructor locates
 * that data once; every lookup then goes through getCourseStorageList, which picks the storage
 * items for a course or, when the unit has no courses, for the unit itself. As a side effect it
 * records that item's page range in startPage/endPage. getAllRootNodes and getTutorChildMode feed
 * that range into a new ParseAddInfo stored in parseAddInfo, which getTutorChildModeContent later
 * reads for type 10006 items. Item types 1, 10 and 10006 are parsed from the book file at
 * filepath, and other types in 1–1000 supply their own description or saved file.
 */
package com.hp.fudao.util;

import com.hp.fudao.parser.ParserExt;
import com.hp.provider.NdkDataProvider;
import com.hp.provider.syndatainfo.SynBookInfo;
import com.hp.provider.syndatainfo.SynCourseInfo;
import com.hp.provider.syndatainfo.SynDataInfo;
import com.hp.provider.syndatainfo.SynUnitInfo;
import com.hp.provider.syndatainfo.storagedata.DianDuBoxData;
import com.hp.provider.syndatainfo.storagedata.SynInlineData;
import com.hp.provider.syndatainfo.storagedata.SynStorageInfo;
import com.hp.tuozhan.addinfo.ParseAddInfo;
import com.hp.tuozhan.mbrparse.ParseMbr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorProvider {
    /**
     * Book metadata loaded from the shared native provider; the source of the type list and of
     * syndata.
     */
    private SynBookInfo synbook;
    private NdkDataProvider ndkDataProvider;
    /**
     * Page range of the last unit or course resolved by getCourseStorageList, -1 until one is
     * resolved; used when building ParseAddInfo.
     */
    private int startPage = -1;
    private int endPage = -1;
    /**
     * Stays null when the book has no type 5 entry, in which case most lookups return null or
     * NoUnitData.
     */
    private SynDataInfo syndata = null;
    /**
     * Rebuilt by every mode or root-node listing that meets a 10006 item with boxes, so content
     * lookups see the one built last.
     */
    private ParseAddInfo parseAddInfo = null;
    private String filepath;
    /**
     * Returned by the index lookups and written as the course of unit-only maps; -2 keeps it apart
     * from -1, which this class uses for "no unit" and "not found".
     */
    private static final int NoUnitData = -2;

    public TutorProvider() {
        ndkDataProvider = NdkDataProvider.getNdkDataProvider();
        filepath = ndkDataProvider.getDianduFilepath();
        synbook = new SynBookInfo(ndkDataProvider);

        // The list holds type values, and its positions are what getSynDataInfo expects; e.g. a
        // list [3, 5] gives typeIndex 1.
        ArrayList<Integer> typelist = synbook.getSynTypeList();
        int size = typelist.size();

        if (size > 0) {
            int typeIndex = -1;
            // the tutoring data is stored under type 5
            for (int i = 0; i < size; i++) {
                if (5 == typelist.get(i)) {
                    // getSynDataInfo is indexed by the position in typelist, not by the type value.
                    typeIndex = i;
                    break;
                }
            }

            if (-1 != typeIndex)
                this.syndata = synbook.getSynDataInfo(typeIndex);
        }
    }

    public synchronized SynBookInfo getSynBookInfo() {
        return synbook;
    }

    /**
     * Forwards to a static setter on the provider; nothing in this instance changes.
     */
    public void setCurPageNo(int page) {
        NdkDataProvider.SetCurPageNo(page);
    }

    public synchronized ArrayList<SynDataInfo.MenuItemInfo> getUnitList() {
        return syndata == null ? null : syndata.getMenuListInfo();
    }

    /**
     * Returns NoUnitData (-2) when there is no tutoring data, otherwise whatever syndata maps the
     * page to.
     */
    public int getContentUnitIndex(int page) {
        return syndata != null ? syndata.getUnitNoByPage(page) : NoUnitData;
    }


    public int getContentClassIndex(int page) {
        return syndata != null ? syndata.getCourseNoByPage(page) : NoUnitData;
    }

    /**
     * Resolves storage items by unit and course index. Returns null when syndata, the unit or the
     * course is missing, and an empty list when unit is -1; in that case startPage/endPage keep
     * their previous values. A unit with zero courses uses its own items and page range, and the
     * course argument is ignored.
     */
    private ArrayList<SynStorageInfo> getCourseStorageList(int unit, int course) {
        ArrayList<SynStorageInfo> list = null;
        ArrayList<SynStorageInfo> synstoragelist = new ArrayList<>();
        if (unit != -1) {
            SynUnitInfo synunit;
            SynCourseInfo syncourse;
            if (syndata == null)
                return list;
            synunit = syndata.getSynUnitInfo(unit);
            if (synunit == null)
                return list;
            int coursenum = synunit.getCourseNum();
            // Units that hold courses keep their items on each course, so the course lookup must
            // succeed or the result is null.
            if (coursenum != 0) {
                syncourse = synunit.getCourseInfo(course);
                if (syncourse == null)
                    return list;
                synstoragelist = syncourse.getSynDataStorageInfoList();
                startPage = syncourse.getStartPage();
                endPage = syncourse.getEndPage();
            } else {
                synstoragelist = synunit.getSynStorageInfoList();
                startPage = synunit.getStartPage();
                endPage = synunit.getEndPage();
            }
        }
        list = synstoragelist;
        return list;
    }

    /**
     * Same resolution as the private overload but keyed by page: the unit and the course are both
     * found from the page, and page -1 yields an empty list.
     */
    public ArrayList<SynStorageInfo> getCourseStorageList(int page) {
        ArrayList<SynStorageInfo> list = null;
        ArrayList<SynStorageInfo> synstoragelist = new ArrayList<>();
        if (page != -1) {
            SynUnitInfo synunit;
            SynCourseInfo syncourse;
            if (syndata == null)
                return list;
            synunit = syndata.getUnitInfoByPage(page);
            if (synunit == null)
                return list;
            int coursenum = synunit.getCourseNum();
            if (coursenum != 0) {
                syncourse = syndata.getCourseInfoByPage(page);
                if (syncourse == null)
                    return list;
                synstoragelist = syncourse.getSynDataStorageInfoList();
                startPage = syncourse.getStartPage();
                endPage = syncourse.getEndPage();
            } else {
                synstoragelist = synunit.getSynStorageInfoList();
                startPage = synunit.getStartPage();
                endPage = synunit.getEndPage();
            }
        }
        list = synstoragelist;
        return list;
    }


    /**
     * Builds the flat list of mode names shown for a unit/course. Type 1 contributes the
     * first-level titles from ParserExt, type 10 those from ParseMbr, other types in 1–1000 a
     * non-empty description, and 10006 the ParseAddInfo description list. All other types are
     * skipped. Returns null only when no storage list could be resolved.
     */
    public ArrayList<String> getTutorChildMode(int unit, int course) {
        ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, course);
        ArrayList<String> childmodes = null;
        if (synstoragelist != null) {
            childmodes = new ArrayList<>();
            for (int i = 0; i < synstoragelist.size(); i++) {
                SynStorageInfo synstorageinfo = synstoragelist.get(i);
                int type = synstorageinfo.getDataType();
                if (type >= 1 && type <= 1000) {
                    if (type == 1) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        // ParserExt is a shared instance: readExtFile loads the item's byte range
                        // (offset, size) from the book file, and the titles read next come from
                        // that load.
                        ParserExt.getInstance().readExtFile(filepath, size, offset);
                        ArrayList<String> extNodes = ParserExt.getInstance().getFirstNodesTitle();
                        for (String node : extNodes) childmodes.add(node);
                    } else if (type == 10) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParseMbr parsembr = new ParseMbr(filepath, offset, size);
                        String[] mbrNodes = parsembr.getFirtNodeTitle();
                        if (mbrNodes != null)
                            for (String node : mbrNodes) childmodes.add(node);
                    } else {
                        String text = synstorageinfo.getDescription();
                        if (text != null && text.length() > 0) {
                            childmodes.add(text);
                        }
                    }

                } else if (type == 10006) {
                    DianDuBoxData diandubox = (DianDuBoxData) synstorageinfo;
                    int boxnum = diandubox.getDianDuBoxNum();
                    if (boxnum > 0) {
                        int[] attr = diandubox.getDianDuBoxFlagArray();
                        // Uses the page range that getCourseStorageList set at the start of this
                        // call, and replaces parseAddInfo for later content lookups.
                        parseAddInfo = new ParseAddInfo(ndkDataProvider, startPage, endPage, attr);
                        ArrayList<String> strlist = parseAddInfo.getDescribeList();
                        for (String node : strlist) {
                            childmodes.add(node);
                        }
                    }
                }
            }
            return childmodes;
        }
        return childmodes;
    }


    /**
     * Position of modeName in the list from getTutorChildMode, or -1 when it is absent or the list
     * is null or empty; the list is rebuilt, and files re-read, on every call.
     */
    public int getTutorChildModeIndex(int unit, int course, String modeName) {
        ArrayList<String> list = getTutorChildMode(unit, course);
        int index = -1;
        if (list != null && list.size() > 0)
            index = list.indexOf(modeName);
        return index;
    }

    /**
     * Same walk as getTutorChildMode, but each name is paired with its item type as {type, name}.
     * Unlike that method, types 2–1000 other than 10 are added even when the description is null
     * or empty.
     */
    private ArrayList<Object[]> getAllRootNodes(int unit, int course) {
        ArrayList<Object[]> allRootNodesName = null;
        ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, course);
        if (synstoragelist != null) {
            allRootNodesName = new ArrayList<>();
            for (int i = 0; i < synstoragelist.size(); i++) {
                SynStorageInfo synstorageinfo = synstoragelist.get(i);
                int type = synstorageinfo.getDataType();
                Object[] nodeInfo;
                if (type >= 1 && type <= 1000) {
                    if (type == 1) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParserExt.getInstance().readExtFile(filepath, size, offset);
                        ArrayList<String> extNodes = ParserExt.getInstance().getFirstNodesTitle();
                        for (String node : extNodes) {
                            nodeInfo = new Object[2];
                            nodeInfo[0] = type;
                            nodeInfo[1] = node;
                            allRootNodesName.add(nodeInfo);
                        }
                    } else if (type == 10) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParseMbr parsembr = new ParseMbr(filepath, offset, size);
                        String[] mbrNodes = parsembr.getFirtNodeTitle();
                        if (mbrNodes != null) {
                            for (String node : mbrNodes) {
                                nodeInfo = new Object[2];
                                nodeInfo[0] = type;
                                nodeInfo[1] = node;
                                allRootNodesName.add(nodeInfo);
                            }
                        }
                    } else {
                        String text = synstorageinfo.getDescription();
                        nodeInfo = new Object[2];
                        nodeInfo[0] = type;
                        nodeInfo[1] = text;
                        allRootNodesName.add(nodeInfo);
                    }

                } else if (type == 10006) {
                    DianDuBoxData diandubox = (DianDuBoxData) synstorageinfo;
                    int boxnum = diandubox.getDianDuBoxNum();
                    if (boxnum > 0) {
                        int[] attr = diandubox.getDianDuBoxFlagArray();
                        parseAddInfo = new ParseAddInfo(ndkDataProvider, startPage, endPage, attr);
                        ArrayList<String> strlist = parseAddInfo.getDescribeList();
                        for (String node : strlist) {
                            nodeInfo = new Object[2];
                            nodeInfo[0] = type;
                            nodeInfo[1] = node;
                            allRootNodesName.add(nodeInfo);
                        }
                    }
                }
            }
            return allRootNodesName;
        }
        return allRootNodesName;
    }

    /**
     * Finds the item type that produced nodename. There is no break, so when several items yield
     * the same name the last one wins. Returns -1 when nothing matches or no storage list exists.
     */
    private int getChildNodeTypeFromName(int unit, int course, String nodename) {
        int type = -1;
        ArrayList<Object[]> allRootNodesName = getAllRootNodes(unit, course);
        if (allRootNodesName != null) {
            for (Object[] obj : allRootNodesName) {
                String name = (String) obj[1];
                if (name != null && name.equals(nodename))
                    type = (int) obj[0];
            }
            return type;
        }
        return type;
    }

    /**
     * Lists the second-level titles under a root node. Only type 10 items support this; a match on
     * any other type, or a null result from ParseMbr, gives null at once. With several type 10
     * items the last one's children replace earlier ones.
     */
    public synchronized ArrayList<String> getSonNodesTitleForRoot(int unit, int course, String nodeName) {
        ArrayList<String> sonNodes = null;
        ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, course);
        // Computing the type re-runs getCourseStorageList, so startPage/endPage are set again from
        // the same unit/course.
        int nodeType = getChildNodeTypeFromName(unit, course, nodeName);
        if (synstoragelist != null && nodeType != -1) {
            for (int i = 0; i < synstoragelist.size(); i++) {
                SynStorageInfo synstorageinfo = synstoragelist.get(i);
                int type = synstorageinfo.getDataType();
                if (type == nodeType) {
                    sonNodes = new ArrayList<>();
                    if (type == 10) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParseMbr parsembr = new ParseMbr(filepath, offset, size);
                        String[] mbrsonnodes = parsembr.getSunNodeTitle(nodeName);
                        if (mbrsonnodes != null) {
                            for (String str : mbrsonnodes) sonNodes.add(str);
                        } else {
                            sonNodes = null;
                            break;
                        }
                    } else {
                        sonNodes = null;
                        break;
                    }
                }
            }
            return sonNodes;
        }
        return sonNodes;
    }


    /**
     * Returns a path or file reference for a root node's content, chosen by the type that produced
     * nodeName: type 1 HTML saved as a temporary file, type 10 a media file when the tag holds
     * only flash/video or HTML otherwise, 10006 a file from ParseAddInfo, and other types the
     * item's saved file. Every item of the matching type is processed and the last result is kept.
     */
    public synchronized String getTutorChildModeContent(int unit, int course, String nodeName) {
        String content = null;
        ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, course);
        // This call goes through getAllRootNodes, which rebuilds parseAddInfo for this
        // unit/course, so the 10006 branch below reads one that matches it.
        int nodeType = getChildNodeTypeFromName(unit, course, nodeName);
        if (synstoragelist != null && nodeType != -1) {
            for (SynStorageInfo synstorageinfo : synstoragelist) {
                int type = synstorageinfo.getDataType();
                if (type == nodeType) {
                    if (type == 1) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParserExt.getInstance().readExtFile(filepath, size, offset);
                        String data=ParserExt.getInstance().getNodeHtmlFile(nodeName);
                        // The HTML text from ParserExt is written to a file keyed by the node
                        // name, and what saveHtmlFile returns becomes the content.
                        content=FileUtil.saveHtmlFile(data,nodeName,".fudaoexmtmpfile");
                    } else if (type == 10) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParseMbr parsembr = new ParseMbr(filepath, offset, size);
                        ParseMbr.MbrTag mbrtag = parsembr.isOnlyFlashVideoTag(nodeName);
                        if (mbrtag != null) {
                            content = parsembr.getNodeMediaFile(mbrtag);
                        } else {
                            content = parsembr.getNodeHtmlFile(nodeName);
                        }
                    } else if (type == 10006) {
                        DianDuBoxData diandubox = (DianDuBoxData) synstorageinfo;
                        int boxnum = diandubox.getDianDuBoxNum();
                        // parseAddInfo can be null only if no 10006 item with boxes was met, in
                        // which case content stays null.
                        if (boxnum > 0 && parseAddInfo != null)
                            content = parseAddInfo.getSavedFilePath(nodeName);
                    } else {
                        content = ((SynInlineData) synstorageinfo).getSavedFilePath();
                    }
                }
            }
            return content;
        }
        return content;
    }

    /**
     * Content for a second-level node, resolved only through type 10 items, with the same
     * media-or-HTML choice as getTutorChildModeContent. Returns null when firstnode came from any
     * other type.
     */
    public String getTutorSecNodeContent(int unit, int course, String firstnode, String secondnode) {
        String content = null;
        ArrayList<SynStorageInfo> synstoragelist = getCourseStorageList(unit, course);
        int nodeType = getChildNodeTypeFromName(unit, course, firstnode);
        if (synstoragelist != null && nodeType != -1) {
            for (int i = 0; i < synstoragelist.size(); i++) {
                SynStorageInfo synstorageinfo = synstoragelist.get(i);
                int type = synstorageinfo.getDataType();

                if (type == nodeType) {
                    if (type == 10) {
                        long offset = ((SynInlineData) synstorageinfo).getDataAddr();
                        long size = ((SynInlineData) synstorageinfo).getDataSize();
                        ParseMbr parsembr = new ParseMbr(filepath, offset, size);
                        ParseMbr.MbrTag mbrtag = parsembr.isOnlyFlashVideoTag(firstnode, secondnode);
                        if (mbrtag != null) {
                            content = parsembr.getNodeMediaFile(mbrtag);
                        } else {
                            content = parsembr.getNodeHtmlFile(firstnode, secondnode);
                        }
                    }
                }
            }
            return content;
        }
        return content;
    }

    /**
     * Title of the course at the given indices, or of the unit when it has no courses. Unlike the
     * page overload, it dereferences syndata and the unit/course lookups without checking them for
     * null.
     */
    public String getUnitTitle(int unit, int course) {
        String title;
        SynUnitInfo synunitinfo = syndata.getSynUnitInfo(unit);
        int coursenum = synunitinfo.getCourseNum();
        if (coursenum == 0) {
            title = synunitinfo.getTitle();
        } else {
            SynCourseInfo syncourse = synunitinfo.getCourseInfo(course);
            title = syncourse.getTitle();
        }
        return title;
    }

    /**
     * Page-keyed title: null when there is no tutoring data, no unit for the page, or no course
     * for the page in a unit that has courses.
     */
    public String getUnitTitle(int page) {
        String s = null;
        if (syndata != null) {
            SynUnitInfo synunitinfo = syndata.getUnitInfoByPage(page);
            if (synunitinfo == null)
                return s;
            int coursenum = synunitinfo.getCourseNum();
            if (coursenum == 0) {
                s = synunitinfo.getTitle();
            } else {
                SynCourseInfo syncourse = syndata.getCourseInfoByPage(page);
                if (syncourse != null)
                    s = syncourse.getTitle();
            }
        }
        return s;
    }

    /**
     * Collects menu entries whose mode list contains node, as maps with unit, course, title and
     * start page (all as strings). Unit-level rows have course -1; a matching one is added
     * directly. A unit-level row with no modes is held in unitmap, with course NoUnitData, and
     * added just before the first matching course of that same unit, so a course is preceded by
     * its empty parent. Returns null when there are no menu items.
     */
    public List<Map<String, String>> getValidUnitTitles(String node) {
        List<Map<String, String>> unitInfoMap = null;
        ArrayList<SynDataInfo.MenuItemInfo> unitInfoList = getUnitList();
        if (unitInfoList != null && unitInfoList.size() > 0) {
            unitInfoMap = new ArrayList<>();
            Map<String, String> unitmap = null;
            Map<String, String> centmap;
            int lastUnit = -1;
            for (int i = 0; i < unitInfoList.size(); i++) {
                int tunit = unitInfoList.get(i).getUnit();
                int tcourse = unitInfoList.get(i).getCourse();
                // Each entry re-reads its storage and may rebuild parseAddInfo, so after the loop
                // that field reflects the last entry with a 10006 item.
                ArrayList<String> list = getTutorChildMode(tunit, tcourse);
                if (tcourse == -1) {
                    // Clearing here drops any pending parent from a previous unit that had no
                    // matching course.
                    unitmap = null;
                    if (list != null && list.size() > 0) {
                        for (String name : list) {
                            if (name.equals(node)) {
                                unitmap = new HashMap<>();
                                unitmap.put("unit", String.valueOf(tunit));
                                unitmap.put("course", String.valueOf(tcourse));
                                unitmap.put("title", unitInfoList.get(i).getTitle());
                                unitmap.put("page", String.valueOf(unitInfoList.get(i).getStartPage()));
                                unitInfoMap.add(unitmap);
                                // A matching parent has been added already, so the pointer is
                                // cleared to keep a later course from adding it again.
                                unitmap = null;
                            }
                        }
                    } else {
                        unitmap = new HashMap<>();
                        unitmap.put("unit", String.valueOf(tunit));
                        unitmap.put("course", String.valueOf(NoUnitData));
                        unitmap.put("title", unitInfoList.get(i).getTitle());
                        unitmap.put("page", String.valueOf(unitInfoList.get(i).getStartPage()));

                    }
                } else {
                    if (list != null && list.size() > 0) {
                        for (String name : list) {
                            if (name.equals(node)) {
                                // lastUnit is the unit of the previous entry; e.g. rows (unit 2,
                                // -1) with no modes then (unit 2, course 0) matching add the unit
                                // 2 map before the course map.
                                if (unitmap != null && lastUnit == tunit) {
                                    unitInfoMap.add(unitmap);
                                    unitmap = null;
                                }
                                centmap = new HashMap<>();
                                centmap.put("unit", String.valueOf(tunit));
                                centmap.put("course", String.valueOf(tcourse));
                                centmap.put("title", unitInfoList.get(i).getTitle());
                                centmap.put("page", String.valueOf(unitInfoList.get(i).getStartPage()));
                                unitInfoMap.add(centmap);
                            }
                        }
                    }
                }
                // Recorded after each entry so the next course row can tell whether the pending
                // unitmap belongs to its own unit.
                lastUnit = tunit;
            }
            return unitInfoMap;
        }
        return unitInfoMap;
    }


}
