package com.obnefen.zhcrm.service;

final class ConfigRefreshHandler implements a.c.b {

    private final JYChatService service;

    private ConfigRefreshHandler(JYChatService service) {
        this.service = service;
    }

    public static a.c.b create(JYChatService service) {
        return new ConfigRefreshHandler(service);
    }

    @Override
    public void a(Object o) {
        service.onTraceSync(o);
    }

}
