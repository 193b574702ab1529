package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Fabric API's AttachmentTarget (host program), which Fabric adds to chunks and entities: the
 * data attached to this target, by type.
 */
public interface AttachmentTarget {
    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        synchronized (Store.VALUES) {
            Map<AttachmentType<?>, Object> values = Store.VALUES.get(this);
            return values == null ? null : (A) values.get(type);
        }
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        if (value == null) {
            return removeAttached(type);
        }
        synchronized (Store.VALUES) {
            return (A) Store.VALUES.computeIfAbsent(this, target -> new HashMap<>()).put(type, value);
        }
    }

    @SuppressWarnings("unchecked")
    default <A> A removeAttached(AttachmentType<A> type) {
        synchronized (Store.VALUES) {
            Map<AttachmentType<?>, Object> values = Store.VALUES.get(this);
            return values == null ? null : (A) values.remove(type);
        }
    }

    /** Where the stand-in keeps the attached data. */
    final class Store {
        static final Map<AttachmentTarget, Map<AttachmentType<?>, Object>> VALUES = new WeakHashMap<>();

        private Store() {
        }
    }
}
