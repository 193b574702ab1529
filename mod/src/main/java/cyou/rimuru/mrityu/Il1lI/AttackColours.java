package cyou.rimuru.mrityu.Il1lI;

/** Colour helpers of the attack visuals (IlIll). */
final class AttackColours {
    private AttackColours() {
    }

    /** The colour 0xRRGGBB with alpha {@code alpha} (0 to 1, clamped), as 0xAARRGGBB. */
    static int if_(int colour, float alpha) {
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255F);
        return a << 24 | colour & 0xFFFFFF;
    }
}
