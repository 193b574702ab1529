package cyou.rimuru.rimulib.skill;

/** Replacement for rimulib's SkillSet: skills are numbered by their place in their enum. */
public final class SkillSet {
    private SkillSet() {
    }

    public static <E extends Enum<E>> int indexOf(E skill) {
        return skill.ordinal();
    }
}
