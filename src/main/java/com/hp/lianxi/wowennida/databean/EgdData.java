/*
 * Root container for one parsed EGD file: a header, a list of per-page node records and a list of
 * directory title records. The constructor creates every member empty, so a parser can fill them
 * through the getters without null checks; the setters replace a whole member.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

/*
 * 关于EGD文件格式的解析类
 * */
public class EgdData {
    private EgdHead egdhead;
    private ArrayList<EgdNodeData> egdNodeDataList;
    private ArrayList<EgdNodeTitleData> egdNodeTitleDataList;

    public EgdData() {
        egdhead = new EgdHead();
        egdNodeDataList = new ArrayList<EgdNodeData>();
        egdNodeTitleDataList = new ArrayList<EgdNodeTitleData>();
    }

    public EgdHead getEgdhead() {
        return egdhead;
    }

    public void setEgdhead(EgdHead egdhead) {
        this.egdhead = egdhead;
    }

    public ArrayList<EgdNodeData> getEgdNodeDataList() {
        return egdNodeDataList;
    }

    public void setEgdNodeDataList(ArrayList<EgdNodeData> egdNodeDataList) {
        this.egdNodeDataList = egdNodeDataList;
    }

    public ArrayList<EgdNodeTitleData> getEgdNodeTitleDataList() {
        return egdNodeTitleDataList;
    }

    public void setEgdNodeTitleDataList(
            ArrayList<EgdNodeTitleData> egdNodeTitleDataList) {
        this.egdNodeTitleDataList = egdNodeTitleDataList;
    }
}
