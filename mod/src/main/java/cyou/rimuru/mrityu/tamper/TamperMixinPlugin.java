package cyou.rimuru.mrityu.tamper;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/**
 * Mixin config plugin of the mod's mixin configs. It runs before any game class is loaded: it loads
 * the transformer guard (which installs itself as the tamper probe), names each mixin target to the
 * probe, and tallies the hooks each applied mixin merged into its target (tamper.HookCount).
 */
public final class TamperMixinPlugin implements IMixinConfigPlugin {
    private static final String GUARD = cyou.rimuru.mrityu.vault.VaultSigner.class.getPackageName() + ".TransformerGuard";
    private static final String MERGED = "L" + MixinMerged.class.getName().replace('.', '/') + ";";
    private static volatile TamperProbe installed;

    /** Puts the installed probe back when another took its place; true when it had to. */
    public static boolean putBack() {
        TamperProbe probe = installed;
        if (probe == null || Tamper.do_ == probe) {
            return false;
        }
        Tamper.install(probe);
        return true;
    }

    @Override
    public void onLoad(String mixinPackage) {
        try {
            Class.forName(GUARD, true, TamperMixinPlugin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(GUARD);
        }
        installed = Tamper.do_;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        Tamper.do_.noteClassName(targetClassName);
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        int hooks = 0;
        for (MethodNode method : targetClass.methods) {
            if (method.visibleAnnotations == null) {
                continue;
            }
            for (AnnotationNode annotation : method.visibleAnnotations) {
                if (MERGED.equals(annotation.desc) && annotation.values != null
                        && annotation.values.indexOf("mixin") >= 0
                        && mixinClassName.equals(annotation.values.get(annotation.values.indexOf("mixin") + 1))) {
                    hooks++;
                }
            }
        }
        HookCount.add(hooks);
    }
}
