package net.minecraft.world.food;

/** Stand-in for Minecraft's FoodData (host program): a player's hunger, full (20) at first. */
public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() {
        return foodLevel;
    }
}
