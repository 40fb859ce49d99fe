/**
 * Fixed ring of 200 strings that keeps the newest entries. Once the ring is full, each add
 * overwrites the oldest slot and moves head forward. slice copies a run of entries that starts a
 * given distance from head.
 */
public class RingBuffer {
    private static int CAPACITY = 200;
    private String buffer[] = new String[CAPACITY];
    private int head = 0, tail = -1, count = 0, readIndex;

    public RingBuffer() {
        this.readIndex = 0;
    }

    public void add(String input) {
        if (this.count < CAPACITY) {
            // tail starts at -1, so the first add writes slot 0.
            this.buffer[1 + this.tail] = input;
            ++this.tail;
            if (this.tail == CAPACITY) {
                this.tail = 0;
            }
            ++this.count;
        } else {
            // When full, head marks the oldest entry; writing there and then advancing head drops
            // that entry while count stays at 200.
            this.buffer[this.head] = input;
            this.tail = this.head;
            ++this.head;
            if (this.head == CAPACITY) {
                this.head = 0;
            }
        }
    }

    public String[] slice(int numberToSlice, int fromHead) {
        String[] value;
        int offset = fromHead;
        int offsetMinus = 0;

        if (offset > CAPACITY) {
            offsetMinus = CAPACITY - offset;
        } else {
            offsetMinus = offset;
        }

        // Returns null if fromHead exceeds CAPACITY (offsetMinus becomes 200 minus fromHead, which
        // is negative), if offset plus numberToSlice reaches 200, or if numberToSlice is not below
        // the stored count.
        if ((offsetMinus + numberToSlice) < CAPACITY && offsetMinus >= 0 && numberToSlice < this.count) {
            value = new String[numberToSlice];
            this.readIndex = this.head;
            for (int i = 0; i < offsetMinus; ++i) {
                ++this.readIndex;
                if (this.readIndex == CAPACITY) {
                    this.readIndex = 0;
                }
            }
            for (int i = 0; i < numberToSlice; ++i) {
                value[i] = this.buffer[this.readIndex++];
                if (this.readIndex == CAPACITY) {
                    this.readIndex = 0;
                }
            }
            return value;
        }
        return null;
    }

    public int size() {
        return this.count;
    }
}
