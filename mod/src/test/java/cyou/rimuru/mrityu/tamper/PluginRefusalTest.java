package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

class PluginRefusalTest {
    @Test
    void aMissingGuardIsAnErrorTheMixinLibraryDoesNotSwallow() throws Exception {
        URL classes = TamperMixinPlugin.class.getProtectionDomain().getCodeSource().getLocation();
        String name = TamperMixinPlugin.class.getName();
        ClassLoader withoutGuard = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (className.endsWith(".TransformerGuard")) {
                    throw new ClassNotFoundException(className);
                }
                return className.equals(name) ? findClass(className) : super.loadClass(className, resolve);
            }
        };
        IMixinConfigPlugin plugin = (IMixinConfigPlugin) withoutGuard.loadClass(name).getDeclaredConstructor().newInstance();
        assertThrows(Error.class, () -> plugin.onLoad("cyou.rimuru.mrityu.mixin"));
    }
}
