/*
 * Computes MD5 digests incrementally. update and updateString feed bytes to updateState, which
 * keeps partial 64-byte blocks in the running Md5Context and passes each full block to
 * transformBlock; unpackWords turns a block into sixteen little-endian words for the four rounds.
 * digest pads a copy of the running context, appends the bit length and caches the finished
 * context in result. Later calls reuse that cache until new input or reset clears it. digestHex
 * renders the sixteen bytes as lowercase hex.
 */
package unnamed;

public class Md5Digest {
    /**
     * Running context that every update feeds; digest pads only a copy of it, never this one.
     */
    Md5Context state;
    /**
     * Finished context from the last digest, or null once reset or any updateState call makes it
     * stale; digest recomputes only when this is null.
     */
    Md5Context result;
    /**
     * Pad bytes for digest: Byte.MIN_VALUE (just the top bit) then zeros, 64 bytes, enough for the
     * longest pad digest requests.
     */
    static byte[] PADDING;
    private static final char[] HEX_DIGITS;

    /**
     * Starts a new message: the fresh Md5Context replaces the running one and the cached result is
     * dropped, so earlier input no longer counts.
     */
    public synchronized void reset() {
        this.state = new Md5Context();
        this.result = null;
    }

    public Md5Digest() {
        this.reset();
    }

    // Reads sixteen little-endian 32-bit words from the block.
    private final void unpackWords(final byte[] bytes, final int offset, final int[] words) {
        // The fourth byte needs no & 0xFF because shifting it left 24 pushes its sign-extension
        // bits out; the other three need the mask or a negative byte would set high bits. Example:
        // bytes 01 02 03 04 give word 0x04030201.
        words[0] = ((bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 2] & 0xFF) << 16) | bytes[offset + 3] << 24);
        words[1] = ((bytes[offset + 4] & 0xFF) | ((bytes[offset + 5] & 0xFF) << 8) | ((bytes[offset + 6] & 0xFF) << 16) | bytes[offset + 7] << 24);
        words[2] = ((bytes[offset + 8] & 0xFF) | ((bytes[offset + 9] & 0xFF) << 8) | ((bytes[offset + 10] & 0xFF) << 16) | bytes[offset + 11] << 24);
        words[3] = ((bytes[offset + 12] & 0xFF) | ((bytes[offset + 13] & 0xFF) << 8) | ((bytes[offset + 14] & 0xFF) << 16) | bytes[offset + 15] << 24);
        words[4] = ((bytes[offset + 16] & 0xFF) | ((bytes[offset + 17] & 0xFF) << 8) | ((bytes[offset + 18] & 0xFF) << 16) | bytes[offset + 19] << 24);
        words[5] = ((bytes[offset + 20] & 0xFF) | ((bytes[offset + 21] & 0xFF) << 8) | ((bytes[offset + 22] & 0xFF) << 16) | bytes[offset + 23] << 24);
        words[6] = ((bytes[offset + 24] & 0xFF) | ((bytes[offset + 25] & 0xFF) << 8) | ((bytes[offset + 26] & 0xFF) << 16) | bytes[offset + 27] << 24);
        words[7] = ((bytes[offset + 28] & 0xFF) | ((bytes[offset + 29] & 0xFF) << 8) | ((bytes[offset + 30] & 0xFF) << 16) | bytes[offset + 31] << 24);
        words[8] = ((bytes[offset + 32] & 0xFF) | ((bytes[offset + 33] & 0xFF) << 8) | ((bytes[offset + 34] & 0xFF) << 16) | bytes[offset + 35] << 24);
        words[9] = ((bytes[offset + 36] & 0xFF) | ((bytes[offset + 37] & 0xFF) << 8) | ((bytes[offset + 38] & 0xFF) << 16) | bytes[offset + 39] << 24);
        words[10] = ((bytes[offset + 40] & 0xFF) | ((bytes[offset + 41] & 0xFF) << 8) | ((bytes[offset + 42] & 0xFF) << 16) | bytes[offset + 43] << 24);
        words[11] = ((bytes[offset + 44] & 0xFF) | ((bytes[offset + 45] & 0xFF) << 8) | ((bytes[offset + 46] & 0xFF) << 16) | bytes[offset + 47] << 24);
        words[12] = ((bytes[offset + 48] & 0xFF) | ((bytes[offset + 49] & 0xFF) << 8) | ((bytes[offset + 50] & 0xFF) << 16) | bytes[offset + 51] << 24);
        words[13] = ((bytes[offset + 52] & 0xFF) | ((bytes[offset + 53] & 0xFF) << 8) | ((bytes[offset + 54] & 0xFF) << 16) | bytes[offset + 55] << 24);
        words[14] = ((bytes[offset + 56] & 0xFF) | ((bytes[offset + 57] & 0xFF) << 8) | ((bytes[offset + 58] & 0xFF) << 16) | bytes[offset + 59] << 24);
        words[15] = ((bytes[offset + 60] & 0xFF) | ((bytes[offset + 61] & 0xFF) << 8) | ((bytes[offset + 62] & 0xFF) << 16) | bytes[offset + 63] << 24);
    }

    /**
     * Works on local copies a to d through 64 steps in four rounds of 16, each adding a round
     * function, one message word and a constant, rotating left and adding a neighbour, then adds
     * the results into context.state; words is scratch space so a run of blocks reuses one array.
     */
    private final void transformBlock(final Md5Context context, final byte[] block, final int offset, final int[] words) {
        int a = context.state[0];
        int b = context.state[1];
        int c = context.state[2];
        int d = context.state[3];
        this.unpackWords(block, offset, words);
        // Round 1
        a = a + ((b & c | ~b & d) + words[0] - 680876936);
        // Each rotate pairs << k with >>> (32 - k), and the unsigned shift keeps sign bits out of
        // the top. Round 1 takes c's bits where b is set and d's elsewhere, reading words 0 to 15
        // in order.
        a = (a << 7 | a >>> 25) + b;
        d = d + ((a & b | ~a & c) + words[1] - 389564586);
        d = (d << 12 | d >>> 20) + a;
        c = c + ((d & a | ~d & b) + words[2] + 606105819);
        c = (c << 17 | c >>> 15) + d;
        b = b + ((c & d | ~c & a) + words[3] - 1044525330);
        b = (b << 22 | b >>> 10) + c;
        a = a + ((b & c | ~b & d) + words[4] - 176418897);
        a = (a << 7 | a >>> 25) + b;
        d = d + ((a & b | ~a & c) + words[5] + 1200080426);
        d = (d << 12 | d >>> 20) + a;
        c = c + ((d & a | ~d & b) + words[6] - 1473231341);
        c = (c << 17 | c >>> 15) + d;
        b = b + ((c & d | ~c & a) + words[7] - 45705983);
        b = (b << 22 | b >>> 10) + c;
        a = a + ((b & c | ~b & d) + words[8] + 1770035416);
        a = (a << 7 | a >>> 25) + b;
        d = d + ((a & b | ~a & c) + words[9] - 1958414417);
        d = (d << 12 | d >>> 20) + a;
        c = c + ((d & a | ~d & b) + words[10] - 42063);
        c = (c << 17 | c >>> 15) + d;
        b = b + ((c & d | ~c & a) + words[11] - 1990404162);
        b = (b << 22 | b >>> 10) + c;
        a = a + ((b & c | ~b & d) + words[12] + 1804603682);
        a = (a << 7 | a >>> 25) + b;
        d = d + ((a & b | ~a & c) + words[13] - 40341101);
        d = (d << 12 | d >>> 20) + a;
        c = c + ((d & a | ~d & b) + words[14] - 1502002290);
        c = (c << 17 | c >>> 15) + d;
        b = b + ((c & d | ~c & a) + words[15] + 1236535329);
        b = (b << 22 | b >>> 10) + c;
        // Round 2
        a = a + ((b & d | c & ~d) + words[1] - 165796510);
        // Round 2, begun on the line above, takes b's bits where d is set and c's elsewhere,
        // reading words at (1 + 5i) mod 16: 1, 6, 11, 0, ...
        a = (a << 5 | a >>> 27) + b;
        d = d + ((a & c | b & ~c) + words[6] - 1069501632);
        d = (d << 9 | d >>> 23) + a;
        c = c + ((d & b | a & ~b) + words[11] + 643717713);
        c = (c << 14 | c >>> 18) + d;
        b = b + ((c & a | d & ~a) + words[0] - 373897302);
        b = (b << 20 | b >>> 12) + c;
        a = a + ((b & d | c & ~d) + words[5] - 701558691);
        a = (a << 5 | a >>> 27) + b;
        d = d + ((a & c | b & ~c) + words[10] + 38016083);
        d = (d << 9 | d >>> 23) + a;
        c = c + ((d & b | a & ~b) + words[15] - 660478335);
        c = (c << 14 | c >>> 18) + d;
        b = b + ((c & a | d & ~a) + words[4] - 405537848);
        b = (b << 20 | b >>> 12) + c;
        a = a + ((b & d | c & ~d) + words[9] + 568446438);
        a = (a << 5 | a >>> 27) + b;
        d = d + ((a & c | b & ~c) + words[14] - 1019803690);
        d = (d << 9 | d >>> 23) + a;
        c = c + ((d & b | a & ~b) + words[3] - 187363961);
        c = (c << 14 | c >>> 18) + d;
        b = b + ((c & a | d & ~a) + words[8] + 1163531501);
        b = (b << 20 | b >>> 12) + c;
        a = a + ((b & d | c & ~d) + words[13] - 1444681467);
        a = (a << 5 | a >>> 27) + b;
        d = d + ((a & c | b & ~c) + words[2] - 51403784);
        d = (d << 9 | d >>> 23) + a;
        c = c + ((d & b | a & ~b) + words[7] + 1735328473);
        c = (c << 14 | c >>> 18) + d;
        b = b + ((c & a | d & ~a) + words[12] - 1926607734);
        b = (b << 20 | b >>> 12) + c;
        // Round 3
        a = a + ((b ^ c ^ d) + words[5] - 378558);
        // Round 3 mixes by XOR of the three other words, reading words at (5 + 3i) mod 16: 5, 8,
        // 11, 14, 1, ...
        a = (a << 4 | a >>> 28) + b;
        d = d + ((a ^ b ^ c) + words[8] - 2022574463);
        d = (d << 11 | d >>> 21) + a;
        c = c + ((d ^ a ^ b) + words[11] + 1839030562);
        c = (c << 16 | c >>> 16) + d;
        b = b + ((c ^ d ^ a) + words[14] - 35309556);
        b = (b << 23 | b >>> 9) + c;
        a = a + ((b ^ c ^ d) + words[1] - 1530992060);
        a = (a << 4 | a >>> 28) + b;
        d = d + ((a ^ b ^ c) + words[4] + 1272893353);
        d = (d << 11 | d >>> 21) + a;
        c = c + ((d ^ a ^ b) + words[7] - 155497632);
        c = (c << 16 | c >>> 16) + d;
        b = b + ((c ^ d ^ a) + words[10] - 1094730640);
        b = (b << 23 | b >>> 9) + c;
        a = a + ((b ^ c ^ d) + words[13] + 681279174);
        a = (a << 4 | a >>> 28) + b;
        d = d + ((a ^ b ^ c) + words[0] - 358537222);
        d = (d << 11 | d >>> 21) + a;
        c = c + ((d ^ a ^ b) + words[3] - 722521979);
        c = (c << 16 | c >>> 16) + d;
        b = b + ((c ^ d ^ a) + words[6] + 76029189);
        b = (b << 23 | b >>> 9) + c;
        a = a + ((b ^ c ^ d) + words[9] - 640364487);
        a = (a << 4 | a >>> 28) + b;
        d = d + ((a ^ b ^ c) + words[12] - 421815835);
        d = (d << 11 | d >>> 21) + a;
        c = c + ((d ^ a ^ b) + words[15] + 530742520);
        c = (c << 16 | c >>> 16) + d;
        b = b + ((c ^ d ^ a) + words[2] - 995338651);
        b = (b << 23 | b >>> 9) + c;
        // Round 4
        a = a + ((c ^ (b | ~d)) + words[0] - 198630844);
        // Round 4 uses c ^ (b | ~d), reading words at 7i mod 16: 0, 7, 14, 5, 12, ...
        a = (a << 6 | a >>> 26) + b;
        d = d + ((b ^ (a | ~c)) + words[7] + 1126891415);
        d = (d << 10 | d >>> 22) + a;
        c = c + ((a ^ (d | ~b)) + words[14] - 1416354905);
        c = (c << 15 | c >>> 17) + d;
        b = b + ((d ^ (c | ~a)) + words[5] - 57434055);
        b = (b << 21 | b >>> 11) + c;
        a = a + ((c ^ (b | ~d)) + words[12] + 1700485571);
        a = (a << 6 | a >>> 26) + b;
        d = d + ((b ^ (a | ~c)) + words[3] - 1894986606);
        d = (d << 10 | d >>> 22) + a;
        c = c + ((a ^ (d | ~b)) + words[10] - 1051523);
        c = (c << 15 | c >>> 17) + d;
        b = b + ((d ^ (c | ~a)) + words[1] - 2054922799);
        b = (b << 21 | b >>> 11) + c;
        a = a + ((c ^ (b | ~d)) + words[8] + 1873313359);
        a = (a << 6 | a >>> 26) + b;
        d = d + ((b ^ (a | ~c)) + words[15] - 30611744);
        d = (d << 10 | d >>> 22) + a;
        c = c + ((a ^ (d | ~b)) + words[6] - 1560198380);
        c = (c << 15 | c >>> 17) + d;
        b = b + ((d ^ (c | ~a)) + words[13] + 1309151649);
        b = (b << 21 | b >>> 11) + c;
        a = a + ((c ^ (b | ~d)) + words[4] - 145523070);
        a = (a << 6 | a >>> 26) + b;
        d = d + ((b ^ (a | ~c)) + words[11] - 1120210379);
        d = (d << 10 | d >>> 22) + a;
        c = c + ((a ^ (d | ~b)) + words[2] + 718787259);
        c = (c << 15 | c >>> 17) + d;
        b = b + ((d ^ (c | ~a)) + words[9] - 343485551);
        b = (b << 21 | b >>> 11) + c;
        // Adding onto the previous state rather than replacing it chains each block to all earlier
        // ones.
        context.state[0] += a;
        context.state[1] += b;
        context.state[2] += c;
        context.state[3] += d;
    }

    /**
     * Hashes length bytes of input from offset into context, keeping any tail shorter than a block
     * in context.buffer until later input completes it.
     */
    public void updateState(final Md5Context context, final byte[] input, final int offset, int length) {
        this.result = null;
        if (length - offset > input.length) {
            length = input.length - offset;
        }
        // count counts bytes, so count mod 64 is how many bytes wait in the buffer. Example: count
        // 70 gives index 6, so partLength is 58.
        int index = (int)(context.count & 0x3FL);
        context.count += length;
        int partLength = 64 - index;
        int position;
        if (length >= partLength) {
            final int[] words = new int[16];
            // An empty buffer means nothing needs copying, so blocks are read straight from input
            // starting at position 0.
            if (partLength == 64) {
                partLength = 0;
            }
            else {
                for (int i = 0; i < partLength; ++i) {
                    context.buffer[i + index] = input[i + offset];
                }
                this.transformBlock(context, context.buffer, 0, words);
            }
            // Hashes whole blocks in place while one fits. Example: index 6, length 200: the
            // buffer takes 58 bytes and is hashed, blocks start at 58 and 122, then 186 + 63 is
            // not below 200, so 14 bytes go to the buffer at index 0, matching 270 mod 64.
            for (position = partLength; position + 63 < length; position += 64) {
                this.transformBlock(context, input, position + offset, words);
            }
            index = 0;
        }
        else {
            // Too little to complete a block, so every byte is appended after the ones already
            // buffered.
            position = 0;
        }
        // Keep the remaining bytes buffered for the next block
        if (position < length) {
            final int start = position;
            for (; position < length; ++position) {
                context.buffer[index + position - start] = input[position + offset];
            }
        }
    }

    public void update(final byte[] bytes, final int length) {
        this.updateState(this.state, bytes, 0, length);
    }

    public void updateString(final String s) {
        // getBytes() uses the platform default charset, so the same string can hash differently on
        // devices with different default encodings.
        final byte[] bytes = s.getBytes();
        this.update(bytes, bytes.length);
    }

    /**
     * Writes words little-endian, four bytes each; length must be a multiple of 4 and at most four
     * times words.length. Example: 0x04030201 becomes 01 02 03 04.
     */
    private byte[] wordsToBytes(final int[] words, final int length) {
        final byte[] bytes = new byte[length];
        int wordIndex = 0;
        for (int i = 0; i < length; i += 4, ++wordIndex) {
            bytes[i] = (byte)(words[wordIndex] & 0xFF);
            bytes[i + 1] = (byte)(words[wordIndex] >>> 8 & 0xFF);
            bytes[i + 2] = (byte)(words[wordIndex] >>> 16 & 0xFF);
            bytes[i + 3] = (byte)(words[wordIndex] >>> 24 & 0xFF);
        }
        return bytes;
    }

    public synchronized byte[] digest() {
        if (this.result == null) {
            // Padding a copy leaves this.state untouched, so update can continue the same message
            // after a digest.
            final Md5Context state = new Md5Context(this.state);
            // Taken before padding because padding raises count; count << 3 is the length in bits,
            // split into low and high 32-bit words.
            final byte[] lengthBytes = this.wordsToBytes(new int[] { (int)(state.count << 3), (int)(state.count >> 29) }, 8);
            final int index = (int)(state.count & 0x3FL);
            // Pads until count mod 64 is 56, leaving exactly 8 bytes for the length. Example:
            // index 60 needs 120 - 60 = 60 bytes; index 56 needs a whole 64.
            this.updateState(state, Md5Digest.PADDING, 0, (index < 56) ? (56 - index) : (120 - index));
            this.updateState(state, lengthBytes, 0, 8);
            this.result = state;
        }
        return this.wordsToBytes(this.result.state, 16);
    }

    public static String toHex(final byte[] bytes) {
        final char[] chars = new char[bytes.length * 2];
        int position = 0;
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xF after >>> 4 keeps a sign-extended negative byte within 0 to 15.
            // Example: byte -85 (0xAB) gives 'a' then 'b'.
            chars[position++] = Md5Digest.HEX_DIGITS[bytes[i] >>> 4 & 0xF];
            chars[position++] = Md5Digest.HEX_DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    public String digestHex() {
        return toHex(this.digest());
    }

    static {
        Md5Digest.PADDING = new byte[] {
                Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0 };
        HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    }
}
