// Stand-in for the SFMC SDK's SFMCSdkReadyListener.
package com.salesforce.marketingcloud.sfmcsdk;

public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
}
