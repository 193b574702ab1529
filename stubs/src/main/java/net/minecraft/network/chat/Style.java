package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style (host program): the look of a text (the stand-in draws no text). */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }

    public Style withColor(TextColor color) {
        return this;
    }
}
