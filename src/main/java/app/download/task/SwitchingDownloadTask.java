/*
 * Wraps another DownloadStrategy and lets DownloadSwitch, keyed by mode and key, decide or
 * override the outcome.
 */
package app.download.task;

import app.download.control.DownloadSwitch;

import com.util.library.CancelChecker;

class SwitchingDownloadTask implements DownloadStrategy {

    private final DownloadStrategy delegate;
    private final int mode;
    private final String key;

    public SwitchingDownloadTask(DownloadStrategy delegate, int mode, String key) {
        this.delegate = delegate;
        this.mode = mode;
        this.key = key;
    }

    @Override
    public int download(DownloadRequest request, CancelChecker checker, DownloadCallback downloadCallback) {
        // When the switch is enabled it decides before any download: 2 returns 2, 1 runs the
        // delegate, and any other value returns 1 without downloading.
        if (DownloadSwitch.isEnabled()) {
            int control = DownloadSwitch.resolve(mode, key);
            if (control == 2) {
                return 2;
            } else if (control == 1) {
                return delegate.download(request, checker, downloadCallback);
            }
            return 1;
        }
        // When the switch is disabled, the delegate always runs first, and the switch is consulted
        // only after a result of 1.
        int download = delegate.download(request, checker, downloadCallback);
        // a failed download reports the switch result when the switch says 2
        if (download == 1) {
            int control = DownloadSwitch.resolve(mode, key);
            if (control == 2) {
                return 2;
            }
        }
        return download;
    }
}
