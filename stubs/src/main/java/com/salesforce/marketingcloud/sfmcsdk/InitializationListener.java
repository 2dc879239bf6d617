// Stand-in for the SFMC SDK's configure listener (initialization status).
package com.salesforce.marketingcloud.sfmcsdk;

public interface InitializationListener {
    void complete(boolean success);
}
