// Stand-in for the SFMC SDK's ModuleInterface.
package com.salesforce.marketingcloud.sfmcsdk.modules;

public interface ModuleInterface {
}
