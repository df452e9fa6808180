/*
 * Encrypts or decrypts a byte array with RC4. crypt builds a 256-entry permutation from the key,
 * then XORs each input byte with the next keystream byte, so running it twice with the same key
 * restores the input. Each call starts from fresh state, so calls never share keystream position.
 */
package me;

public final class Rc4Cipher {

    public static final byte[] key = "RC4_KEY_PLACEHOLDER".getBytes();

    public static byte[] crypt(byte[] input, byte[] key) {
        int key_length = key.length;
        if (key_length < 1 || key_length > 256) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        } else {
            int[] keystream = new int[256];
            int[] indexArray = new int[256];

            for (int i = 0; i < 256; ++i) {
                keystream[i] = i;
                indexArray[i] = key[i % key_length];
            }

            int index = 0;
            int tmp;
            for (int i = 0; i < 256; ++i) {
                // The sum is masked after the addition, so signed key bytes still wrap mod 256;
                // for example 10 + 3 + (-1) gives 12.
                index = index + keystream[i] + indexArray[i] & 255;
                tmp = keystream[i];
                keystream[i] = keystream[index];
                keystream[index] = tmp;
            }

            byte[] out = new byte[input.length];
            int stream = 0;
            index = 0;

            for (int i = 0; stream < input.length; ++stream) {
                i = i + 1 & 255;
                index = index + keystream[i] & 255;
                tmp = keystream[i];
                keystream[i] = keystream[index];
                keystream[index] = tmp;
                int xor_index = keystream[i] + keystream[index] & 255;
                out[stream] = (byte) (input[stream] ^ keystream[xor_index]);
            }

            return out;
        }
    }
}
