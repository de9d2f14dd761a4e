package com.zj.zjsdkplug.internal.ad;

import android.os.Bundle;

/**
 * One ad slot: its id and the extra values its config carries.
 */
public class AdSlot {
    public final String slotId;
    public final Bundle extras;

    public AdSlot(String slotId, Bundle extras) {
        this.slotId = slotId;
        this.extras = extras != null ? extras : new Bundle();
    }
}
