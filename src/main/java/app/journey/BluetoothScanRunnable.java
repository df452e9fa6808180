/*
 * Runnable that writes two lines through the shared AppLogger and then a third through the Logger
 * instance, creating the AppLogger first if it is still null. It keeps no state, so the single
 * INSTANCE can be posted any number of times.
 */
package app.journey;

import app.bootstrap.AppLogger;
import logging.Logger;

public final class BluetoothScanRunnable implements Runnable {
    public static final BluetoothScanRunnable INSTANCE = new BluetoothScanRunnable();

    @Override
    public final void run() {
        Class<AppLogger> loggerClass = AppLogger.class;
        if (AppLogger.instance == null) {
            synchronized (loggerClass) {}
            if (AppLogger.instance == null) {
                AppLogger.instance = new AppLogger();
            }
        }
        AppLogger logger = AppLogger.instance;
        logger.log("Bluetooth scan complete", "");
        // AppLogger.instance is checked again before the second line, so that line goes through
        // whatever instance is current at that point.
        if (AppLogger.instance == null) {
            synchronized (loggerClass) {}
            if (AppLogger.instance == null) {
                AppLogger.instance = new AppLogger();
            }
        }
        AppLogger logger2 = AppLogger.instance;
        logger2.log("Bluetooth connecting", "");
        Logger.getInstance().log("scan succ");
    }
}
