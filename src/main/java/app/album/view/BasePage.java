/*
 * Runs a page's load off the main thread and applies the result on it. reload submits the page
 * itself as a Runnable to the BackgroundExecutor; run calls loadInBackground there and posts
 * applyData to the UI thread. The detached flag starts true, and attach and detach flip it to
 * decide whether a load or its result is used.
 */
package app.album.view;

import android.view.View;
import android.view.ViewGroup;

import app.menu.ActionPopup;
import app.menu.MenuItem2;
import app.executor.BackgroundExecutor;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePage implements Runnable, ActionPopup.ItemMenuListener {

    protected BaseActivity activity;
    /**
     * This is an AtomicBoolean because it is written on the UI thread and read on the executor
     * thread.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);
    protected View contentView;

    public BasePage(BaseActivity activity) {
        this.activity = activity;
    }

    public void attach(ViewGroup parentView) {
        detached.set(false);
        if (contentView == null) {
            contentView = getContentView();
        }
        // Skips addView when the view already has a parent, which would otherwise throw.
        if (contentView.getParent() == null) {
            parentView.addView(contentView);
        }
        reload();
    }

    public void detach() {
        detached.set(true);
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onMenuItemClick(MenuItem2 action, View anchor) {
    }

    public List<MenuItem2> getSelectedItems() {
        return null;
    }

    public List<MenuItem2> getMenuItems() {
        return null;
    }

    public List<MenuItem2> getFooterItems() {
        return null;
    }

    public List<MenuItem2> getTopItems() {
        return null;
    }

    public void reload() {
        BackgroundExecutor.getExecutor().execute(this);
    }

    public int positionOf(ImageEntity item) {
        return -1;
    }

    public abstract boolean onBackPressed();

    @Override
    public void run() {
        // The flag is checked before loading and again before applying, so a page detached
        // mid-load drops its result.
        if (detached.get()) return;
        final Object data = loadInBackground();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!detached.get()) {
                    applyData(data);
                }
            }
        });
    }

    protected abstract Object loadInBackground();

    protected abstract void applyData(Object data);
}
