package com.zenveria.media.library.player.model;

import org.jupnp.model.meta.Device;

/**
 * A UPnP renderer the video can be cast to.
 */
public class DeviceItem {
    private Device device;

    public DeviceItem(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
