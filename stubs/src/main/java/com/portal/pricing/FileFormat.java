/* Stand-in for the price list model library: the .ipl price list file (a header with document type and revision, then FLists in their text form, each after its length), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FileFormat {
    private static final byte[] DOCUMENT_TYPE = "PRICE LIST DOCUMENT\n".getBytes(StandardCharsets.US_ASCII);
    private static final int REVISION = 1;
    private int mRevision = -1;

    // Starts the file anew with the header.
    public void writeHeader(RandomAccessFile file) throws IOException {
        file.setLength(0);
        file.write(DOCUMENT_TYPE);
        file.writeInt(REVISION);
    }

    // Reads the header at the file's position; false when the file is not a price list file.
    public boolean isValidDocumentType(RandomAccessFile file) throws IOException {
        byte[] type = new byte[DOCUMENT_TYPE.length];
        if (file.length() - file.getFilePointer() < type.length + 4) {
            return false;
        }
        file.readFully(type);
        if (!Arrays.equals(type, DOCUMENT_TYPE)) {
            return false;
        }
        mRevision = file.readInt();
        return true;
    }

    // Whether the revision read by isValidDocumentType is the one this class writes.
    public boolean isValidRevision() {
        return mRevision == REVISION;
    }

    public void writeFlist(RandomAccessFile file, FList flist) throws IOException {
        byte[] text = flist.toString().getBytes(StandardCharsets.UTF_8);
        file.writeInt(text.length);
        file.write(text);
    }

    // The next FList of the file, or null when what follows is not one.
    public FList readFlist(RandomAccessFile file) throws IOException {
        long left = file.length() - file.getFilePointer();
        if (left < 4) {
            return null;
        }
        int length = file.readInt();
        if (length < 0 || length > left - 4) {
            return null;
        }
        byte[] text = new byte[length];
        file.readFully(text);
        try {
            return FList.createFromString(new String(text, StandardCharsets.UTF_8));
        } catch (EBufException e) {
            return null;
        }
    }
}
