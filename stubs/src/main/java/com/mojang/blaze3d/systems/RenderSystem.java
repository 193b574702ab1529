package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's RenderSystem (host program): the render thread and the GPU device's facts. */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    public static boolean isOnRenderThread() {
        return true;
    }

    public static void assertOnRenderThread() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    /** The GPU device (stand-in). */
    public static final class GpuDevice {
        private final DeviceInfo info = new DeviceInfo();

        public DeviceInfo getDeviceInfo() {
            return info;
        }
    }

    /** Facts of the GPU device (stand-in: OpenGL's -1..1 depth range). */
    public static final class DeviceInfo {
        public boolean isZZeroToOne() {
            return false;
        }
    }
}
