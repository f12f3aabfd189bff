/*
 * getHeader writes the fields in RIFF order as 44 bytes: four 4-character tags (16 bytes), five
 * ints (20 bytes) and four shorts (8 bytes). Callers must set the numeric fields first, because
 * they start at 0.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte RIFF/WAVE header written in front of recorded PCM data (little-endian fields).
 */
public class WaveHeader {
    public final char[] fileID = {'R', 'I', 'F', 'F'};
    public int fileLength;
    public char[] wavTag = {'W', 'A', 'V', 'E'};
    public char[] FmtHdrID = {'f', 'm', 't', ' '};
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public char[] DataHdrID = {'d', 'a', 't', 'a'};
    public int DataHdrLeth;

    /**
     * The stream is in memory, so flush and close have nothing to release.
     */
    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeChar(bos, fileID);
        writeInt(bos, fileLength);
        writeChar(bos, wavTag);
        writeChar(bos, FmtHdrID);
        writeInt(bos, FmtHdrLeth);
        writeShort(bos, FormatTag);
        writeShort(bos, Channels);
        writeInt(bos, SamplesPerSec);
        writeInt(bos, AvgBytesPerSec);
        writeShort(bos, BlockAlign);
        writeShort(bos, BitsPerSample);
        writeChar(bos, DataHdrID);
        writeInt(bos, DataHdrLeth);
        bos.flush();
        byte[] r = bos.toByteArray();
        bos.close();
        return r;
    }

    /**
     * Low byte first; 16 is written as 0x10, 0x00.
     */
    private void writeShort(ByteArrayOutputStream bos, int s) {
        bos.write(s & 0xFF);
        bos.write((s >> 8) & 0xFF);
    }

    /**
     * Little-endian; 44100, which is 0xAC44, is written as 0x44, 0xAC, 0x00, 0x00.
     */
    private void writeInt(ByteArrayOutputStream bos, int n) {
        bos.write(n & 0xFF);
        bos.write((n >> 8) & 0xFF);
        bos.write((n >> 16) & 0xFF);
        bos.write((n >> 24) & 0xFF);
    }

    /**
     * Writes the low 8 bits of each char, which is enough for the ASCII tags.
     */
    private void writeChar(ByteArrayOutputStream bos, char[] id) {
        for (char c : id) {
            bos.write(c);
        }
    }
}
