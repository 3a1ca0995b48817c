/*
 * Stand-in for the card reader vendor's device SDK, which cannot be had here. It simulates the
 * remote update service of the one simulated reader, not a rebuild of that SDK, and offers only
 * the members this project uses.
 *
 * Fixed target versions offered by the simulated update server (the reader itself runs firmware
 * 1.00.03.30 with terminal settings v100, so both differ):
 *   firmwareVersion          1.00.03.34
 *   terminalSettingVersion   v101
 *   keyProfileName           prod
 */
package com.stripe.bbpos.bbdevice.ota;

import android.content.Context;
import android.util.Log;

import com.stripe.bbpos.bbdevice.BBDeviceController;

import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Remote update controller for the simulated reader. Every call returns at once; the answer comes
 * later through the listener, on the one daemon thread this controller owns.
 */
public class BBDeviceOTAController {

    private static final String TAG = "BBDeviceOTAController";

    static final String TARGET_FIRMWARE_VERSION = "1.00.03.34";
    static final String TARGET_TERMINAL_SETTING_VERSION = "v101";
    static final String TARGET_KEY_PROFILE_NAME = "prod";

    /** Pause between two progress reports of an update. */
    static final long PROGRESS_STEP_MS = 20;

    /** The one controller of this process; null until the first getInstance. */
    static BBDeviceOTAController instance;

    /** Receives every callback; replaced by each later getInstance. */
    volatile BBDeviceOTAControllerListener listener;

    private volatile BBDeviceController deviceController;

    private volatile String serverUrl;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "card-reader-update-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private BBDeviceOTAController(BBDeviceOTAControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the process-wide controller, creating it on the first call. A later call keeps the
     * instance but swaps in the new listener.
     */
    public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceOTAController(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * Records the update server address; the simulated server answers whatever it is.
     */
    public void setOTAServerURL(String url) {
        serverUrl = url;
    }

    /**
     * Attaches the device controller the updates go through.
     *
     * @throws BBDeviceControllerNotSupportOTAException if controller is null
     */
    public void setBBDeviceController(BBDeviceController controller) throws BBDeviceControllerNotSupportOTAException {
        if (controller == null) {
            throw new BBDeviceControllerNotSupportOTAException("device controller is null");
        }
        deviceController = controller;
    }

    /**
     * Answers onReturnTargetVersionResult with the fixed target versions (see the top of this
     * file), or SETUP_ERROR and an empty table when no device controller is attached.
     */
    public void getTargetVersion() {
        post(() -> {
            Hashtable<String, String> data = new Hashtable<>();
            if (deviceController == null) {
                listener.onReturnTargetVersionResult(OTAResult.SETUP_ERROR, data);
                return;
            }
            data.put("firmwareVersion", TARGET_FIRMWARE_VERSION);
            data.put("terminalSettingVersion", TARGET_TERMINAL_SETTING_VERSION);
            data.put("keyProfileName", TARGET_KEY_PROFILE_NAME);
            listener.onReturnTargetVersionResult(OTAResult.SUCCESS, data);
        });
    }

    /**
     * Simulates a firmware update: progress 0, 25, 50, 75 and 100, then
     * onReturnRemoteFirmwareUpdateResult.
     */
    public void startRemoteFirmwareUpdate() {
        runUpdate(true);
    }

    /**
     * Simulates a terminal settings update: progress 0, 25, 50, 75 and 100, then
     * onReturnRemoteConfigUpdateResult.
     */
    public void startRemoteConfigUpdate() {
        runUpdate(false);
    }

    private void runUpdate(boolean firmware) {
        if (deviceController == null) {
            post(() -> report(firmware, OTAResult.SETUP_ERROR, "no device controller is set"));
            return;
        }
        for (int step = 0; step <= 4; step++) {
            double percentage = step * 25;
            worker.schedule(guard(() -> listener.onReturnOTAProgress(percentage)),
                    step * PROGRESS_STEP_MS, TimeUnit.MILLISECONDS);
        }
        worker.schedule(guard(() -> report(firmware, OTAResult.SUCCESS,
                (firmware ? "firmware updated to " + TARGET_FIRMWARE_VERSION
                        : "terminal settings updated to " + TARGET_TERMINAL_SETTING_VERSION))),
                4 * PROGRESS_STEP_MS, TimeUnit.MILLISECONDS);
    }

    private void report(boolean firmware, OTAResult result, String message) {
        if (firmware) {
            listener.onReturnRemoteFirmwareUpdateResult(result, message);
        } else {
            listener.onReturnRemoteConfigUpdateResult(result, message);
        }
    }

    private void post(Runnable task) {
        worker.execute(guard(task));
    }

    /** Logs what a listener throws, as the executor would otherwise hide it. */
    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "listener callback failed", e);
            }
        };
    }

    /**
     * Outcome of a remote update request.
     */
    public enum OTAResult { SUCCESS, FAILED, SETUP_ERROR }

    /**
     * Callbacks of the remote update service. All of them arrive on the controller's own thread.
     */
    public interface BBDeviceOTAControllerListener {

        void onReturnTargetVersionResult(OTAResult result, Hashtable<String, String> data);

        void onReturnOTAProgress(double percentage);

        void onReturnRemoteFirmwareUpdateResult(OTAResult result, String message);

        void onReturnRemoteConfigUpdateResult(OTAResult result, String message);
    }
}
