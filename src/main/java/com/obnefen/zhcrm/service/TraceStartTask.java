package com.obnefen.zhcrm.service;

final class TraceStartTask implements Runnable {

    private final JYChatService service;

    private TraceStartTask(JYChatService service) {
        this.service = service;
    }

    public static Runnable create(JYChatService service) {
        return new TraceStartTask(service);
    }

    @Override
    public void run() {
        service.initAndStartTrace();
    }

}
