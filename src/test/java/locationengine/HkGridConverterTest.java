package locationengine;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HkGridConverterTest {

    @Test
    public void wgs84PositionBecomesHk1980Grid() {
        double[] grid = HkGridConverter.getInstance().toHkGrid(22.310603, 114.181014);
        assertArrayEquals(new double[]{836694.532, 819069.863}, grid, 0.0005);
    }
}
