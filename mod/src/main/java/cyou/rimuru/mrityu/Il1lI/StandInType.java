package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import standin.StandIn;

/**
 * The entity type of the stand-ins (standin.StandIn) that llII puts in the world for the boss. It is
 * registered once at start-up; before that there is none and llII places no stand-in.
 */
public final class StandInType {
	private static EntityType<StandIn> type;

	private StandInType() {
	}

	/** Registers the stand-in type (StandInSetup, at start-up). */
	public static void register() {
		type = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("mrityu", "stand_in"),
				new EntityType<StandIn>(1.0F, 1.0F));
	}

	/** The registered stand-in type, or null before start-up registered it. */
	public static EntityType<StandIn> do_() {
		return type;
	}
}
