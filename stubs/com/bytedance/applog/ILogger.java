// Stand-in for ByteDance's AppLog (not served by any registry here): the logger InitConfig takes.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
