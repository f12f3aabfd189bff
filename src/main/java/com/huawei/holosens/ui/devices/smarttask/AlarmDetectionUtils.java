/*
 * Moves detection regions between device coordinates and the pixel coordinates of an
 * InvadeAreaView. setConfigView loads a device DetectionConfig into the view, multiplying every
 * point by the scale. transforDetection writes the view's areas back into a DetectionConfig,
 * dividing by the same scale and reusing existing regions that share an index.
 * saveCommonAlarmAreas fills CommonAlarmPara guard areas, multiplying by the ratios it is given.
 * Each conversion truncates to int, so with scaleX 0.3 a device x of 5 becomes 1 in the view and 3
 * on the way back.
 */
package com.huawei.holosens.ui.devices.smarttask;

import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetectionUtils {
    /**
     * Returns false only when data is null. When the region list is null, the view still gets the
     * region and point limits, is reset to no areas, and true is returned.
     */
    public static boolean setConfigView(DetectionConfig data, InvadeAreaView invadeAreaView, float scaleX, float scaleY,
                                        RegionTabAdapter regionAdapter) {
        if (data == null || data.getRegion() == null) {
            if (data != null) {
                invadeAreaView.setMaxRegionCount(data.getMaxRegionCnt());
                invadeAreaView.setMaxPointCount(data.getMaxPointCnt());
                invadeAreaView.initAreas();
                return true;
            }
            return false;
        }
        List<String> areaNames = new ArrayList<>();
        List<InvadeArea> areas = new ArrayList<>();
        // Regions without points are skipped, so areaNames and areas stay in step and the tab
        // adapter and the view list the same regions in the same order.
        for (int i = 0; i < data.getRegion().size(); i++) {
            RegionBean regionBean = data.getRegion().get(i);
            if (regionBean.getPoints() != null) {
                InvadeArea invadeArea = new InvadeArea();
                invadeArea.setIndex(regionBean.getIndex());
                List<Point> pointCloud = new ArrayList<>();
                for (Point point : regionBean.getPoints()) {
                    // Device point (800, 600) with scales 0.5 and 0.5 becomes view point (400,
                    // 300).
                    Point p = new Point((int) (point.x * scaleX), (int) (point.y * scaleY));
                    pointCloud.add(p);
                }
                invadeArea.setPoints(pointCloud);
                // Only the first area that is kept becomes the current one.
                invadeArea.setCurrent(areas.size() == 0);
                invadeArea.setName(regionBean.getName());
                areas.add(invadeArea);
                areaNames.add(regionBean.getName());
            }
        }
        invadeAreaView.setMaxRegionCount(data.getMaxRegionCnt());
        invadeAreaView.setMaxPointCount(data.getMaxPointCnt());
        // If every region lacked points, the view is reset and the adapter keeps its previous
        // names.
        if (areas.isEmpty()) {
            invadeAreaView.initAreas();
        } else {
            regionAdapter.setNewInstance(areaNames);
            invadeAreaView.setData(areas);
        }
        return true;
    }

    /**
     * Mutates and returns the given config when it is not null; otherwise it starts from a new
     * one.
     */
    public static DetectionConfig transforDetection(Context context, DetectionConfig intelligentConfigResponse, InvadeAreaView invadeAreaView,
                                                    float scaleX, float scaleY) {
        DetectionConfig data = intelligentConfigResponse;
        if (data == null) {
            data = new DetectionConfig();
        }
        // Guarantees a non-null region list for the index lookup below.
        if (data.getRegion() == null || data.getRegion().isEmpty()) {
            data.setRegion(new ArrayList<>());
        }
        List<RegionBean> regions = new ArrayList<>();
        for (int i = 0; i < invadeAreaView.getData().size(); i++) {
            RegionBean current = null;
            InvadeArea invadeArea = invadeAreaView.getData().get(i);
            // Reuse the existing region with the same index as the area.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < data.getRegion().size(); j++) {
                    if (invadeArea.getIndex() == data.getRegion().get(j).getIndex()) {
                        current = data.getRegion().get(j);
                        break;
                    }
                }
            }
            if (current == null) {
                // No existing region matches this area
                current = new RegionBean().toEnable();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                // The inverse of the scaling in setConfigView: view (400, 300) with scales 0.5
                // gives device (800, 600).
                Point p = new Point((int) (point.x / scaleX), (int) (point.y / scaleY));
                points.add(p);
            }
            current.setPoints(points);
            current.setIndex(invadeArea.getIndex());
            // Existing names are kept; only an unnamed region gets the area label followed by its
            // index, for example the label plus 2 for index 2.
            if (TextUtils.isEmpty(current.getName())) {
                current.setName(context.getString(R.string.area) + current.getIndex());
            }
            regions.add(current.toEnable());
        }
        // The list is replaced, so any region with no area in the view is dropped from the config.
        data.setRegion(regions);
        return data;
    }

    /**
     * Puts the view's areas into the parameters as their guard areas, each point multiplied by the
     * ratios (view pixels to device units).
     */
    public static void saveCommonAlarmAreas(CommonAlarmPara para, InvadeAreaView invadeAreaView, float ratioX,
                                            float ratioY) {
        List<Area> areas = new ArrayList<>();
        for (InvadeArea invadeArea : invadeAreaView.getData()) {
            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                points.add(new Point((int) (point.x * ratioX), (int) (point.y * ratioY)));
            }
            Area area = new Area();
            area.setIndex(invadeArea.getIndex());
            // Every area in the view is written as enabled.
            area.setEnable(1);
            area.setAreaName(invadeArea.getName());
            // pointNum always equals the number of points written.
            area.setPointNum(points.size());
            area.setPoints(points);
            areas.add(area);
        }
        // Replaces any guard areas already in the parameters.
        para.setGuardAreaList(new GuardAreaList(areas));
    }
}
