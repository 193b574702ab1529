package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * What one frame of the boss model draws, extracted from the boss (or by the summoning ring's layer) before
 * {@link I1II#render} submits it. Position, age and light are the base state's.
 */
public final class BossRenderState extends EntityRenderState {
    /** Body yaw in degrees. */
    public float do_;
    /** Id of the posed instance (the boss's id, or the ring layer's own); keys the chain state. */
    public int do__2;
    /** The boss is hidden: nothing is drawn. */
    public boolean do__3;
    /** Bone matrices of the posed rig, 12 values per bone; null while the rig is not loaded. */
    public double[] do__4;
    /** Hurt flash, easing from 1 to 0; the hurt overlay shows while above 0. */
    public float if_;
    /** Packed light the body is drawn with. */
    public int if__2;
    /** Matrices of the chain links, 12 values per link; null while the rig is not loaded. */
    public double[] if__3;
    /** Dissolve time in ticks, NaN when not dissolving; cubes above the fade factor it gives are not drawn. */
    public float for_;
    /** Model-space point the shading radius is measured from. */
    public double[] for__2;
    /** Shading radius in blocks around {@link #for__2}; NaN for none. */
    public float int_ = Float.NaN;
    /** Alpha the shaded faces are drawn with. */
    public float new_;
}
