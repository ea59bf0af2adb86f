/*
 * Holds the file offset and byte length of an appended info block. The no-arg constructor leaves
 * the address at -1 and the length at 0 until ParseDianduAddDict.getDictInfo fills both through
 * the setters.
 */
package com.valdefen.dict.wrapper.parse;

public class AddDictInfo {
    /* 入参附加信息文件地址 */
    private long addDictAddr = -1;

    /* 入参附加信息的大小，有可能没有 */
    private long addDictLen = 0;

    public AddDictInfo() {
    }

    public AddDictInfo(long addDictAddr, long addDictLen) {
        this.addDictAddr = addDictAddr;
        this.addDictLen = addDictLen;
    }

    public long getAddDictAddr() {
        return addDictAddr;
    }

    public void setAddDictAddr(long addDictAddr) {
        this.addDictAddr = addDictAddr;
    }

    public long getAddDictLen() {
        return addDictLen;
    }

    public void setAddDictLen(long addDictLen) {
        this.addDictLen = addDictLen;
    }

    @Override
    public String toString() {
        // Prints the address in hex, so address 0x1200 with length 64 gives "addr: 0x1200, len:
        // 64".
        return "addr: 0x" + Long.toHexString(addDictAddr) + ", len: " + addDictLen;
    }
}
