/*
 * Loads the site's info.json into the static Settings.Site fields and then lets callers check the
 * loaded floor data. init reads the file named by Settings.Site.getInfoJsonPath into one string
 * and parses it with org.json. It then fills per-floor maps keyed by the names in the floors
 * array, along with optional sensor, path-finding, floor-switch and site-outline settings.
 * checkIfFormatCorrect only inspects that shared state, so its answer reflects whatever init last
 * stored. Any exception inside init is caught and printed: fields already assigned keep their new
 * values, and all later ones stay unchanged.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import android.util.Log;

import com.garnoria.android.sdk.positioning.LCFloorPlan;
import com.garnoria.android.sdk.positioning.LCRegion;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding.FloorSwitchPoint;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoReader {

    /**
     * Returns true only when currentSiteId is non-null and non-empty, at least one floor is
     * listed, the scale map is non-empty, and every listed floor has a scale. The first failed
     * check is logged and ends the method. A scale stored for a floor that is not in allFloors
     * does not cause a failure.
     */
    static public boolean checkIfFormatCorrect() {
        if (Settings.Site.currentSiteId == null || Settings.Site.currentSiteId.equals("")) {
            DebugTool.printLog("InfoReader", "no site_name or site_name is empty");
            return false;
        }

        if (Settings.Site.allFloors.isEmpty()) {
            DebugTool.printLog("InfoReader", "no floors, pls input in info.json");
            return false;
        }

        if (Settings.Site.floorsMapScales.isEmpty()) {
            DebugTool.printLog("InfoReader", "no scales, pls input in info.json");
            return false;
        }
        // check whether every floor has a scale data
        for (String floorId : Settings.Site.allFloors) {
            if (!Settings.Site.floorsMapScales.containsKey(floorId)) {
                DebugTool.printLog("InfoReader", "You include floor " + floorId + ", but no scale for this floor in info.json");
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the top-level keys in a fixed order. Required ones (site_name, floors, settings with
     * an entry per floor, magnetic, and fusion with its percentage) use get calls that throw
     * JSONException when absent, which jumps to the catch and skips every later step. Optional
     * ones are guarded by has, and their settings keep their prior values when the key is missing.
     */
    static public void init() {
        try {
            String infoJsonFilePath;
            String thisFileString;
            JSONObject jsonObject;

            // Debug mode is switched off on every load, before any parsing that could fail.
            Settings.debugModeTurnOn = false;

            infoJsonFilePath = Settings.Site.getInfoJsonPath();

            // Lines are appended with no separator between them, so the whole file becomes one
            // string before it is parsed.
            BufferedReader br = new BufferedReader(new FileReader(infoJsonFilePath));
            StringBuilder sb = new StringBuilder();
            while ((thisFileString = br.readLine()) != null) {
                sb.append(thisFileString);
            }
            thisFileString = sb.toString();
            br.close();
            jsonObject = new JSONObject(thisFileString);


            Settings.Site.displayName = jsonObject.getString("site_name");

            if (jsonObject.has("engine"))
                Settings.Site.engine = jsonObject.getString("engine");

            JSONArray allFloorsJson = jsonObject.getJSONArray("floors");
            Settings.Site.allFloors.clear();
            for (int i = 0; i < allFloorsJson.length(); ++i) {
                String aFloorName = allFloorsJson.getString(i);
                Settings.Site.allFloors.add(aFloorName);
            }
            DebugTool.printLog("InfoReader", "Settings.Site.allFloors: " + Settings.Site.allFloors.toString());

            JSONObject floorSettingsJson = jsonObject.getJSONObject("settings");
            // All per-floor maps are emptied together here before the loop below refills them
            // under the same floor names.
            Settings.Site.floorsMapScales.clear();
            Settings.Site.floorAzimuths.clear();
            Settings.Site.floorXYTransMatrix.clear();
            Settings.Site.floorWGS84TransMatrix.clear();
            Settings.Site.floorIAFloorIndice.clear();
            Settings.Site.floorIAFloorIDs.clear();
            Settings.Site.floorIAFloorNames.clear();
            Settings.Site.floorIARegion.clear();
            Settings.Site.floorDeviations.clear();

            // the display_localization_button setting is checked but not used
            if (jsonObject.has("ui")) {
                JSONObject uiJSON = jsonObject.getJSONObject("ui");
                uiJSON.has("display_localization_button");
            }

            for (String floorName : Settings.Site.allFloors) {
                // Each name in floors needs a matching object inside settings, and that object
                // needs a scale; if either is missing, an exception is thrown and the rest of the
                // load is skipped.
                JSONObject floorSettingJson = floorSettingsJson.getJSONObject(floorName);

                float scale = (float) floorSettingJson.getDouble("scale");
                // transformation matrices of 3 rows and 2 columns
                double[][] transMat = new double[3][2];
                double[][] transMat84 = new double[3][2];

                //  Fetch floor azimuth value and default to 0 if not found
                double azimuth = floorSettingJson.has("azimuth") ? floorSettingJson.getDouble("azimuth") : 0;
                
                // Rows of transformation fill transMat in order. For example, [[a,b],[c,d],[e,f]]
                // sets transMat[0] to {a,b} through transMat[2] to {e,f}. Entries the JSON leaves
                // out stay 0, and when the key is absent every entry is 1.
                if (floorSettingJson.has("transformation")) {
                    JSONArray transMatJson = floorSettingJson.getJSONArray("transformation");
                    for (int i = 0; i < transMatJson.length(); i++) {
                        JSONArray aRow = transMatJson.getJSONArray(i);
                        for (int j = 0; j < aRow.length(); j++) {
                            double aCoef = aRow.getDouble(j);
                            transMat[i][j] = aCoef;
                        }
                    }
                } else {
                    for (int i = 0; i < transMat.length; i++) {
                        for (int j = 0; j < transMat[i].length; j++) {
                            transMat[i][j] = 1;
                        }
                    }
                }
                // The WGS84 matrix follows the same filling rule, read from transformation_wgs84.
                if (floorSettingJson.has("transformation_wgs84")) {
                    JSONArray transMatJson = floorSettingJson.getJSONArray("transformation_wgs84");
                    Log.d("InfoJson", "init: transMat84 " + transMatJson);
                    for (int i = 0; i < transMatJson.length(); i++) {
                        JSONArray aRow = transMatJson.getJSONArray(i);
                        for (int j = 0; j < aRow.length(); j++) {
                            double aCoef = aRow.getDouble(j);
                            transMat84[i][j] = aCoef;
                        }
                    }
                } else {
                    for (double[] row : transMat84) {
                        Arrays.fill(row, 1);
                    }
                }

                double deviation = 0;
                if (floorSettingJson.has("deviation")) {
                    deviation = floorSettingJson.getDouble("deviation");
                }

                // Boxed so that a floor with neither key stores null; the IA-prefixed key wins
                // when both keys are present.
                Integer iaFloorIndex;
                if (floorSettingJson.has("IAFloorIndex")) {
                    iaFloorIndex = floorSettingJson.getInt("IAFloorIndex");
                } else if (floorSettingJson.has("floorIndex")) {
                    iaFloorIndex = floorSettingJson.getInt("floorIndex");
                } else {
                    iaFloorIndex = null;
                }

                // The ID and the name follow the same precedence and default to null.
                String iaFloorId = null;
                if (floorSettingJson.has("IAFloorID")) {
                    iaFloorId = floorSettingJson.getString("IAFloorID");
                } else if (floorSettingJson.has("floorId")) {
                    iaFloorId = floorSettingJson.getString("floorId");
                }

                String iaFloorName = null;
                if (floorSettingJson.has("IAFloorName")) {
                    iaFloorName = floorSettingJson.getString("IAFloorName");
                } else if (floorSettingJson.has("floorName")) {
                    iaFloorName = floorSettingJson.getString("floorName");
                }

                // A region is built only when the index, ID and name all resolved. Both matrices
                // are flattened row by row into six values, so {{a,b},{c,d},{e,f}} becomes
                // {a,b,c,d,e,f}, and the WGS84 matrix is passed first.
                if (iaFloorId != null && iaFloorIndex != null && iaFloorName != null) {
                    LCFloorPlan floorPlan = new LCFloorPlan(
                        iaFloorId,
                        iaFloorName,
                        iaFloorIndex,
                        Arrays.stream(transMat84)
                            .flatMapToDouble(Arrays::stream)
                            .toArray(),
                        Arrays.stream(transMat)
                            .flatMapToDouble(Arrays::stream)
                            .toArray()
                    );

                    LCRegion _site = new LCRegion(
                        1,
                        0L,
                        null,
                        null,
                        null,
                        floorPlan
                    );

                    // Save floor region
                    Settings.Site.floorIARegion.put(floorName, _site);
                }

                // These maps get an entry for every floor, even when the index, ID or name is
                // null, so a floor keeps its keys here when floorIARegion has no entry for it.
                Settings.Site.floorsMapScales.put(floorName, scale);
                Settings.Site.floorAzimuths.put(floorName, azimuth);
                Settings.Site.floorDeviations.put(floorName, deviation);
                Settings.Site.floorXYTransMatrix.put(floorName, transMat);
                Settings.Site.floorWGS84TransMatrix.put(floorName, transMat84);

                Settings.Site.floorIAFloorIndice.put(floorName, iaFloorIndex);
                Settings.Site.floorIAFloorIDs.put(floorName, iaFloorId);
                Settings.Site.floorIAFloorNames.put(floorName, iaFloorName);
            }


            // The svm, Beacon, GNSS and WiFi groups, and each key within them, are optional; an
            // absent key leaves that setting as it was.
            if (jsonObject.has("svm")) {
                JSONObject svmJson = jsonObject.getJSONObject("svm");
                if (svmJson.has("confidence_threshold")) {
                    Settings.Site.SVM.confidenceThrehold = svmJson.getDouble("confidence_threshold");
                }
                if (svmJson.has("bypass_when_unclassified")) {
                    Settings.Site.SVM.bypassWhenUnclassified = svmJson.getBoolean("bypass_when_unclassified");
                }
            }

            if (jsonObject.has("Beacon")) {
                JSONObject beaconJson = jsonObject.getJSONObject("Beacon");
                if (beaconJson.has("beacon_min_rssi")) {
                    Settings.Site.Beacon.beacon_min_rssi = beaconJson.getDouble("beacon_min_rssi");
                }
                if (beaconJson.has("signalLivePeriodMs")) {
                    Settings.Site.Beacon.signalLivePeriodMs = (float) beaconJson.getDouble("signalLivePeriodMs");
                }
            }

            if (jsonObject.has("GNSS")) {
                JSONObject GNSSJson = jsonObject.getJSONObject("GNSS");
                if (GNSSJson.has("satelliteLowerThreshold")) {
                    Settings.Site.GNSS.satelliteLowerThreshold = GNSSJson.getInt("satelliteLowerThreshold");
                }
                if (GNSSJson.has("satelliteUpperThreshold")) {
                    Settings.Site.GNSS.satelliteUpperThreshold = GNSSJson.getInt("satelliteUpperThreshold");
                }
            }


            // allSwitchingFloors is cleared only when this key exists, so without it the list from
            // an earlier load remains.
            if (jsonObject.has("switchingFloors")) {
                // fetch all switching floors of the site
                JSONArray switchingFloorsJson = jsonObject.getJSONArray("switchingFloors");
                Settings.Site.allSwitchingFloors.clear();
                for (int i = 0; i < switchingFloorsJson.length(); ++i) {
                    String floorName = switchingFloorsJson.getString(i);
                    Settings.Site.allSwitchingFloors.add(floorName);
                }
            }

            if (jsonObject.has("WiFi")) {
                JSONObject wifiJson = jsonObject.getJSONObject("WiFi");
                if (wifiJson.has("meter_distance_between_WiFi_reference_points")) {
                    Settings.Site.WiFi.meterDistBetweenWiFiRfPts = (float) wifiJson.getDouble("meter_distance_between_WiFi_reference_points");
                }
                if (wifiJson.has("number_of_selected_position_with_top_potential")) {
                    Settings.Site.WiFi.numberOfSelectedPositionWithTopPotential = wifiJson.getInt("number_of_selected_position_with_top_potential");
                }
                if (wifiJson.has("percentage_to_define_a_big_enough_cluster")) {
                    Settings.Site.WiFi.percentage2DefineBigEnoughCluster = (float) wifiJson.getDouble("percentage_to_define_a_big_enough_cluster");
                }
                if (wifiJson.has("signal_live_period_sec")) {
                    // Seconds are converted to whole milliseconds by truncation; for example, 2.5
                    // becomes 2500 and 0.0004 becomes 0.
                    Settings.Site.WiFi.signalLivePeriodMs = (int) (1000 * wifiJson.getDouble("signal_live_period_sec"));
                }
                if (wifiJson.has("cosine_threshold")) {
                    Settings.Site.WiFi.cosineThreshold = wifiJson.getDouble("cosine_threshold");
                }
                if (wifiJson.has("healthy_rssi_threshold")) {
                    Settings.Site.WiFi.healthyRssiThreshold = wifiJson.getDouble("healthy_rssi_threshold");
                }
                if (wifiJson.has("enable_5g")) {
                    Settings.Site.WiFi.enable5G = wifiJson.getBoolean("enable_5g");
                }
            }

            // magnetic is required, and both of its keys are read with get calls, so a missing one
            // throws.
            JSONObject magJson = jsonObject.getJSONObject("magnetic");
            Settings.Site.Mag.meterDistBetweenMagRfPts = magJson.getInt("meter_distance_between_Magnetic_reference_points");
            Settings.Site.Mag.numberOfSelectedPositionWithTopPotential = magJson.getInt("number_of_selected_position_with_top_potential");


            // fusion and its percentage are required, while default_error_range_meter and enabled
            // are optional.
            JSONObject fusionJson = jsonObject.getJSONObject("fusion");
            Settings.Site.Fusion.percentage2DefineBigEnoughCluster = (float) fusionJson.getDouble("percentage_to_define_a_big_enough_cluster");

            if (fusionJson.has("default_error_range_meter")) {
                Settings.Site.Fusion.defaultErrorRangeMeter = (float) fusionJson.getDouble("default_error_range_meter");
            }
            if (fusionJson.has("enabled")) {
                Settings.Site.Fusion.enabled = fusionJson.getBoolean("enabled");
            }

            // Connection points are cleared on every load, even when path_finding is absent,
            // whereas floorSwitchPoints is cleared only when connection_points exists.
            Settings.Site.floorMapConnectionPoints.clear();
            if (jsonObject.has("path_finding")) {
                JSONObject pathFindingJSON = jsonObject.getJSONObject("path_finding");
                if (pathFindingJSON.has("connection_points")) {
                    JSONObject pointsJson = pathFindingJSON.getJSONObject("connection_points");

                    // Every key except floor_switch_points names a floor and maps to a list of [x,
                    // y] pairs, and each Position is tagged with that floor as its area id.
                    Iterator<String> keys = pointsJson.keys();
                    while (keys.hasNext()) {
                        String floor = keys.next();
                        // The switch points share this object but are read below, not as a floor.
                        if (floor.equals("floor_switch_points")) continue;
                        List<Position> floorConnectionPoints = new ArrayList<>();
                        JSONArray pointsArray = pointsJson.getJSONArray(floor);
                        for (int i = 0; i < pointsArray.length(); ++i) {
                            JSONArray pos = pointsArray.getJSONArray(i);
                            double x = pos.getDouble(0);
                            double y = pos.getDouble(1);

                            Position aPos = new Position(x, y);
                            aPos.setAreaId(floor);
                            floorConnectionPoints.add(aPos);
                        }
                        Settings.Site.floorMapConnectionPoints.put(floor, floorConnectionPoints);
                    }
                    //读取switching点
                    Settings.Site.floorSwitchPoints.clear();
                    // Each entry needs type, two locations of the form [x, y, floor] and
                    // switch_weight_in_meters. Ids come from the array position, so the third
                    // entry becomes Switch_2.
                    if(pointsJson.has("floor_switch_points")){
                        JSONArray switchPointsArray = pointsJson.getJSONArray("floor_switch_points");
                        for (int i=0;i<switchPointsArray.length();++i){
                            JSONObject cur = switchPointsArray.getJSONObject(i);
                            String type = cur.getString("type");
                            String id = "Switch_"+i;

                            JSONArray location1Array = cur.getJSONArray("location1");
                            Position location1 = new Position(location1Array.getDouble(0),location1Array.getDouble(1),location1Array.getString(2),type);

                            JSONArray location2Array = cur.getJSONArray("location2");
                            Position location2 = new Position(location2Array.getDouble(0),location2Array.getDouble(1),location2Array.getString(2),type);

                            double weight = cur.getDouble("switch_weight_in_meters");


                            FloorSwitchPoint aPoint = new FloorSwitchPoint(location1,location2,weight,type,id);
                            Settings.Site.floorSwitchPoints.add(aPoint);



                        }


                    }


                }
            }

            // floor switching check areas
            Settings.Site.floorSwitchAreas.clear();
            // Every floor from allFloors is seeded with an empty polygon list, so lookups for
            // known floors find a list even when no area names them.
            if (jsonObject.has("floor_switch_check")) {
                JSONArray locationsArray = jsonObject.getJSONArray("floor_switch_check");
                for (String f : Settings.Site.allFloors) {
                    Settings.Site.floorSwitchAreas.put(f, new ArrayList<>());
                }

                // Each array element maps floor names to one polygon of [x, y] points, so a floor
                // named in several elements gets one polygon per element. For example, two objects
                // that both contain F1 leave F1 holding two polygons. Floors missing from
                // allFloors get a list created on demand.
                for (int i = 0; i < locationsArray.length(); ++i) {
                    JSONObject obj = locationsArray.getJSONObject(i);
                    Iterator<String> keys = obj.keys();

                    while (keys.hasNext()) {
                        String floor = keys.next();

                        List<List<Position>> cur;
                        if (!Settings.Site.floorSwitchAreas.containsKey(floor)) {
                            cur = new ArrayList<>();
                            Settings.Site.floorSwitchAreas.put(floor, cur);
                        } else {
                            cur = Settings.Site.floorSwitchAreas.get(floor);
                        }

                        // store positions
                        JSONArray positions = obj.getJSONArray(floor);
                        List<Position> poly = new ArrayList<>();
                        for (int j = 0; j < positions.length(); ++j) {
                            JSONArray pos = positions.getJSONArray(j);
                            double x = pos.getDouble(0);
                            double y = pos.getDouble(1);
                            poly.add(new Position(x, y, floor));
                        }
                        cur.add(poly);
                    }
                }
            }

            // The site outline is cleared only when the key is present, and it is refilled only
            // after the whole array is read, so a parse error partway through leaves it empty.
            if (jsonObject.has("site_polygon")) {
                Settings.Site.sitePolygon.clear();
                JSONArray polyArray = jsonObject.getJSONArray("site_polygon");

                final var sitePolygon = new ArrayList<Position>();

                Log.d("site_polygon", "init: "+polyArray);
                for (int i = 0; i < polyArray.length(); ++i) {
                    JSONArray pos = polyArray.getJSONArray(i);

                    // Points with fewer than two numbers are skipped instead of failing the load.
                    if (pos.length() < 2) {
                        // pos length need at lest 2,used  pos(0),pos(1)

                    } else {
                        double x = pos.getDouble(0);
                        double y = pos.getDouble(1);
                        sitePolygon.add(new Position(x, y));
                    }

                }
                // Two fixed positions are tested against the new outline only for logging; the
                // results do not change what is stored.
                Log.d("site_polygon", "init: (MathUtil.insidePolygonRayCast(Settings.Site.sitePolygon,114.16729,22.30215))" + (MathUtil.insidePolygonRayCast(sitePolygon,new Position(114.16729,22.30215))));
                Log.d("site_polygon", "init: (MathUtil.insidePolygonRayCast(Settings.Site.sitePolygon, 114.1675,22.3019))" + (MathUtil.insidePolygonRayCast(sitePolygon,(new Position(114.1675,22.3019)))));

                Settings.Site.sitePolygon.addAll(sitePolygon);
            }

        } catch (Exception e) {
            // Any failure, including a missing file or an absent required key, ends up here and is
            // not reported to the caller. Only the fields assigned before the failure hold new
            // values.
            e.printStackTrace();
        }
    }



}
