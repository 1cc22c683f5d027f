/*
 * Static setup that passes the Application to com.b.a.a_2.a and then applies a single chain of
 * settings to the object returned by the no-argument com.b.a.a_2.a(). The chain uses freshly
 * created, still empty com.b.a.i.a_2 and com.b.a.i.b objects.
 */
package com.obnefen.zhcrm.config.core.http;

import android.app.Application;

import com.b.a.b.e;

public class HttpConfig {
    public static void init(Application application) {
        com.b.a.i.a_2 headers = new com.b.a.i.a_2();
        com.b.a.i.b params = new com.b.a.i.b();

        com.b.a.a_2.a(application);
        // 初始化后再设置网络库的全局配置
        try {
            com.b.a.a_2.a().b("OkGo")
                    .c(15000)
                    .a(15000)
                    .b(15000)
                    .a(e.NO_CACHE)
                    .a(-1L)
                    .a(headers)
                    .a(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
