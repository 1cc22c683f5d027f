package com.obnefen.zhcrm.service;

final class ConfigRefreshHandler implements rx.functions.Action1 {

    private final JYChatService service;

    private ConfigRefreshHandler(JYChatService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(JYChatService service) {
        return new ConfigRefreshHandler(service);
    }

    @Override
    public void call(Object o) {
        service.onTraceSync(o);
    }

}
