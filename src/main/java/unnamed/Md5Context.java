package unnamed;

/**
 * Running state of one MD5 computation: the four chaining words, the number of bytes consumed and
 * the partial block not yet compressed.
 */
class Md5Context {
    int[] state;
    long count;
    byte[] buffer;

    /**
     * Starts a fresh computation: the four words get the MD5 initial values and no bytes are
     * counted yet.
     */
    Md5Context() {
        this.state = new int[4];
        this.buffer = new byte[64];
        this.count = 0L;
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
    }

    /**
     * Copies the words, the count and the buffer, so the copy can be finished without touching
     * the original.
     */
    Md5Context(final Md5Context other) {
        // New arrays rather than shared ones, so updating the copy leaves the original's words and
        // buffer unchanged.
        this.state = new int[4];
        this.buffer = new byte[64];
        for (int i = 0; i < 4; ++i) {
            this.state[i] = other.state[i];
        }
        for (int i = 0; i < 64; ++i) {
            this.buffer[i] = other.buffer[i];
        }
        this.count = other.count;
    }
}
