package cyou.rimuru.mrityu.client.boss;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The death-wheel screen {@link lIll} keeps open over a dead player in place of the death screen; each frame of it
 * runs {@link lIll#render}, which reads the keys and the cursor and draws the wheel. Its one action, {@link #do_},
 * is the death screen's quit: leave the world for the title screen (the wheel asks first unless the world is
 * hardcore, as the death screen does).
 */
public class DeathWheelScreen extends Screen {
    public DeathWheelScreen(boolean hardcore, LocalPlayer player) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        lIll.render();
    }

    /** Leaves the world for the title screen. */
    public void do_() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null) {
            minecraft.level.disconnect(ClientLevel.DEFAULT_QUIT_MESSAGE);
        }
        minecraft.disconnectWithSavingScreen();
        minecraft.setScreen(new TitleScreen());
    }
}
