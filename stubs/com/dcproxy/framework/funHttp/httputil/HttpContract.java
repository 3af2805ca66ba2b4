// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the paths of its server.
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {
    public static final String SDK_AUTHLOGIN = "/sdk/authlogin";
    public static final String SDK_ORDERID = "/sdk/orderid";
}
