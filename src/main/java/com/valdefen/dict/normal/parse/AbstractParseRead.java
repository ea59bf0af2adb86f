/*
 * Supplies every fixed-width read of the reader interface by forwarding it to readData with a byte
 * count of 1, 2, 3, 4, 6, 8, 16 or 32. The offset is passed through unchanged, so range checks and
 * the bytes returned depend entirely on how readData handles that offset and length.
 */
package com.valdefen.dict.normal.parse;

public abstract class AbstractParseRead implements ParseReadInterface {

    @Override
    public byte[] read1B(int offsetAddr) {
        return readData(offsetAddr, 1L);
    }

    @Override
    public byte[] read2B(int offsetAddr) {
        return readData(offsetAddr, 2L);
    }

    @Override
    public byte[] read3B(int offsetAddr) {
        return readData(offsetAddr, 3L);
    }

    @Override
    public byte[] read4B(int offsetAddr) {
        return readData(offsetAddr, 4L);
    }

    @Override
    public byte[] read6B(int offsetAddr) {
        return readData(offsetAddr, 6L);
    }

    @Override
    public byte[] read8B(int offsetAddr) {
        return readData(offsetAddr, 8L);
    }

    @Override
    public byte[] read16B(int offsetAddr) {
        return readData(offsetAddr, 16L);
    }

    @Override
    public byte[] read32B(int offsetAddr) {
        return readData(offsetAddr, 32L);
    }
}
