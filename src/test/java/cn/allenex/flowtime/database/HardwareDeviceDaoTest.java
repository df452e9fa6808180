/*
 * Exercises HardwareDeviceDao's save and getByOwner. Devices are stored by id, so a second save
 * with the same id replaces the first device.
 */
package cn.allenex.flowtime.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;

@RunWith(RobolectricTestRunner.class)
public class HardwareDeviceDaoTest {

    private static HardwareDeviceModel device(int id, int owner, String mac) {
        HardwareDeviceModel model = new HardwareDeviceModel();
        model.setId(id);
        model.setOwner(owner);
        model.setType("Headband");
        model.setMac(mac);
        return model;
    }

    @Test
    public void getByOwnerGivesNullForAnOwnerWithoutDevices() {
        HardwareDeviceDao dao = new HardwareDeviceDao(RuntimeEnvironment.getApplication());
        dao.save(device(5, 1, "AA:BB"));
        // An owner with no devices yields null, not an empty list, so callers must check for null
        // before calling size().
        assertNull(dao.getByOwner(2));
        assertEquals(1, dao.getByOwner(1).size());
    }

    @Test
    public void saveWithSameIdReplacesTheStoredDevice() {
        HardwareDeviceDao dao = new HardwareDeviceDao(RuntimeEnvironment.getApplication());
        dao.save(device(5, 1, "AA:BB"));
        // Same id 5 with a new MAC; only the newer "CC:DD" row may remain.
        dao.save(device(5, 1, "CC:DD"));
        List<HardwareDeviceModel> devices = dao.getByOwner(1);
        assertEquals(1, devices.size());
        assertEquals("CC:DD", devices.get(0).getMac());
    }
}
