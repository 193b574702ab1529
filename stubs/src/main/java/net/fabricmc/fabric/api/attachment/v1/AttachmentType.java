package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for Fabric API's AttachmentType (host program): a kind of data attached to chunks, entities and the like. */
public final class AttachmentType<A> {
    AttachmentType() {
    }
}
