/*
 * Holds the positioning engine's configuration as static fields shared by the whole process,
 * grouped into nested classes for engine switches, the database root and per-site data. Callers
 * first set Paths.database, Site.currentSiteId, Site.allFloors and Site.allSwitchingFloors, then
 * call Site.init, which derives every site folder and fills the per-floor path maps. The path
 * getters in Site and its nested classes only read those maps and roots, so they return usable
 * paths only after init. Constraint lookups list the .txt files of a floor's constraint folder
 * through TxtTool.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.utils;

import android.graphics.Color;
import android.util.Pair;

import com.garnoria.android.sdk.positioning.LCRegion;
import com.garnoria.android.sdk.positioning.internal.offlineclient.utils.pathFinding.FloorSwitchPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Settings {

    public static boolean GTLoggingOn = false;

    public static class EngineSetting{
        public static boolean outputInWGS84 = false;
        public static boolean supportOutdoorPositioning = true;
        public static boolean mockLocation = false;
    }

    /**
     * Root of all site data; Site.init and getInfoJsonPath both start their paths from this value,
     * so it must be set before either is used.
     */
    public static class Paths{
        public static String database = null;
    }

    /**
     * Different sites have different settings. The following class is for all site specific settings.
     */
    public static class Site{
        public static int PIN_COLOR = Color.rgb(35, 167, 241);
        public static String displayName = "";
        public static String currentSiteId = null;
        public static String engine = "NativeMapEngine";
        public static String wiFiFp = null;
        public static String wiFiRaw = null;
        public static String wiFiRfp = null;
        public static String wiFiRoot = null;
        public static String magRoot = null;
        public static String magRaw = null;
        public static String magHeatmap = null;
        public static String constraintFolder = null;
        public static String inConstraintsRootFolder = null;
        public static String outConstraintsRootFolder = null;
        public static String pathConstraintsRootFolder = null;
        public static String switchZoneConstraintsRootFolder = null;
        public static String mapRoot = null;

        public static String siteRootFolder;

        /**
         * This list records all the floors of the site.
         */
        public static List<String> allFloors = new ArrayList<>();

        /**
         * Only these floors get a switchZoneConstraints entry in init; floors listed only in
         * allFloors do not.
         */
        public static List<String> allSwitchingFloors = new ArrayList<>();

        public static Map<String, Float> floorsMapScales = new HashMap<>();

        public static Map<String, Double> floorAzimuths = new HashMap<>();

        public static Map<String, Double> floorDeviations = new HashMap<>();

        public static Map<String, String> floorIAFloorNames = new HashMap<>();

        public static Map<String, Integer> floorIAFloorIndice = new HashMap<>();

        public static Map<String, String> floorIAFloorIDs = new HashMap<>();

        public static Map<String, LCRegion> floorIARegion = new HashMap<>();

        public static Map<String, double[][]> floorXYTransMatrix = new HashMap<>();

        public static Map<String, double[][]> floorWGS84TransMatrix = new HashMap<>();

        public static Map<String, List<List<Position>>> floorSwitchAreas = new HashMap<>();

        public static Map<String, List<Position>> floorMapConnectionPoints = new HashMap<>();

        public static List<FloorSwitchPoint> floorSwitchPoints = new ArrayList<>();


        /**
         * This list records all the iBeacon ids in Site.
         */
        public static List<String> beaconIDs = Collections.synchronizedList(new ArrayList<String>());

        public static Map<String, Pair<String, Double>> beaconSiteThresholds = Collections.synchronizedMap(new HashMap<String, Pair<String, Double>>());

        /**
         * "floorName" to inConstraintFolderPath
         */
        public static Map<String, String> inConstraints = new HashMap<>();

        /**
         * "floorName" to outConstraintFolderPath
         */
        public static Map<String, String> outConstraints = new HashMap<>();

        public static Map<String, String> pathConstraints = new HashMap<>();

        public static Map<String, String> switchZoneConstraints = new HashMap<>();

        public static List<Position> sitePolygon = new ArrayList<>();

        /**
         * "floorName" to mapFolderPath
         */
        public static Map<String, String> maps = new HashMap<>();

        /**
         * "floorName" to wifiFingerprintDataFolder path
         */
        public static Map<String, String> wiFiFps = new HashMap<>();

        /**
         * "floorName" to wifiRawDataFolder path
         */
        public static Map<String, String> wiFiRaws = new HashMap<>();

        /**
         * "floorName" to wifiRefPointsDataFolder path
         */
        public static Map<String, String> wiFiRfps = new HashMap<>();

        /**
         * "floorName" to magRawDataFolder path
         */
        public static Map<String, String> magRaws = new HashMap<>();

        /**
         * Gathers the root folders first, then every per-floor folder from the path maps, in that
         * order. Path and switch-zone constraint folders are not included, and before init the
         * root entries are null.
         */
        public static List<String> getAllSiteFolders(){
            List<String> res = new ArrayList<>();
            res.add(siteRootFolder);
            res.add(constraintFolder);
            res.add(inConstraintsRootFolder);
            res.add(outConstraintsRootFolder);
            res.add(mapRoot);
            res.add(wiFiRoot);
            res.add(wiFiFp);
            res.add(wiFiRaw);
            res.add(wiFiRfp);
            res.add(magRoot);
            res.add(magRaw);
            res.add(magHeatmap);
            res.addAll(inConstraints.values());
            res.addAll(outConstraints.values());
            res.addAll(maps.values());
            res.addAll(wiFiFps.values());
            res.addAll(wiFiRaws.values());
            res.addAll(wiFiRfps.values());
            res.addAll(magRaws.values());
            return res;
        }

        /**
         * Builds the path directly from Paths.database and currentSiteId, so unlike the other
         * getters it does not depend on init having run.
         */
        public static String getInfoJsonPath(){
            return Paths.database + '/' + Settings.Site.currentSiteId + "/info.json";
        }

        /**
         * The floor's map folder already ends with '/', so the file name is appended directly; for
         * example, folder "/db/S1/map/F1/" gives "/db/S1/map/F1/map.png". For a floor that is not
         * in maps, get returns null and the result starts with "null".
         */
        public static String getMapPathPNG(String floorName){
            return Site.maps.get(floorName) + "map.png";
        }

        public static String getMapPathJPG(String floorName){
            return Site.maps.get(floorName) + "map.jpg";
        }

        /**
         * Derives every folder from Paths.database and currentSiteId, then rebuilds the per-floor
         * maps. With database "/db/", site "S1" and floor "F1", the result is siteRootFolder
         * "/db/S1/", wiFiFps "/db/S1/WifiData/FingerprintData/F1/" and inConstraints
         * "/db/S1/Constraint/inConstraints/F1/".
         */
        public static void init(){

            siteRootFolder = Paths.database + Site.currentSiteId + '/';
            // The statement order matters because each folder is built from its parent, so a
            // parent must be assigned before its children.
            constraintFolder = siteRootFolder + "Constraint/";
            inConstraintsRootFolder = constraintFolder + "inConstraints/";
            outConstraintsRootFolder = constraintFolder + "outConstraints/";
            pathConstraintsRootFolder = constraintFolder + "pathConstraints/";
            switchZoneConstraintsRootFolder = constraintFolder + "switchZone/";

            mapRoot = siteRootFolder + "map/";
            wiFiRoot = siteRootFolder + "WifiData/";
            wiFiFp = wiFiRoot + "FingerprintData/";
            wiFiRaw = wiFiRoot + "RawData/";
            wiFiRfp = wiFiRoot + "ReferencePoints/";

            magRoot = siteRootFolder + "MagData/";
            magRaw = magRoot + "RawData/";
            magHeatmap = magRoot + "Heatmap/";

            // Clearing first stops floors from a previously loaded site from staying mapped after
            // the switch.
            inConstraints.clear();
            outConstraints.clear();
            switchZoneConstraints.clear();
            pathConstraints.clear();
            maps.clear();
            wiFiFps.clear();
            wiFiRaws.clear();
            wiFiRfps.clear();
            magRaws.clear();
            // allFloors must be filled before init; if it is empty, all the per-floor maps stay
            // empty.
            for(String floor: Site.allFloors){
                inConstraints.put(floor, inConstraintsRootFolder + floor + '/');
                outConstraints.put(floor, outConstraintsRootFolder + floor + '/');
                pathConstraints.put(floor, pathConstraintsRootFolder + floor + '/');
                maps.put(floor, mapRoot + floor + '/');
                wiFiFps.put(floor, wiFiFp + floor + '/');
                wiFiRaws.put(floor, wiFiRaw + floor + '/');
                wiFiRfps.put(floor, wiFiRfp + floor + '/');
                magRaws.put(floor, magRaw + floor + '/');
            }
            for(String floor: Site.allSwitchingFloors){
                switchZoneConstraints.put(floor, switchZoneConstraintsRootFolder + floor + '/');
            }
        }

        public static class Beacon{
            public static float signalLivePeriodMs = 6000.0f;
            public static double beacon_min_rssi = -85.0;
        }

        public static class Fusion{
            public static boolean enabled = false;
            public static float percentage2DefineBigEnoughCluster = 0;
            public static float defaultErrorRangeMeter = 3.0f;
        }

        public static class WiFi{
            public static boolean enable5G = false;
            public static double healthyRssiThreshold = 0;
            public static double cosineThreshold = 0.001;
            public static float signalLivePeriodMs = 15000.0f;
            public static float percentage2DefineBigEnoughCluster = 0;
            public static int numberOfSelectedPositionWithTopPotential = 0;
            public static float meterDistBetweenWiFiRfPts = 0;

            /**
             * Relies on the floor's fingerprint folder having been registered by init; the folder
             * path already ends with '/'.
             */
            public static String getWiFiFingerprintTxtPath(String floorName){
                return Site.wiFiFps.get(floorName) + "fingerprint.txt";

            }
        }

        public static class Mag{
            public static int numberOfSelectedPositionWithTopPotential = 0;
            public static float meterDistBetweenMagRfPts = 0;

            public static String getMagRawFolder(String floorName){
                return Site.magRaws.get(floorName);
            }

            /**
             * Heatmap files sit in one shared Heatmap folder with the floor name in the file name,
             * rather than in a per-floor folder; for example, floor "F1" gives heatmap_F1.jpg.
             */
            public static String getMagHeatmapGraphPath(String floorName){
                return Site.magHeatmap + "heatmap_" + floorName + ".jpg";
            }

            public static String getMagHeatmapConnectionGraphPath(String floorName){
                return Site.magHeatmap + "connection_" + floorName + ".jpg";
            }

            /**
             * A single heatmap.txt and neighbor.txt serve the whole site and do not depend on a
             * floor.
             */
            public static String getMagHeatmapPath(){
                return Site.magHeatmap + "heatmap.txt";
            }

            public static String getMagNeighborPath(){
                return Site.magHeatmap + "neighbor.txt";
            }
        }

        public static class GNSS{
            /**
             * The lower/upper thresholds of the number of satellites.
             */
            public static int satelliteLowerThreshold = 20;
            public static int satelliteUpperThreshold = 20;
        }

        public static class SVM{
            public static boolean bypassWhenUnclassified = true;
            public static double confidenceThrehold = 0.3;
            public static double rssiMin = 0;
            public static double rssiMax = 0;
            public static double rssiDelta = 0;
        }

        public static class Constraint{
            /**
             * A missing folder or any listing error yields an empty list, so callers can iterate
             * without a null check. Passing false lists every non-hidden .txt file, not just those
             * whose names start with a digit.
             */
            public static List<String> getAllInConstraintPaths(String floorName){
                String inConstraintFolder = Site.inConstraints.get(floorName);
                if(!FileUtils.checkFolderExists(inConstraintFolder)){
                    return new LinkedList<>();
                }
                try {
                    return new TxtTool(inConstraintFolder, TxtTool.TxtMode.read).getAllTxtPathsInFolder(false);
                } catch (Exception e) {
                    DebugTool.printLog("Site", "fail in getAllInConstraintPaths(): " + e.getMessage());
                    return new LinkedList<>();
                }
            }

            /**
             * Unlike the other three constraint getters, this returns null when the folder is
             * missing or the listing fails, so callers must check for null.
             */
            public static List<String> getAllOutConstraintPaths(String floorName){
                String outConstraintFolder = Site.outConstraints.get(floorName);
                if(!FileUtils.checkFolderExists(outConstraintFolder)){
                    return null;
                }
                try {
                    return new TxtTool(outConstraintFolder, TxtTool.TxtMode.read).getAllTxtPathsInFolder(false);
                } catch (Exception e) {
                    DebugTool.printLog("Site", "fail in getAllOutConstraintPaths(): " + e.getMessage());
                    return null;
                }
            }

            public static List<String> getAllPathConstraintPaths(String floorName){
                String pathConstraintFolder = Site.pathConstraints.get(floorName);
                if(!FileUtils.checkFolderExists(pathConstraintFolder)){
                    return new LinkedList<>();
                }
                try {
                    return new TxtTool(pathConstraintFolder, TxtTool.TxtMode.read).getAllTxtPathsInFolder(false);
                } catch (Exception e) {
                    DebugTool.printLog("Site", "fail in getAllInConstraintPaths(): " + e.getMessage());
                    return new LinkedList<>();
                }
            }

            /**
             * The map behind this getter is keyed only by allSwitchingFloors, so other floors get
             * the folder-missing path.
             */
            public static List<String> getAllSwitchZoneConstraintPaths(String floorName){
                String switchZoneConstraintFolder = Site.switchZoneConstraints.get(floorName);
                if(!FileUtils.checkFolderExists(switchZoneConstraintFolder)){
                    return new LinkedList<>();
                }
                try {
                    return new TxtTool(switchZoneConstraintFolder, TxtTool.TxtMode.read).getAllTxtPathsInFolder(false);
                } catch (Exception e) {
                    DebugTool.printLog("Site", "fail in getAllInConstraintPaths(): " + e.getMessage());
                    return new LinkedList<>();
                }
            }
        }
    }

    public static boolean debugModeTurnOn = false;


}
