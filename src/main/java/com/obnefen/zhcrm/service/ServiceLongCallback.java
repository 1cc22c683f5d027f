package com.obnefen.zhcrm.service;

/**
 * 立即上报位置30秒后恢复配置的采集和打包周期
 */
final class ServiceLongCallback implements rx.functions.Action1<Long> {

    private final JYChatService service;

    private ServiceLongCallback(JYChatService service) {
        this.service = service;
    }

    public static rx.functions.Action1<Long> create(JYChatService service) {
        return new ServiceLongCallback(service);
    }

    @Override
    public void call(Long number) {
        // Passes the emitted value on unchanged.
        service.onIntervalChanged(number);
    }
}
