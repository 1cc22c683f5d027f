/*
 * Reverse-geocoding callback for AddLocationView. It turns the result's points of interest into
 * Statistic entries in the view's nearbyLocations list and shows the first one as "name(address)"
 * in valueText. Forward-geocoding results are ignored.
 */
package com.obnefen.zhcrm.module.crm.addview;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;

import java.util.ArrayList;
import java.util.List;

class ReverseGeoListener implements OnGetGeoCoderResultListener {
    final AddLocationView locationView;

    ReverseGeoListener(AddLocationView locationView) {
        this.locationView = locationView;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        int i = 0;
        List<PoiInfo> poiList = result.getPoiList();
        // An existing list is cleared rather than replaced, so each result starts from an empty
        // list.
        if (this.locationView.nearbyLocations != null) {
            this.locationView.nearbyLocations.clear();
        } else {
            this.locationView.nearbyLocations = new ArrayList();
        }
        // Each Statistic holds a point of interest: label is the name, unit the address, total the
        // latitude and average the longitude.
        if (!(poiList == null || poiList.size() == 0)) {
            for (i = 0; i < poiList.size(); i++) {
                PoiInfo poiInfo = poiList.get(i);
                String name = poiInfo.name;
                String address = poiInfo.address;
                LatLng location = poiInfo.location;
                WatermarkBean watermarkBean = new WatermarkBean();
                watermarkBean.setLocation(address + name);
                // Every point of interest writes to the same Watermark cache key, so after the
                // loop the cache holds the last one's address followed by its name.
                JYApplication.getInstance().cache.put("Watermark", watermarkBean);
                Statistic statistic = new Statistic();
                statistic.setLabel(name);
                statistic.setUnit(address);
                statistic.setTotal(location.latitude);
                statistic.setAverage(location.longitude);
                this.locationView.nearbyLocations.add(statistic);
            }
        }
        // With no points of interest the list stays empty, and valueText keeps its previous text.
        if (this.locationView.nearbyLocations != null && this.locationView.nearbyLocations.size() > 0) {
            this.locationView.valueText.setText(((Statistic) this.locationView.nearbyLocations.get(0)).getLabel() + "(" + ((Statistic) this.locationView.nearbyLocations.get(0)).getUnit() + ")");
        }
    }
}
