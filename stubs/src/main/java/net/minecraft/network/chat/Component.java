package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component (host program): a chat text, here its plain string. */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    public Component withColor(int rgb) {
        return this;
    }

    public Component withStyle(Style style) {
        return this;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }
}
