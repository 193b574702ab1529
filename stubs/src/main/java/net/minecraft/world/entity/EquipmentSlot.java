package net.minecraft.world.entity;

/** Stand-in for Minecraft's EquipmentSlot (host program). */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY, SADDLE
}
