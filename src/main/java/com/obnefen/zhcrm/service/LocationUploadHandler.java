package com.obnefen.zhcrm.service;

final class LocationUploadHandler implements rx.functions.Action1 {
    private final JYChatService service;

    private LocationUploadHandler(JYChatService service) {
        this.service = service;
    }

    public static rx.functions.Action1 create(JYChatService service) {
        return new LocationUploadHandler(service);
    }

    @Override
    public void call(Object o) {
        service.onUploadTrigger(o);
    }

}
