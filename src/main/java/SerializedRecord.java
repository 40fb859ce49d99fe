/**
 * Packs five strings into a binary record aligned to 4-byte words and reads them back. The
 * constructor sizes each field in words. toBytes writes a marker, the total length and each field
 * with its length in front, into a buffer of blockLength words. fromBytes reads the fields back in
 * the same order. The body is written as UTF-8 and sized by its encoded bytes, while the other
 * fields are sized by character count.
 */
public class SerializedRecord implements BinaryWritable {

    /**
     * Total size in 4-byte words, header included; toBytes allocates exactly blockLength * 4
     * bytes.
     */
    public int blockLength = 0;
    public int titleWords = 0;
    public String title = "";

    public int subtitleWords = 0;
    public String subtitle = "";

    public int authorWords = 0;
    public String author = "";

    public int dateWords = 0;
    public String date = "";

    public String body = "";
    public int bodyWords = 0;
    private int bodyByteWords = 0;

    public SerializedRecord(String title, String subtitle, String author, String date, String body) {
        if (title != null) {
            this.title = title;
            // Rounds up to whole words: a 5-character title gives (5 + 3) / 4 = 2 words.
            titleWords = (title.length() + 3) / 4;
        }
        if (subtitle != null) {
            this.subtitle = subtitle;
            subtitleWords = (subtitle.length() + 3) / 4;
        }
        if (author != null) {
            this.author = author;
            authorWords = (author.length() + 3) / 4;
        }
        if (date != null) {
            this.date = date;
            dateWords = (date.length() + 3) / 4;
        }

        if (body != null) {
            this.body = body;
            byte[] tmpBytes = null;
            try {
                tmpBytes = body.getBytes("UTF-8");
                bodyWords = (body.length() + 3) / 4;
                // Sized by encoded bytes rather than characters, because multi-byte characters
                // make the UTF-8 form longer: 3 characters of 2 bytes each make 6 bytes, so 2
                // words, where bodyWords gives 1.
                bodyByteWords = (tmpBytes.length + 3) / 4;
            } catch (Exception ex2) {
                // If encoding fails, bodyByteWords stays 0, so the body adds nothing to
                // blockLength.
                bodyWords = (body.length() + 3) / 4;
            }
        }
        // The 7 covers the marker, blockLength and the five length words; for example, a 2-word
        // title, a 3-word body and empty other fields give 12.
        blockLength = 7 + titleWords +
                subtitleWords +
                authorWords +
                dateWords +
                bodyByteWords;
    }

    public SerializedRecord(int blockLength, byte[] buf) {
        fromBytes(blockLength, buf);
    }

    public byte[] toBytes() {
        byte[] buf = new byte[blockLength * 4];
        for (int i = 0; i < buf.length; ++i) {
            buf[i] = 0;
        }
        int index = 0;
        // The fixed marker 1001 leads the record, followed by blockLength; fromBytes reads neither
        // value.
        byte[] itemBuf = ByteCodec.intToBytes(1001);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.intToBytes(blockLength);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.intToBytes(titleWords);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.stringToBytes(title);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.intToBytes(subtitleWords);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.stringToBytes(subtitle);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.intToBytes(authorWords);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.stringToBytes(author);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.intToBytes(dateWords);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.stringToBytes(date);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        // The body length written is the byte-based count, which fromBytes reads back into
        // bodyWords.
        itemBuf = ByteCodec.intToBytes(bodyByteWords);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }
        itemBuf = ByteCodec.utf8ToBytes(body);
        for (int i = 0; i < itemBuf.length; ++i) {
            buf[index++] = itemBuf[i];
        }

        return buf;
    }

    /**
     * Expects buf to start at the title's length word, after the marker and blockLength that
     * toBytes writes first; blockLength comes from the caller, not from the buffer.
     */
    public void fromBytes(int blockLength, byte[] buf) {
        byte[] lenBuf = new byte[4];
        int offset = 0;
        this.blockLength = blockLength;

        for (int i = 0; i < 4; ++i) {
            lenBuf[i] = buf[offset++];
        }
        titleWords = ByteCodec.bytesToInt(lenBuf);
        // Each field is read as a 4-byte length in words followed by words * 4 bytes, in the order
        // toBytes wrote them.
        byte[] block = new byte[titleWords * 4];
        for (int i = 0; i < titleWords * 4; ++i) {
            block[i] = buf[offset++];
        }
        title = ByteCodec.bytesToString(block);

        for (int i = 0; i < 4; ++i) {
            lenBuf[i] = buf[offset++];
        }
        subtitleWords = ByteCodec.bytesToInt(lenBuf);
        block = new byte[subtitleWords * 4];
        for (int i = 0; i < subtitleWords * 4; ++i) {
            block[i] = buf[offset++];
        }
        subtitle = ByteCodec.bytesToString(block);

        for (int i = 0; i < 4; ++i) {
            lenBuf[i] = buf[offset++];
        }
        authorWords = ByteCodec.bytesToInt(lenBuf);
        block = new byte[authorWords * 4];
        for (int i = 0; i < authorWords * 4; ++i) {
            block[i] = buf[offset++];
        }
        author = ByteCodec.bytesToString(block);

        for (int i = 0; i < 4; ++i) {
            lenBuf[i] = buf[offset++];
        }
        dateWords = ByteCodec.bytesToInt(lenBuf);
        block = new byte[dateWords * 4];
        for (int i = 0; i < dateWords * 4; ++i) {
            block[i] = buf[offset++];
        }
        date = ByteCodec.bytesToString(block);

        for (int i = 0; i < 4; ++i) {
            lenBuf[i] = buf[offset++];
        }
        bodyWords = ByteCodec.bytesToInt(lenBuf);
        block = new byte[bodyWords * 4];
        for (int i = 0; i < bodyWords * 4; ++i) {
            block[i] = buf[offset++];
        }
        // Only the body is decoded as UTF-8, matching the utf8ToBytes call in toBytes.
        body = ByteCodec.bytesToUtf8(block);
    }

    public String getBody() {
        return body;
    }
}
