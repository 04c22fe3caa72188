package locationengine;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.osgeo.proj4j.BasicCoordinateTransform;
import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.CoordinateReferenceSystem;
import org.osgeo.proj4j.CoordinateTransform;
import org.osgeo.proj4j.ProjCoordinate;

/**
 * Converts WGS84 latitude and longitude to Hong Kong 1980 Grid easting and northing through
 * Proj4J. One shared instance holds both coordinate systems.
 */
public final class HkGridConverter {

    public static HkGridConverter instance;
    public CoordinateReferenceSystem wgs84Crs;
    public CoordinateReferenceSystem hk1980Crs;

    /**
     * Both coordinate systems are built on the first call only and reused by every later call.
     */
    public static HkGridConverter getInstance() {
        if (instance == null) {
            instance = new HkGridConverter();

            // Initialize Proj4J CRSFactory
            CRSFactory crsFactory = new CRSFactory();

            // WGS84 CRS
            String epsg4326 = "+proj=longlat +datum=WGS84 +no_defs ";
            instance.wgs84Crs = crsFactory.createFromParameters("WGS84", epsg4326);

            // Hong Kong 1980 Grid CRS
            String hk1980Proj4 = "+proj=tmerc +lat_0=22.31213333333334 +lon_0=114.1785555555556 " +
                    "+k=1 +x_0=836694.05 +y_0=819069.8 +ellps=intl " +
                    "+towgs84=-162.619,-276.959,-161.764,0.067753,-2.24365,-1.15883,-1.09425 " +
                    "+units=m +no_defs ";
            instance.hk1980Crs = crsFactory.createFromParameters("HK1980", hk1980Proj4);
        }
        return instance;
    }

    public final double[] toHkGrid(double latitude, double longitude) {
        // A new transform is built on each call from the cached pair of coordinate systems.
        CoordinateTransform wgs84ToHk1980 = new BasicCoordinateTransform(wgs84Crs, hk1980Crs);

        // ProjCoordinate takes x first, so longitude must come before latitude for a longlat
        // source.
        ProjCoordinate hk1980Coordinate = new ProjCoordinate(longitude, latitude);
        // Transforms in place, using the same object as source and target.
        wgs84ToHk1980.transform(hk1980Coordinate, hk1980Coordinate);
        // Rounds to three decimals, which is millimetres because the units are metres; for example
        // 836694.05049 becomes 836694.050.
        BigDecimal x = new BigDecimal(hk1980Coordinate.x).setScale(3, RoundingMode.HALF_UP);
        BigDecimal y = new BigDecimal(hk1980Coordinate.y).setScale(3, RoundingMode.HALF_UP);
        return new double[]{x.doubleValue(), y.doubleValue()};
    }
}
