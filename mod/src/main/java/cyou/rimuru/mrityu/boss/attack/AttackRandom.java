package cyou.rimuru.mrityu.boss.attack;

/**
 * Seeded hash random of the attacks. A cast's seed is folded to an int once ({@link #do__3}); every
 * random choice of a move is then a pure function of that int, two coordinates and a salt, so the server
 * (hits, ground marks) and the client (visuals) recompute the same values from the same seed.
 */
public final class AttackRandom {
    private AttackRandom() {}

    /** Folds a long seed into an int seed. */
    public static int do__3(long value) {
        value = (value ^ (value >>> 33)) * 0xFF51AFD7ED558CCDL;
        value = (value ^ (value >>> 33)) * 0xC4CEB9FE1A85EC53L;
        value ^= value >>> 33;
        return (int) (value ^ (value >>> 32));
    }

    /** An int hashed from two coordinates and a seed. */
    public static int do_(int a, int b, int seed) {
        int h = seed;
        h = mix(h ^ a * 0x9E3779B1);
        h = mix(h ^ b * 0x85EBCA77);
        return h;
    }

    /** A value in [0, 1) hashed from two coordinates, a seed and a salt. */
    public static double do__2(int a, int b, int seed, int salt) {
        return (do_(a, b, seed ^ mix(salt + 0x632BE5AB)) >>> 8) / (double) (1 << 24);
    }

    private static int mix(int h) {
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        h *= 0x846CA68B;
        h ^= h >>> 16;
        return h;
    }
}
