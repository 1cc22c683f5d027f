/*
 * Adapts an rx Action1 so that each value it receives goes to AddPhotoView.updateWatermark, which
 * casts it to WatermarkBean.
 */
package com.obnefen.zhcrm.module.crm.addview;

final class WatermarkCallback implements rx.functions.Action1 {
    private final AddPhotoView view;

    private WatermarkCallback(AddPhotoView view) {
        this.view = view;
    }

    public static rx.functions.Action1 create(AddPhotoView view) {
        return new WatermarkCallback(view);
    }

    @Override
    public void call(Object o) {
        view.updateWatermark(o);
    }
}
