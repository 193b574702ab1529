package net.minecraft.client;

/** Stand-in for Minecraft's CameraType (host program): first person, or behind / in front of the player. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
