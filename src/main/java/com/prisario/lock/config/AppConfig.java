/*
 * Fills the inherited lock policy fields with fixed values: debug off, the storage region and
 * bucket, base URLs for stored files, the service and a test server, and the update XML URLs for
 * release and test.
 */
package com.prisario.lock.config;

import com.prisario.lock.filter.extra.ExtraActivityLockPolicy;

public class AppConfig extends ExtraActivityLockPolicy {


    public AppConfig() {
        debug = false;
        region = "oss-us-west-1";
        bucket = "applockerencrypt";
        ossBaseUrl = "https://applockerencrypt.oss-us-west-1.aliyuncs.com/";
        connectBaseUrl = "https://applockerencrypt.service.example/";
        testBaseUrl = "http://192.168.1.156:9090/vendor/applocker/";
        updateXmlUrl = "https://appversionfile.oss-us-west-1.aliyuncs.com/applocker/app_update.xml";
        testUpdateXmlUrl = "http://192.168.1.156:9090/vendor/applocker/app_update.xml";
    }
}
