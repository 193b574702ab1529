package net.minecraft.world.item.component;

/** Stand-in for Minecraft's SwingAnimation (host program): how an arm swing is shown; only the default. */
public final class SwingAnimation {
    public static final SwingAnimation DEFAULT = new SwingAnimation();

    private SwingAnimation() {
    }
}
