package net.minecraft.network.chat;

/** Stand-in for Minecraft's TextColor (host program): an RGB text colour (the stand-in draws no text). */
public final class TextColor {
    private TextColor() {
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor();
    }
}
