package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

class StartupGateTest {
    @Test
    void gateLetsTheModsOwnClassesThroughAndNamesAForeignOne() {
        assertNull(ClassIntegrity.do__5(ClassIntegrity.class, TamperVault.class, PlayerGuard.class, Tamper.class));
        assertEquals(String.class.getName(), ClassIntegrity.do__5(ClassIntegrity.class, String.class));
        assertEquals(StartupGateTest.class.getName(), ClassIntegrity.do__5(ClassIntegrity.class, StartupGateTest.class));
        Runnable lambda = () -> { };
        assertEquals(lambda.getClass().getName(), ClassIntegrity.do__5(ClassIntegrity.class, lambda.getClass()));
    }

    @Test
    void gateRefusesWhatTheProbeFindsAndClassesAnActiveProbeDidNotDefine() {
        TamperProbe detector = Tamper.do_;
        try {
            Tamper.install(new Probe("loader replaced", false));
            assertEquals("loader replaced", ClassIntegrity.do__5(ClassIntegrity.class));
            assertFalse(ClassIntegrity.do_());
            Tamper.install(new Probe(null, true));
            assertEquals(ClassIntegrity.class.getName(), ClassIntegrity.do__5(ClassIntegrity.class));
        } finally {
            Tamper.install(detector);
        }
    }

    @Test
    void pluginCountsOnlyTheHooksTheAppliedMixinMerged() {
        ClassNode target = new ClassNode();
        target.methods = List.of(merged("a.OurMixin"), merged("b.TheirMixin"), new MethodNode());
        int before = HookCount.do_();
        new TamperMixinPlugin().postApply("x.Target", target, "a.OurMixin", null);
        assertEquals(before + 1, HookCount.do_());
    }

    private static MethodNode merged(String mixin) {
        MethodNode method = new MethodNode();
        AnnotationNode mark = new AnnotationNode("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;");
        mark.values = List.of("mixin", mixin, "priority", 1000);
        method.visibleAnnotations = List.of(mark);
        return method;
    }

    private record Probe(String found, boolean isActive) implements TamperProbe {
        public String verify() {
            return found;
        }

        public String scan() {
            return found;
        }

        public boolean isRuntimeClass(Class<?> clazz) {
            return false;
        }

        public void noteClassName(String name) {
        }
    }
}
