// Stand-in for the SFMC SDK's ModuleReadyListener.
package com.salesforce.marketingcloud.sfmcsdk.modules;

public interface ModuleReadyListener {
    void ready(ModuleInterface module);
}
