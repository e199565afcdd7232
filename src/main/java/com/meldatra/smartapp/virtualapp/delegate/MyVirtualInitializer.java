/*
 * Passes the application and VirtualCore straight to BaseVirtualInitializer and adds no behaviour
 * of its own.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.Application;

import com.lody.virtual.client.core.VirtualCore;

public class MyVirtualInitializer extends BaseVirtualInitializer {
    public MyVirtualInitializer(Application app, VirtualCore virtualCore) {
        super(app, virtualCore);
    }
}
