package cyou.rimuru.mrityu.Il1lI;

/**
 * The boss effect of skill kind 5 (BossEffect.spawn). Neither part shows anything of its own (sounds, passes,
 * screen levels), so it is BossEffect's shared behaviour: it follows its skill's timeline and ends with it.
 */
public final class III11 extends BossEffect {
    III11(BossActionPacket data) {
        super(data);
    }
}
