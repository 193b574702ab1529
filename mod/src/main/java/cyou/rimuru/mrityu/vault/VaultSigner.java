package cyou.rimuru.mrityu.vault;

/**
 * The gate of the HMAC utility vault.IIl1 (open while the tamper probe finds nothing altered), and
 * the signing the tamper vault uses through it.
 */
public final class VaultSigner {
    private VaultSigner() {
    }

    /** True while the class-integrity check holds. */
    public static boolean int_() {
        return cyou.rimuru.mrityu.tamper.ClassIntegrity.do_();
    }

    /** The message followed by its 32-byte tag over counter and message. */
    public static byte[] sign(long counter, byte[] message) {
        byte[] blob = java.util.Arrays.copyOf(message, message.length + 32);
        System.arraycopy(IIl1.hmac(counter, message, message.length), 0, blob, message.length, 32);
        return blob;
    }

    /** True when blob is a message of the given length followed by its tag over counter and message. */
    public static boolean check(long counter, byte[] blob, int length) {
        return IIl1.verify(counter, blob, length);
    }
}
