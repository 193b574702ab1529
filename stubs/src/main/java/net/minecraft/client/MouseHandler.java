package net.minecraft.client;

/** Stand-in for Minecraft's MouseHandler (host program): the cursor position, the left button and the grab. */
public class MouseHandler {
    private double x;
    private double y;
    private boolean leftPressed;
    private boolean grabbed;

    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }

    public void grabMouse() {
        grabbed = true;
    }

    public void releaseMouse() {
        grabbed = false;
    }
}
