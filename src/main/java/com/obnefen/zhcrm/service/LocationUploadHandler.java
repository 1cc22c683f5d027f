package com.obnefen.zhcrm.service;

final class LocationUploadHandler implements a.c.b {
    private final JYChatService service;

    private LocationUploadHandler(JYChatService service) {
        this.service = service;
    }

    public static a.c.b create(JYChatService service) {
        return new LocationUploadHandler(service);
    }

    @Override
    public void a(Object o) {
        service.onUploadTrigger(o);
    }

}
