package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;

import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Sort: the order number saved in .defaultOrderBy and sent to the server (0..4) picks the
 * OrderState of that position, and RadioManager sorts the station list by it.
 */
public class StationOrderTest {

    @Test
    public void eachSavedOrderNumberSortsTheStationList() {
        RadioManager radioManager = new RadioManager();
        radioManager.setRadioStationList(Arrays.asList(station("beta", 5), station("Alpha", 9), station("charlie", 1)));
        String[][] expected = {
                {"beta", "Alpha", "charlie"},  // 0 DEFAULT: the server's order
                {"Alpha", "beta", "charlie"},  // 1 LETTER_ASC
                {"charlie", "beta", "Alpha"},  // 2 LETTER_DESC
                {"Alpha", "beta", "charlie"},  // 3 POP_ASC: most listeners first
                {"charlie", "beta", "Alpha"}}; // 4 POP_DESC: fewest listeners first
        for (int order = 0; order < expected.length; order++) {
            radioManager.setOrderState(OrderState.values()[order]);
            List<String> names = new ArrayList<>();
            for (RadioStation s : radioManager.getOrderedRadioStationList()) {
                names.add(s.getR_name());
            }
            assertEquals("order " + order, Arrays.asList(expected[order]), names);
        }
    }

    private static RadioStation station(String name, int listeners) {
        RadioStation s = new RadioStation();
        s.setR_name(name);
        s.setR_listen(listeners);
        return s;
    }
}
