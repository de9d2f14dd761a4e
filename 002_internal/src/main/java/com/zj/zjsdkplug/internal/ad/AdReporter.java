package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.device.Logger;

/**
 * Records an ad event of a slot (type, code, message) in the log.
 */
public class AdReporter {
    public static void report(AdSlot slot, int type, int code, String msg) {
        Logger.info("AdReporter", "slot=" + (slot != null ? slot.slotId : null) + " type=" + type + " code=" + code + " msg=" + msg);
    }
}
