package com.obnefen.zhcrm.module.crm.addview;

/**
 * Forwards watermark config updates to its AddPhotoView and holds a strong reference to it.
 */
final class WatermarkCallback implements a.c.b {
    private final AddPhotoView view;

    private WatermarkCallback(AddPhotoView view) {
        this.view = view;
    }

    public static a.c.b create(AddPhotoView view) {
        return new WatermarkCallback(view);
    }

    @Override
    public void a(Object o) {
        view.updateWatermark(o);
    }
}
